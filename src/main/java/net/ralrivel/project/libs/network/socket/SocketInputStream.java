/*
 * Reads framed packets from a socket stream. It skips bytes until the version mark, waits for the
 * 15-byte head, decodes it through ProtocolUtils, then reads pckLen body bytes in chunks of at
 * most 512 and stores them as UTF-8 data on the returned Protocol.
 */
package net.ralrivel.project.libs.network.socket;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对应socket输入流
 * 
 * 
 */
public class SocketInputStream extends FilterInputStream {

	private static final int MAX_READ_SIZE = 512;
	private static final byte VERSION = (byte) 0x23;

	protected SocketInputStream(InputStream in) {
		super(in);
	}

	public Protocol readPackage() throws IOException {
		// 获取package_mark
		int mark;
		// Any bytes before the mark are discarded; reaching end of stream first raises
		// EOFException.
		while ((mark = read()) != VERSION) {
			if (mark == -1) {
				throw new EOFException("End of stream reached");
			}
		}

		// 获取package_head
		while (available() < 15) {
		}
		// The head is read only once available() reports all 15 bytes.
		byte[] head = new byte[15];
		read(head);

		// 解析package_head
		Protocol p = ProtocolUtils.parseProtocolHead(head);

		// 获取协议包
		int perReadSize = 0;
		int size = p.getPckLen();
		// A negative length is rejected before any buffer is sized.
		if (size < 0) {
			throw new IOException("Invalid package length: " + size);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(size, MAX_READ_SIZE));
		byte[] buffer = new byte[MAX_READ_SIZE];
		for (int readPosition = 0; readPosition < size;) {
			// Chunks are capped at 512 bytes, so a length of 1200 is read as 512, 512 and 176.
			if ((size - readPosition) >= MAX_READ_SIZE) {
				perReadSize = MAX_READ_SIZE;
			} else {
				perReadSize = size - readPosition;
			}
			while (available() < perReadSize) {
			}
			read(buffer, 0, perReadSize);
			body.write(buffer, 0, perReadSize);
			readPosition += perReadSize;
		}

		// 解析data
		ProtocolUtils.parseData(body.toByteArray(), p);
		return p;
	}
}

/*
 * Holds one socket packet: a version byte, body length, current and total packet numbers, a
 * three-character protocol code and string data. getBytes writes them in wire order: version,
 * length, current, count, protocol, then data. SocketInputStream reads the same layout, treating
 * the version byte as a frame mark and the next 15 bytes (4+4+4+3) as the head. toString joins the
 * same fields in a different order, with protocol before the packet numbers.
 */
package net.ralrivel.project.libs.network.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * socket协议
 * 
 * 
 */
public class Protocol implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 包长度:4字节
	 */
	private int pckLen;
	/**
	 * type and messageId are carried only in memory; neither toString nor getBytes writes them.
	 */
	private int type;
	/**
	 * 协议类型:3个字节
	 */
	private String protocol;
	/**
	 * 当前包号:4个字节
	 */
	private int pckCur;
	/**
	 * 总包数:4 个字节
	 */
	private int pckCount;
	/**
	 * 数据包
	 */
	private String data;

	private String messageId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPckCount() {
		return pckCount;
	}

	public void setPckCount(int pckCount) {
		this.pckCount = pckCount;
	}

	public int getPckCur() {
		return pckCur;
	}

	public void setPckCur(int pckCur) {
		this.pckCur = pckCur;
	}

	public int getPckLen() {
		return pckLen;
	}

	public void setPckLen(int pckLen) {
		this.pckLen = pckLen;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * 版本类型:1个字节 <li>值为 0x23</li>
	 */
	private byte version;

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append((char) version);
		sb.append(pckLen);
		sb.append(protocol);
		sb.append(pckCur);
		sb.append(pckCount);
		// Null data shows as "{}" only for protocol "H01"; otherwise it prints as "null", and a
		// null protocol throws here.
		sb.append((data == null && protocol.equals("H01")) ? "{}" : data);
		return sb.toString();
	}

	public byte[] getBytes(String charset) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(version);
			// pckLen is written as set, not computed here, so callers must set it to the byte
			// length of data in the chosen charset, because the reader consumes exactly that many
			// body bytes.
			dos.writeInt(pckLen);
			dos.writeInt(pckCur);
			dos.writeInt(pckCount);
			// writeBytes keeps only the low byte of each char, and the 15-byte head assumes the
			// code is exactly three characters.
			dos.writeBytes(protocol);
			if (StringUtils.isBlank(data)) {
				// Blank data is sent as "{}", so the body is never empty; pckLen should then be 2.
				dos.write(("{}").getBytes(charset));
			} else {
				dos.write(data.getBytes(charset));
			}
		} catch (IOException e) {
			// ByteArrayOutputStream does not throw IOException, so the byte array is returned in
			// any case.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

}

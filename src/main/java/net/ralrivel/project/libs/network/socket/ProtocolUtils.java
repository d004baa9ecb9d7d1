/*
 * Builds outgoing packet heads and parses incoming ones, and a lazily created singleton keeps a
 * registry mapping tags to Handlers. genProtocolHead prepares a single-packet message that
 * Protocol.getBytes then serializes. SocketInputStream passes the 15 bytes after the version mark
 * to parseProtocolHead and then hands the body bytes to parseData.
 */
package net.ralrivel.project.libs.network.socket;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.libs.utils.DataUtils;

import org.apache.commons.lang.StringUtils;

public class ProtocolUtils {
	protected static final String TAG = "ProtocolUtils";
	public static final byte VERSION = (byte) 0x23;
	/**
	 * Adding a tag that is already present replaces its handler; looking up an unknown tag returns
	 * null.
	 */
	private Map<String, Handler> handlerMap = new HashMap<String, Handler>();
	public void addHandler(String tag,Handler handler){
		handlerMap.put(tag, handler);
	}
	public Handler getHandlerByTag(String tag){
		return handlerMap.get(tag);
	}
	private static ProtocolUtils instance;
	

	public static ProtocolUtils getInstance() {
		if (instance == null) {
			instance = new ProtocolUtils();
		}
		return instance;
		
	}

	/**
	 * Both packet numbers are 1, so every message built here goes out as one packet; pckLen must
	 * match the data's byte length.
	 */
	public static Protocol genProtocolHead(String protocol, int pckLen) {
		Protocol p = new Protocol();
		p.setVersion(VERSION);
		p.setPckLen(pckLen);
		p.setPckCur(1);
		p.setPckCount(1);
		p.setProtocol(protocol);
		return p;
	}

	public static Protocol parseProtocolHead(byte[] head) throws IOException {
		Protocol p = new Protocol();
		// The version byte is not part of the head, because the reader consumes it as the frame
		// mark, so the constant is filled in here.
		p.setVersion(VERSION);
		ByteArrayInputStream bis = null;
		try {
			bis = new ByteArrayInputStream(head);
			// Fields are read in the same order getBytes writes them after the version: length,
			// current, count, then protocol.
			byte[] pckLen = new byte[4];
			bis.read(pckLen);
			p.setPckLen(DataUtils.byte2int(pckLen));
			byte[] pckCur = new byte[4];
			bis.read(pckCur);
			p.setPckCur(DataUtils.byte2int(pckCur));
			byte[] pckCount = new byte[4];
			bis.read(pckCount);
			p.setPckCount(DataUtils.byte2int(pckCount));
			byte[] protocol = new byte[3];
			bis.read(protocol);
			// The three-byte code is decoded with the platform default charset.
			p.setProtocol(new String(protocol));
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
		return p;
	}

	public static void parseData(byte[] data, Protocol p) throws UnsupportedEncodingException {
		String str = new String(data, "UTF-8");
		// A blank body leaves data null, but "{}" is not blank and is stored as is.
		if (!StringUtils.isBlank(str)) {
			p.setData(str);
		}
	}
}

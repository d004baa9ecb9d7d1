/*
 * Computes an MD5 digest of text followed by salt, encoded as UTF-8, and renders it as lowercase
 * hex; SHA1Utils reuses toHex.
 */
package net.ralrivel.project.libs.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 加盐 MD5：MD5(text + salt)（UTF-8），小写十六进制
	 * @param text 原文，null 按空串处理
	 * @param salt 盐，null 按空串处理
	 * @return 摘要，出错时返回空串
	 */
	public static String md5(String text, String salt) {
		// Null parts become empty, so md5(null, null) hashes an empty input.
		String source = (text == null ? "" : text) + (salt == null ? "" : salt);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(source.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 字节数组转小写十六进制
	 */
	static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The 0x0f mask removes sign extension: byte 0xAF (-81) shifts to -6, masks to 10 and
			// gives 'a', then 'f'; 16 digest bytes give 32 characters.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}

/*
 * Builds a request signature. Non-null parameters are sorted by key into a query-style string, the
 * key is appended, and the string is hashed with SHA-1 and written as lowercase hex through
 * MD5Util.toHex.
 */
package net.ralrivel.project.libs.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * SHA1 签名工具类
 */
public class SHA1Utils {

	/**
	 * 生成请求签名：去掉值为 null 的参数，按键名升序拼成 k1=v1&k2=v2...，
	 * 末尾加 &key=密钥，取 SHA-1，小写十六进制
	 * @param params 请求参数
	 * @param key    签名密钥
	 * @return 签名，出错时返回空串
	 */
	public static String makeSignature(Map<String, Object> params, String key) {
		// TreeMap orders keys by String natural order, which compares UTF-16 code units, so
		// uppercase keys come before lowercase ones.
		TreeMap<String, Object> sorted = new TreeMap<String, Object>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					sorted.put(entry.getKey(), entry.getValue());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Example: {b=2, a=1, c=null} with key k gives "a=1&b=2&key=k"; with no usable
			// parameters the string starts with "&key=".
			sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
		}
		sb.append("&key=").append(key);
		return sha1(sb.toString());
	}

	/**
	 * SHA-1 摘要（UTF-8），小写十六进制
	 * @param text 原文
	 * @return 摘要，出错时返回空串
	 */
	private static String sha1(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			// The 20 digest bytes become 40 hex characters; if hashing fails, an empty string is
			// returned.
			return MD5Util.toHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}

package net.ralrivel.project.libs.utils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 手机号规则：11 位数字，1 开头，第二位 3-9
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为空（null 或长度为 0）
	 * @param str 字符串
	 * @return true：为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否不为空
	 * @param str 字符串
	 * @return true：不为空
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为手机号
	 * @param mobile 手机号
	 * @return true：是手机号
	 */
	public static boolean isMobileNo(String mobile) {
		if (isEmpty(mobile)) {
			return false;
		}
		// Surrounding spaces are trimmed before matching; a string of only spaces is not empty but
		// fails the pattern.
		return MOBILE_PATTERN.matcher(mobile.trim()).matches();
	}

	/**
	 * 生成 32 位（不带横线）的 UUID
	 * @return UUID 字符串
	 */
	public static String getUUID() {
		// Random UUID as 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}

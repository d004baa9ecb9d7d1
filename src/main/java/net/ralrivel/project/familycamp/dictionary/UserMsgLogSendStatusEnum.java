/*
 * Maps the numeric send status of a user message log entry to one of three constants with display
 * labels. Lookup by number goes through a map that is filled once when the class initializes.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum UserMsgLogSendStatusEnum implements IDictionary {
	Sending(0, "发送中"),

	SendSuccess(1, "发送成功(归档)"),

	SendFail(2, "发送失败");

	private static Map<Integer, UserMsgLogSendStatusEnum> cacheItems = null;

	private final int value;

	private final String label;

	private UserMsgLogSendStatusEnum(int value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns null for a number with no constant, such as 3. The int is boxed for the map lookup.
	 */
	public static UserMsgLogSendStatusEnum parse(int value) {
		return cacheItems.get(value);
	}

	public static List<UserMsgLogSendStatusEnum> getEnumValues() {
		return Arrays.asList(UserMsgLogSendStatusEnum.values());
	}

	static {
		cacheItems = new HashMap<Integer, UserMsgLogSendStatusEnum>();
		List<UserMsgLogSendStatusEnum> list = getEnumValues();

		for (UserMsgLogSendStatusEnum en : list) {
			cacheItems.put(en.getValue(), en);
		}
	}
}

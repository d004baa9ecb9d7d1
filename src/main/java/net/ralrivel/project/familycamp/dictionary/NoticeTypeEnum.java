/*
 * Dictionary of status-bar notice kinds, each holding a fixed int value and a display label
 * returned through the IDictionary getters; only one kind is defined.
 */
package net.ralrivel.project.familycamp.dictionary;

/**
 * 通知栏通知类型，值即通知id（不与推送通知所用的id重复）
 */
public enum NoticeTypeEnum implements IDictionary {

	/**
	 * 消息通知
	 */
	MessageNotice(0, "消息通知");

	private int value;

	private String label;

	private NoticeTypeEnum(int value, String label) {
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
}

/*
 * Holds a message's text and its time already formatted as a string for display, with plain
 * getters and setters added on top of BaseEntity.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.BaseEntity;

/**
 * 本地消息（message 表的一行）
 * targetCode（分页键，即原始的 createTime）由 BaseEntity 提供
 */
public class MessageEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** 内容 */
	private String content;
	/** 显示用的时间文字 */
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

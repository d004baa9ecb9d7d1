/*
 * Carries the result code and message common to server replies; it is Serializable, and subclasses
 * add their own fields.
 */
package net.ralrivel.project.libs.entity;

import java.io.Serializable;

/**
 * 门户服务器应答实体基类：结果码和消息
 */
public class CommonEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;

	private String message;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * One locally stored settings switch: a record id, a switch type and an on/off state, the last two
 * ints drawn from dictionary enums; id is write-only here, type and state read-write.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 本地设置开关（表toggleButtonState）
 */
public class ToggleButtonEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 记录id */
	private String id;

	/** 开关类型 见ToggleButtonTypeEnum */
	private int type;

	/** 开关状态 见BooleanEnum */
	private int state;

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}

/*
 * Holds, for one specialty, its code, name and teacher name together with a single
 * TaskNotifyEntity; all four values are only read back through getters, and the class sets none of
 * them itself.
 */
package net.ralrivel.project.familycamp.function.worknotice;

import java.io.Serializable;

/**
 * 某专业的首条未读作业通知（没有未读时为最新一条）：专业、老师和通知本身
 */
public class FirstUnReadWorkNoticeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String specialtyCode;

	private String specialtyName;

	private String teacherName;

	/** 通知 */
	private TaskNotifyEntity notify;

	public String getSpecialtyCode() {
		return specialtyCode;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public TaskNotifyEntity getNotify() {
		return notify;
	}
}

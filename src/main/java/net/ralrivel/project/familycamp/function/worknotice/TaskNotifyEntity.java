/*
 * Describes one work notice that is read through getters only; its status decides both whether the
 * list row shows the unread dot and whether its id is sent to be marked as read.
 */
package net.ralrivel.project.familycamp.function.worknotice;

import java.io.Serializable;

/**
 * 一条作业通知：老师、内容、状态（1 未读，2 已读）、发布时间（yyyy-MM-dd HH:mm:ss）
 */
public class TaskNotifyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 通知未读 */
	public static final int STATUS_UNREAD = 1;

	private String id;

	private String teacherName;

	private String content;

	/**
	 * Compared only against STATUS_UNREAD, by the adapter and by
	 * WorkNoticeInfoActivity.setNoticeRead; any other value counts as read in both places.
	 */
	private int status;

	private String createTime;

	public String getId() {
		return id;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getContent() {
		return content;
	}

	public int getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}

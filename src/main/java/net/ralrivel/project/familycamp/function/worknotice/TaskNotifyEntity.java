package net.ralrivel.project.familycamp.function.worknotice;

import java.io.Serializable;

/**
 * 一条作业通知：所属专业、老师、内容、状态（1 未读，2 已读）、发布时间（yyyy-MM-dd HH:mm:ss）
 */
public class TaskNotifyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 通知未读 */
	public static final int STATUS_UNREAD = 1;

	/** 通知已读 */
	public static final int STATUS_READ = 2;

	private String id;

	private String specialtyCode;

	private String specialtyName;

	private String teacherName;

	private String content;

	private int status;

	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecialtyCode() {
		return specialtyCode;
	}

	public void setSpecialtyCode(String specialtyCode) {
		this.specialtyCode = specialtyCode;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

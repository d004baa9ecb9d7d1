/*
 * One head-teacher chat message built on CommonExperimentClassEntity, with a getter and setter for
 * every field. targetType gives the direction by role bit, sequence is the server's ordering
 * number, and sendStatus tracks delivery on the device. createTime is a Date, unlike the text time
 * used by MessageEntity.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.Date;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

/**
 * 班主任留言（一条聊天消息）
 * 既经门户服务器（message/*.do）也经实验班服务器（parentmessage/*.do）收发，
 * 本地存于 user_msg_log 表
 */
public class UserMsgLog extends CommonExperimentClassEntity {

	private static final long serialVersionUID = 1L;

	/** 消息id（客户端生成的UUID） */
	private String id;
	/** 内容 */
	private String content;
	/** 目标角色位：家长(16)=老师发给家长，班主任(128)=家长发给老师 */
	private int targetType;
	/** 服务器序列号 */
	private long sequence;
	/** 家长id */
	private String parentId;
	/** 老师id */
	private String teacherId;
	/** 老师头像路径 */
	private String teacherImagePath;
	/** 老师姓名 */
	private String teacherRealName;
	/** 创建时间 */
	private Date createTime;
	/** 创建人id */
	private String createUser;
	/** 发送状态：0发送中 1成功 2失败 */
	private int sendStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherImagePath() {
		return teacherImagePath;
	}

	public void setTeacherImagePath(String teacherImagePath) {
		this.teacherImagePath = teacherImagePath;
	}

	public String getTeacherRealName() {
		return teacherRealName;
	}

	public void setTeacherRealName(String teacherRealName) {
		this.teacherRealName = teacherRealName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	/**
	 * A new instance reads 0, the sending state, until this is called, because int fields default
	 * to zero; set 1 or 2 once the send completes.
	 */
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
}

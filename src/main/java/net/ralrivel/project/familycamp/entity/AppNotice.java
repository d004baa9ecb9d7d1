/*
 * Data holder for one discovery item, built on CommonEntity, with id, type, title, HTML body,
 * image path, optional video id, paging sequence, publish time, read flag and owning user.
 * Introduction, videoId and sequence expose only getters, while haveRead and userId expose only
 * setters. The int type follows the value convention noted on its field.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.Date;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 发现消息（网校活动、教育资讯、精彩课程），门户 appnotice/*.do 返回
 */
public class AppNotice extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 发现id */
	private String id;
	/** 类型：AppNoticeTypeEnum 1活动 2课程 4资讯 */
	private int type;
	/** 标题 */
	private String title;
	/** 简介 */
	private String introduction;
	/** 正文（HTML） */
	private String content;
	/** 图片路径 */
	private String imagePath;
	/** 视频id，没有视频时为空 */
	private String videoId;
	/** 序列号，分页用 */
	private long sequence;
	/** 发布时间 */
	private Date createTime;
	/** 是否已读 */
	private int haveRead;
	/** 所属用户id（收到推送时设置） */
	private String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getVideoId() {
		return videoId;
	}

	public long getSequence() {
		return sequence;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * No getter exists for haveRead, so a value set here leaves the object only through
	 * serialization or reflection.
	 */
	public void setHaveRead(int haveRead) {
		this.haveRead = haveRead;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

package net.ralrivel.project.familycamp.function.notice.adapter;

/**
 * 系统通知、网校通知列表项（门户 appparentmessage/findAppParentMessageList.do 返回）
 */
public class NoticeListEntity {

	/** 序列号，分页游标 */
	private int sequence;
	/** 通知页面地址（已带参数，详情页再追加 &sessionId=…） */
	private String url;
	/** 标题 */
	private String title;
	/** 简介 */
	private String introduction;
	/** 已读标记：2 未读 */
	private int isRead;
	/** 发布时间（毫秒） */
	private Long createTime;

	public int getSequence() {
		return sequence;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getIsRead() {
		return isRead;
	}

	public Long getCreateTime() {
		return createTime;
	}
}

package net.ralrivel.project.familycamp.function.notice;

import java.io.Serializable;
import java.util.Date;

/**
 * 班级通知（实验班服务器 klassmessage 接口的 messageList / messageInfo 项）
 * 列表页整条放进 Bundle 传给详情页，所以可序列化
 */
public class ClassNoticeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 通知id */
    private String messageId;
    /** 标题 */
    private String title;
    /** 发布时间 */
    private Date createTime;
    /** 正文（HTML） */
    private String content;
    /** 发布老师姓名，空表示网校发布 */
    private String teacherRealName;
    /** 家长是否已读 */
    private boolean isRead;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public boolean isRead() {
        return isRead;
    }
}

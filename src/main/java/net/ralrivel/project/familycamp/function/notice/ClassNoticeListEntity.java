/*
 * Reply of the paged notice-list request: the inherited status fields plus one page of notices and
 * an unread flag. The list screen reads messageList and treats a null or empty list as no data.
 */
package net.ralrivel.project.familycamp.function.notice;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class ClassNoticeListEntity extends CommonExperimentClassEntity {
    private boolean isUnRead;
    private List<ClassNoticeEntity> messageList;

    public boolean isUnRead() {
        return isUnRead;
    }

    public void setUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }

    public List<ClassNoticeEntity> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ClassNoticeEntity> messageList) {
        this.messageList = messageList;
    }

}

/*
 * Reply of the single-notice lookup. It adds the notice itself (messageInfo) to the status fields
 * inherited from CommonExperimentClassEntity, and the detail screen reads both.
 */
package net.ralrivel.project.familycamp.function.notice;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class ClassNoticeInfoEntity extends CommonExperimentClassEntity {
    private ClassNoticeEntity messageInfo;

    public ClassNoticeEntity getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(ClassNoticeEntity messageInfo) {
        this.messageInfo = messageInfo;
    }
    
}

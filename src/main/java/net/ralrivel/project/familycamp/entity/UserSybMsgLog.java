/*
 * Holds a list of UserMsgLog entries on top of the CommonExperimentClassEntity fields; the list is
 * stored and returned by reference, and is null until set.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class UserSybMsgLog extends CommonExperimentClassEntity{
    private List<UserMsgLog> messageList;

    /**
     * @return the messageList
     */
    public List<UserMsgLog> getMessageList() {
        return messageList;
    }

    /**
     * @param messageList the messageList to set
     */
    public void setMessageList(List<UserMsgLog> messageList) {
        this.messageList = messageList;
    }
    
}

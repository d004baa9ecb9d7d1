/*
 * Holds the result of a first-time message fetch: a last sequence number and two UserMsgLog lists,
 * one for history messages and one for new messages. It has only plain accessors on top of
 * CommonEntity.
 */
package net.ralrivel.project.familycamp.function.newspager;

import java.util.List;

import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.libs.entity.CommonEntity;

public class FindFirstTimeMessageResult extends CommonEntity 
{

	/**
	 * Boxed, so it stays null until set; callers unboxing it must check first.
	 */
	private Long lastSequence;
	private List<UserMsgLog> historyMessages;
   private List<UserMsgLog> newMessages;
	public Long getLastSequence() {
		return lastSequence;
	}
	public void setLastSequence(Long lastSequence) {
		this.lastSequence = lastSequence;
	}
	public List<UserMsgLog> getHistoryMessages() {
		return historyMessages;
	}
	public void setHistoryMessages(List<UserMsgLog> historyMessages) {
		this.historyMessages = historyMessages;
	}
	public List<UserMsgLog> getNewMessages() {
		return newMessages;
	}
	public void setNewMessages(List<UserMsgLog> newMessages) {
		this.newMessages = newMessages;
	}
	
}

/*
 * Mutable per-user bookmark pairing a user id with the oldest and newest message sequence numbers
 * held locally; both are longs and read 0 until set.
 */
package net.ralrivel.project.familycamp.entity;

/**
 * 用户班主任留言的序列号记录（本地 user_msg_sequence 表，每个用户一行）
 */
public class UserMsgSequence {

	/** 用户id */
	private String userId;
	/** 本地已取到的最早序列号 */
	private long startSequence;
	/** 本地已取到的最新序列号 */
	private long lastSequence;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getStartSequence() {
		return startSequence;
	}

	public void setStartSequence(long startSequence) {
		this.startSequence = startSequence;
	}

	public long getLastSequence() {
		return lastSequence;
	}

	public void setLastSequence(long lastSequence) {
		this.lastSequence = lastSequence;
	}
}

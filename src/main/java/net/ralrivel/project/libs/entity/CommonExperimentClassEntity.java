/*
 * Adds a status code to the inherited result code and message, so one reply type carries all
 * three.
 */
package net.ralrivel.project.libs.entity;

/**
 * 实验班服务器应答实体基类：状态码
 * 继承门户应答实体，同一实体（如教师消息）可经两种服务器收发
 */
public class CommonExperimentClassEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 家长手机账号绑定的孩子
 */
public class MobileBindUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 绑定记录id */
	private String id;

	/** 孩子的用户id */
	private String userId;

	/** 孩子的用户名 */
	private String userName;

	/** 孩子的真实姓名 */
	private String realName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}

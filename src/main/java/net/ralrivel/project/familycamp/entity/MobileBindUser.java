/*
 * Read-only serializable pair of a bound child's user id and real name; both fields have getters
 * only.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 家长手机账号绑定的孩子
 */
public class MobileBindUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 孩子的用户id */
	private String userId;

	/** 孩子的真实姓名 */
	private String realName;

	public String getUserId() {
		return userId;
	}

	public String getRealName() {
		return realName;
	}

}

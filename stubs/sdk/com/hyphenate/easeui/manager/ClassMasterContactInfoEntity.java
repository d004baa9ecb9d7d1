// Stand-in for the (modified) Hyphenate EaseUI kit's ClassMasterContactInfoEntity: the class
// leader in ContactInfoEntity.klassLeader. JSON fields: id (same value as the teacherId of the
// leader's entry in klassTeachers, if any), realName, userName (chat user name), specialtyCode,
// absImagePath.
package com.hyphenate.easeui.manager;

import java.io.Serializable;

/**
 * 班主任
 */
public class ClassMasterContactInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 老师 id
	private String id;

	// 姓名
	private String realName;

	// 环信用户名
	private String userName;

	// 学科代码
	private String specialtyCode;

	// 头像地址
	private String absImagePath;

	public String getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public String getUserName() {
		return userName;
	}

	public String getSpecialtyCode() {
		return specialtyCode;
	}

	public String getAbsImagePath() {
		return absImagePath;
	}
}

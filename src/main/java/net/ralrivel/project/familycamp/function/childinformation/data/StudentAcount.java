/*
 * Response listing the students bound to a parent account, each as a nested read-only StudentInfo
 * with user id, real name, account name and full avatar address. The list field has no default, so
 * callers see null when it was never filled.
 */
package net.ralrivel.project.familycamp.function.childinformation.data;

import java.io.Serializable;
import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 家长绑定的全部学生账号应答
 */
public class StudentAcount extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 绑定的学生列表 */
	private List<StudentInfo> mobileBindUserList;

	public List<StudentInfo> getMobileBindUserList() {
		return mobileBindUserList;
	}

	/**
	 * 单个绑定学生：用户id、姓名、账号、头像地址
	 */
	public static class StudentInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userId;

		private String realName;

		private String userName;

		private String absImagePath;

		public String getUserId() {
			return userId;
		}

		public String getRealName() {
			return realName;
		}

		public String getUserName() {
			return userName;
		}

		public String getAbsImagePath() {
			return absImagePath;
		}
	}
}

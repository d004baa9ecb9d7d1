/*
 * Serializable user profile shared by parent accounts and both kinds of student account. Id,
 * username, grade code, init flag, state and class name are read-only; real name, mobile, gender
 * and both avatar paths can be changed on the object, and the mobile-verified flag is write-only.
 * Int flags follow the value conventions noted on each field.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 用户信息：家长、101学员、实验班学员共用
 */
public class UserInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id */
	private String id;

	/** 用户名（账号） */
	private String userName;

	/** 真实姓名 */
	private String realName;

	/** 手机号 */
	private String mobile;

	/** 手机号是否已验证 1是 0否 */
	private int isValidMobile;

	/** 性别 0未设置 1男 2女 */
	private int gender;

	/** 头像在服务器上的相对路径 */
	private String imagePath;

	/** 头像的完整地址 */
	private String absImagePath;

	/** 年级代码（信鸽推送标签） */
	private String gradeCode;

	/** 实验班学员是否已初始化 */
	private int isInit;

	/** 学员状态 见StudentStateTypeEnum */
	private int state;

	/** 所在班级名称 */
	private String klassName;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * No getter exists, so a value set here leaves the object only through serialization or
	 * reflection.
	 */
	public void setIsValidMobile(int isValidMobile) {
		this.isValidMobile = isValidMobile;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAbsImagePath() {
		return absImagePath;
	}

	public void setAbsImagePath(String absImagePath) {
		this.absImagePath = absImagePath;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public int getIsInit() {
		return isInit;
	}

	public int getState() {
		return state;
	}

	public String getKlassName() {
		return klassName;
	}

}

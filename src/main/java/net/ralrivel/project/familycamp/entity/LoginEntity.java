/*
 * Gathers several things into one object based on CommonEntity: the parent and student users with
 * the student's last login time, a session id and the mobile binding. It also carries grades,
 * mobile OS and version data, login counters and two class-leader ids. It repeats the fields of
 * LoginDataEntity but is unrelated to it by type, so neither can be used where the other is
 * expected. Fields are set one by one through setters with no checks, so any of them may be null
 * or zero.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

public class LoginEntity extends CommonEntity {

	private static final long serialVersionUID = 6933659560662818613L;

	private UserInfoEntity parentUser;

	private String sessionId;

	private Date studentLastLoginTime;
	
	private UserInfoEntity studentUser;

	private MobileBindUser mobileBindUser;

	public MobileBindUser getMobileBindUser() {
		return mobileBindUser;
	}

	public void setMobileBindUser(MobileBindUser mobileBindUser) {
		this.mobileBindUser = mobileBindUser;
	}

	private List<UserGradeEntity> mobileUserGrades;

	private String moblieOS;

	private MobileVersionEntity mobileVersionEntity;

	/**
	 * Primitive ints, so an unset count reads as 0 rather than null, which a reader cannot tell
	 * apart from a real zero.
	 */
	private int loginSize;

	private int days;

	/**
	 * Holds the version as a plain int apart from mobileVersionEntity and mobileVersionUrl, and no
	 * setter keeps the three in step.
	 */
	private int mobileVersion;

	private String mobileVersionUrl;

	private SybEntity syb;

	// 大创 班主任的id
	private String classLeaderId;

	// 生鹰班 班主任的id
	private String sybClassLeaderId;

	public String getSybClassLeaderId() {
		return sybClassLeaderId;
	}

	public void setSybClassLeaderId(String sybClassLeaderId) {
		this.sybClassLeaderId = sybClassLeaderId;
	}

	/**
	 * Exposes the serialization constant through a static getter that does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public UserInfoEntity getParentUser() {
		return parentUser;
	}

	public void setParentUser(UserInfoEntity parentUser) {
		this.parentUser = parentUser;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public UserInfoEntity getStudentUser() {
		return studentUser;
	}

	public void setStudentUser(UserInfoEntity studentUser) {
		this.studentUser = studentUser;
	}

	public List<UserGradeEntity> getMobileUserGrades() {
		return mobileUserGrades;
	}

	public void setMobileUserGrades(List<UserGradeEntity> mobileUserGrades) {
		this.mobileUserGrades = mobileUserGrades;
	}

	public String getMoblieOS() {
		return moblieOS;
	}

	public void setMoblieOS(String moblieOS) {
		this.moblieOS = moblieOS;
	}

	public int getLoginSize() {
		return loginSize;
	}

	public void setLoginSize(int loginSize) {
		this.loginSize = loginSize;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public MobileVersionEntity getMobileVersionEntity() {
		return mobileVersionEntity;
	}

	public void setMobileVersionEntity(
			MobileVersionEntity mobileVersionEntity) {
		this.mobileVersionEntity = mobileVersionEntity;
	}

	public int getMobileVersion() {
		return mobileVersion;
	}

	public void setMobileVersion(int mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	public String getMobileVersionUrl() {
		return mobileVersionUrl;
	}

	public void setMobileVersionUrl(String mobileVersionUrl) {
		this.mobileVersionUrl = mobileVersionUrl;
	}

	public SybEntity getSyb() {
		return syb;
	}

	public void setSyb(SybEntity syb) {
		this.syb = syb;
	}

	public Date getStudentLastLoginTime() {
		return studentLastLoginTime;
	}

	public void setStudentLastLoginTime(Date studentLastLoginTime) {
		this.studentLastLoginTime = studentLastLoginTime;
	}

	public String getClassLeaderId() {
		return classLeaderId;
	}

	public void setClassLeaderId(String classLeaderId) {
		this.classLeaderId = classLeaderId;
	}

}

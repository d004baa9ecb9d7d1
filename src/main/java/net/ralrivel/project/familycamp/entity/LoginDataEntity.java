/*
 * Bundles a parent UserInfoEntity, a student UserInfoEntity, a session id string and a list of
 * UserGradeEntity into one Serializable object. Its fields are a subset of those in LoginEntity,
 * which adds device, version and class-leader data.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;
import java.util.List;

public class LoginDataEntity implements Serializable{

	private static final long serialVersionUID = 8577940735783850210L;
	
	private UserInfoEntity	parentUser;
	
	private String sessionId;
	
	private UserInfoEntity	studentUser;
	
	/**
	 * Stored as passed in, so the setter keeps the caller's list rather than a copy.
	 */
	private List<UserGradeEntity> mobileUserGrades;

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
	

}

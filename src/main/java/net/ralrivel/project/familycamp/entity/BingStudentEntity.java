/*
 * Carries a MobileBindUser together with a real name and the signed-up courses as one String,
 * where SignUpCourseEntity holds them as an array.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.CommonEntity;

public class BingStudentEntity extends CommonEntity {

	private MobileBindUser	mobileBindUser;
	
	private String realName;
	
	/**
	 * A single String, so any separator between several courses is set by whoever fills it.
	 */
	private  String 	signUpCourses;
	
	public MobileBindUser getMobileBindUser() {
		return mobileBindUser;
	}

	public void setMobileBindUser(MobileBindUser mobileBindUser) {
		this.mobileBindUser = mobileBindUser;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSignUpCourses() {
		return signUpCourses;
	}

	public void setSignUpCourses(String signUpCourses) {
		this.signUpCourses = signUpCourses;
	}

}

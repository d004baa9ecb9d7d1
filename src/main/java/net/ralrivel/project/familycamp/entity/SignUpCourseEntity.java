/*
 * Carries signed-up courses as a String array; the getter and setter hand over the array itself,
 * not a copy.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.CommonEntity;

public class SignUpCourseEntity extends CommonEntity {

	private static final long serialVersionUID = 8373066462421848916L;

	private  String[] signUpCourses;

	public String[] getSignUpCourses() {
		return signUpCourses;
	}

	public void setSignUpCourses(String[] signUpCourses) {
		this.signUpCourses = signUpCourses;
	}

}

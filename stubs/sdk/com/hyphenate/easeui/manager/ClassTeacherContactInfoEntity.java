// Stand-in for the (modified) Hyphenate EaseUI kit's ClassTeacherContactInfoEntity: one subject
// teacher in ContactInfoEntity.klassTeachers. JSON fields: teacherId, teacherRealName, userName
// (chat user name), specialtyCode (SpecialtyNameEnum code), absImagePath. Sorted by subject code,
// then by name.
package com.hyphenate.easeui.manager;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

/**
 * 任课老师
 */
public class ClassTeacherContactInfoEntity implements Serializable, Comparable<ClassTeacherContactInfoEntity> {

	private static final long serialVersionUID = 1L;

	// 老师 id
	private String teacherId;

	// 老师姓名
	private String teacherRealName;

	// 环信用户名
	private String userName;

	// 学科代码
	private String specialtyCode;

	// 头像地址
	private String absImagePath;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherRealName() {
		return teacherRealName;
	}

	public void setTeacherRealName(String teacherRealName) {
		this.teacherRealName = teacherRealName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSpecialtyCode() {
		return specialtyCode;
	}

	public void setSpecialtyCode(String specialtyCode) {
		this.specialtyCode = specialtyCode;
	}

	public String getAbsImagePath() {
		return absImagePath;
	}

	public void setAbsImagePath(String absImagePath) {
		this.absImagePath = absImagePath;
	}

	/**
	 * 先按学科代码，再按姓名（中文排序）；空值排在后面
	 */
	@Override
	public int compareTo(ClassTeacherContactInfoEntity another) {
		int result = compareText(specialtyCode, another.specialtyCode);
		if (result == 0) {
			result = compareText(teacherRealName, another.teacherRealName);
		}
		return result;
	}

	static int compareText(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		return Collator.getInstance(Locale.CHINA).compare(a, b);
	}
}

// Stand-in for the (modified) Hyphenate EaseUI kit's ParentContactInfoEntity: one parent in
// ContactInfoEntity.parentList, shown as "<student>的家长". JSON fields: studentRealName,
// absImagePath. Sorted by the student's name.
package com.hyphenate.easeui.manager;

import java.io.Serializable;

/**
 * 班级家长
 */
public class ParentContactInfoEntity implements Serializable, Comparable<ParentContactInfoEntity> {

	private static final long serialVersionUID = 1L;

	// 孩子姓名
	private String studentRealName;

	// 头像地址
	private String absImagePath;

	public String getStudentRealName() {
		return studentRealName;
	}

	public String getAbsImagePath() {
		return absImagePath;
	}

	/**
	 * 按孩子姓名（中文排序）；空值排在后面
	 */
	@Override
	public int compareTo(ParentContactInfoEntity another) {
		return ClassTeacherContactInfoEntity.compareText(studentRealName, another.studentRealName);
	}
}

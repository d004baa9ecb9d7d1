/*
 * Serializable, read-only description of one subject a student studies: a string code that matches
 * a subject enum, a display name and an int level id.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 学生所学的一个专业（学科）
 */
public class SpecialtyMobileEntity implements Serializable {

	private static final long serialVersionUID = 5023148837709416532L;

	/** 专业编码，对应 SpecialtyEnum 的 code */
	private String specialtyCode;

	/** 专业名称 */
	private String specialtyName;

	/** 学习层级，对应 StudyLevelEnum，0 表示未定级 */
	private int studyLevelId;

	public String getSpecialtyCode() {
		return specialtyCode;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public int getStudyLevelId() {
		return studyLevelId;
	}
}

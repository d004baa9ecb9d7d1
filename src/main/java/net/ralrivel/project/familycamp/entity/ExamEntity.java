/*
 * Holds exam and specialty counts plus two average scores as plain ints, serializable so it can
 * sit inside other objects such as AttendentListEntity.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

public class ExamEntity implements Serializable {

	private static final long serialVersionUID = 161181817838594481L;

	/**
	 * Counts default to 0 until set, so an unset object reads as zero exams.
	 */
	private int mustExamNum;

	private int examNum;

	private int hasSpecialtyNum;

	private int shouldSpecialtyNum;

	/**
	 * Both averages are ints, so any fractional part must be dropped or rounded before the setter
	 * is called; for example 87.6 must become 87 or 88.
	 */
	private int examScoreCountryAvg;

	private int examScoreAvg;

	public int getExamScoreAvg() {
		return examScoreAvg;
	}

	public void setExamScoreAvg(int examScoreAvg) {
		this.examScoreAvg = examScoreAvg;
	}

	public int getExamScoreCountryAvg() {
		return examScoreCountryAvg;
	}

	public void setExamScoreCountryAvg(int examScoreCountryAvg) {
		this.examScoreCountryAvg = examScoreCountryAvg;
	}

	public int getMustExamNum() {
		return mustExamNum;
	}

	public void setMustExamNum(int mustExamNum) {
		this.mustExamNum = mustExamNum;
	}

	public int getExamNum() {
		return examNum;
	}

	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}

	public int getHasSpecialtyNum() {
		return hasSpecialtyNum;
	}

	public void setHasSpecialtyNum(int hasSpecialtyNum) {
		this.hasSpecialtyNum = hasSpecialtyNum;
	}

	public int getShouldSpecialtyNum() {
		return shouldSpecialtyNum;
	}

	public void setShouldSpecialtyNum(int shouldSpecialtyNum) {
		this.shouldSpecialtyNum = shouldSpecialtyNum;
	}

}

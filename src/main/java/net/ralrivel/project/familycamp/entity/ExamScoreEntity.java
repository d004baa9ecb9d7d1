/*
 * Serializable holder of one exam's score and the month it was taken; finalScore is a float with a
 * getter only, while month can also be set.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 一次考试成绩（取每套试卷的第一次成绩）
 */
public class ExamScoreEntity implements Serializable {

	private static final long serialVersionUID = -6420983562712043958L;

	/** 成绩 */
	private float finalScore;

	/** 考试所在月份（1-12） */
	private int month;

	public float getFinalScore() {
		return finalScore;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}

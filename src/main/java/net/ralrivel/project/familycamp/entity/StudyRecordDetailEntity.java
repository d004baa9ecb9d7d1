/*
 * Serializable, read-only record of one study activity with its start time and name, plus the
 * counters that apply to its kind: seconds watched, questions attempted, questions answered
 * correctly and exam score.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条学习记录（听课、做题、考试、下载的明细）
 */
public class StudyRecordDetailEntity implements Serializable {

	private static final long serialVersionUID = -3174250842157310861L;

	/** 开始时间 */
	private Date startTime;

	/** 活动名称（课程、练习、试卷、资料） */
	private String activityName;

	/** 观看时长（秒） */
	private int videoTime;

	/** 做题总数 */
	private int testQuestionCount;

	/** 答对题数 */
	private int testRightQuestionCount;

	/** 考试成绩 */
	private int examScore;

	public Date getStartTime() {
		return startTime;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getVideoTime() {
		return videoTime;
	}

	public int getTestQuestionCount() {
		return testQuestionCount;
	}

	public int getTestRightQuestionCount() {
		return testRightQuestionCount;
	}

	public int getExamScore() {
		return examScore;
	}
}

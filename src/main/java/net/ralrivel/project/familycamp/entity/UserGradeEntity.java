/*
 * Read-only serializable span for one academic year: the year as an int and its start and end
 * dates as yyyy-MM-dd strings.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 学员某一学年的学习区间
 */
public class UserGradeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 学年 */
	private int academicYear;

	/** 起始时间 yyyy-MM-dd */
	private String startTime;

	/** 结束时间 yyyy-MM-dd */
	private String endTime;

	public int getAcademicYear() {
		return academicYear;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

}

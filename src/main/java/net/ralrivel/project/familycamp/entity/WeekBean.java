/*
 * Serializable mutable bean for one week inside a study period: a 1-based week index, the period
 * it belongs to, and the week's first and last dates as yyyy-MM-dd text. For example, the third
 * week of a period has weekIndex 3.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 学习区间中的一周
 */
public class WeekBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 区间内的第几周，从1开始 */
	private int weekIndex;

	/** 所属学习区间（学年） */
	private String section;

	/** 周起始日期 yyyy-MM-dd */
	private String startDate;

	/** 周结束日期 yyyy-MM-dd */
	private String endDate;

	public int getWeekIndex() {
		return weekIndex;
	}

	public void setWeekIndex(int weekIndex) {
		this.weekIndex = weekIndex;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}

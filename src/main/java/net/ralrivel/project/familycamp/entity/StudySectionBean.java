/*
 * Serializable mutable bean naming one study period (an academic year) and its start and end
 * dates, kept as yyyy-MM-dd text rather than Date objects, so any date arithmetic needs parsing
 * first.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

/**
 * 学习区间（学年及起止日期 yyyy-MM-dd）
 */
public class StudySectionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 学习区间名称（学年） */
	private String section;

	/** 起始日期 */
	private String startDate;

	/** 结束日期 */
	private String endDate;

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

/*
 * Plain bean for one academic-year record of a student: the year as a number and its display name,
 * start and end dates, grade code, klassId and student ID, each with a getter and setter and no
 * validation.
 */
package net.ralrivel.project.familycamp.function.workonline.Entity;

import java.util.Date;

public class SybStudentAcademicYearInfoEntity {
	private int academicYear;
	private String academicYearName;
	/**
	 * The Date getters and setters pass the same Date object through, so changing it elsewhere
	 * also changes this record.
	 */
	private Date endTime;
	private String gradeCode;
	private String klassId;
	private Date startTime;
	private String studentId;
	public int getAcademicYear() {
		return academicYear;
	}
	public void setAcademicYear(int academicYear) {
		this.academicYear = academicYear;
	}
	public String getAcademicYearName() {
		return academicYearName;
	}
	public void setAcademicYearName(String academicYearName) {
		this.academicYearName = academicYearName;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public String getGradeCode() {
		return gradeCode;
	}
	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}
	public String getKlassId() {
		return klassId;
	}
	public void setKlassId(String klassId) {
		this.klassId = klassId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	} 
	

}

package net.ralrivel.project.familycamp.function.classshow.data;

import java.util.Date;

/**
 * 学生学年：学年、名称、起止日期、年级、班级
 */
public class StudentAcademicYearEntity {

	private int academicYear;

	private String academicYearName;

	private Date startTime;

	private Date endTime;

	private String gradeCode;

	private String klassId;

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

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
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

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
}

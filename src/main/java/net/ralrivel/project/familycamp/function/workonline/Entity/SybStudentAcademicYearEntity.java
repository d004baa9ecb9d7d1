/*
 * Holds a student's academic-year records as a list of SybStudentAcademicYearInfoEntity plus a
 * separate count, extending CommonExperimentClassEntity.
 */
package net.ralrivel.project.familycamp.function.workonline.Entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class SybStudentAcademicYearEntity extends CommonExperimentClassEntity {
	/**
	 * The count is set on its own and is not derived from the list, so the two can differ unless
	 * the caller keeps them in step.
	 */
	private int sybStudentAcademicYearCount;
	private List<SybStudentAcademicYearInfoEntity> sybStudentAcademicYear;
	public List<SybStudentAcademicYearInfoEntity> getSybStudentAcademicYear() {
		return sybStudentAcademicYear;
	}
	public void setSybStudentAcademicYear(
			List<SybStudentAcademicYearInfoEntity> sybStudentAcademicYear) {
		this.sybStudentAcademicYear = sybStudentAcademicYear;
	}
	public int getSybStudentAcademicYearCount() {
		return sybStudentAcademicYearCount;
	}
	public void setSybStudentAcademicYearCount(int sybStudentAcademicYearCount) {
		this.sybStudentAcademicYearCount = sybStudentAcademicYearCount;
	}
	

}

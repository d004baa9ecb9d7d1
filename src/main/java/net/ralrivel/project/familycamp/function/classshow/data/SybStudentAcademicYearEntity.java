/*
 * Wraps a list of StudentAcademicYearEntity records under the field sybStudentAcademicYear, next
 * to the inherited CommonExperimentClassEntity fields.
 */
package net.ralrivel.project.familycamp.function.classshow.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class SybStudentAcademicYearEntity extends CommonExperimentClassEntity{
	
	/**
	 * Stays null until the setter is called; the getter returns the same list reference that was
	 * set.
	 */
	private List<StudentAcademicYearEntity> sybStudentAcademicYear;

	public List<StudentAcademicYearEntity> getSybStudentAcademicYear() {
		return sybStudentAcademicYear;
	}

	public void setSybStudentAcademicYear(
			List<StudentAcademicYearEntity> sybStudentAcademicYear) {
		this.sybStudentAcademicYear = sybStudentAcademicYear;
	}

}

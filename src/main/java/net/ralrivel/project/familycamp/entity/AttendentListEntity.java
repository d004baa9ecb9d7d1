/*
 * Bundles four pieces of data into one object built on CommonEntity: a list of date strings, a
 * list of specialty entries, a list of exam scores and one ExamEntity holding counts and averages.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

public class AttendentListEntity extends CommonEntity {

	private static final long serialVersionUID = -5571604319240479045L;

	private List<String> dateList;

	private List<SpecialtyMobileEntity> specialtyMobilePOList;

	private List<ExamScoreEntity> userExamList;

	/**
	 * Typed as ExamEntity, so the summary it holds consists only of that class's counts and
	 * averages.
	 */
	private ExamEntity studyRecordStatistics;
	
	public List<String> getDateList() {
		return dateList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this object.
	 */
	public void setDateList(List<String> dateList) {
		this.dateList = dateList;
	}

	public List<SpecialtyMobileEntity> getSpecialtyMobilePOList() {
		return specialtyMobilePOList;
	}

	public void setSpecialtyMobilePOList(
			List<SpecialtyMobileEntity> specialtyMobilePOList) {
		this.specialtyMobilePOList = specialtyMobilePOList;
	}

	public List<ExamScoreEntity> getUserExamList() {
		return userExamList;
	}

	public void setUserExamList(List<ExamScoreEntity> userExamList) {
		this.userExamList = userExamList;
	}

	public ExamEntity getStudyRecordStatistics() {
		return studyRecordStatistics;
	}

	public void setStudyRecordStatistics(ExamEntity studyRecordStatistics) {
		this.studyRecordStatistics = studyRecordStatistics;
	}

}

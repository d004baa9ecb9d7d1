/*
 * Pairs a list of per-specialty study record groups with one StudyRecordEntity summary, both on a
 * CommonEntity-based object.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

public class StudyRecordDetailListEntity extends CommonEntity {

	private static final long serialVersionUID = 2560783690179741074L;
	private List<StudyRecordDetailMobileEntity> studyRecordDetailMobilePOList;

	/**
	 * A single StudyRecordEntity with totals, a target and per-day counts. It is set independently
	 * of the list, so nothing keeps the two consistent.
	 */
	private StudyRecordEntity studyRecordMobilePO;
	
	public List<StudyRecordDetailMobileEntity> getStudyRecordDetailMobilePOList() {
		return studyRecordDetailMobilePOList;
	}

	public void setStudyRecordDetailMobilePOList(
			List<StudyRecordDetailMobileEntity> studyRecordDetailMobilePOList) {
		this.studyRecordDetailMobilePOList = studyRecordDetailMobilePOList;
	}

	public StudyRecordEntity getStudyRecordMobilePO() {
		return studyRecordMobilePO;
	}

	public void setStudyRecordMobilePO(StudyRecordEntity studyRecordMobilePO) {
		this.studyRecordMobilePO = studyRecordMobilePO;
	}

}

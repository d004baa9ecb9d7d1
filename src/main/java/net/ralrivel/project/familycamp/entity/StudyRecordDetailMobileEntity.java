/*
 * Groups the study records of one specialty under its name, with a separate count.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;
import java.util.List;

public class StudyRecordDetailMobileEntity implements Serializable{

	private static final long serialVersionUID = 2560783690179741074L;
	private List<StudyRecordDetailEntity> studyRecords;
	
	private String specialtyName;

	/**
	 * Not derived from studyRecords, and setStudyRecords leaves it unchanged, so a list of 3 items
	 * can sit beside a count of 0 until setCount is called.
	 */
	private int count;

	public List<StudyRecordDetailEntity> getStudyRecords() {
		return studyRecords;
	}

	public void setStudyRecords(List<StudyRecordDetailEntity> studyRecords) {
		this.studyRecords = studyRecords;
	}

	public String getSpecialtyName() {
		return specialtyName;
	}

	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

/*
 * Carries two lists together in one result object: study records and specialty entries. Each list
 * is set and read whole through plain accessors, with CommonEntity as the base type and a fixed
 * serialization id.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

public class StudyRecordListEntity extends CommonEntity{
    private static final long serialVersionUID = 3965085026307603579L;
    
    /**
     * Holds the study records. It stays null until setStudyRecordMobilePOList is called, and the
     * getter returns the same list reference that was set.
     */
    private List<StudyRecordEntity> studyRecordMobilePOList;
    private List<SpecialtyMobileEntity> specialtyList;
    /**
     * @return the studyRecordMobilePOList
     */
    public List<StudyRecordEntity> getStudyRecordMobilePOList() {
        return studyRecordMobilePOList;
    }
    /**
     * @param studyRecordMobilePOList the studyRecordMobilePOList to set
     */
    public void setStudyRecordMobilePOList(List<StudyRecordEntity> studyRecordMobilePOList) {
        this.studyRecordMobilePOList = studyRecordMobilePOList;
    }
    /**
     * @return the specialtyList
     */
    public List<SpecialtyMobileEntity> getSpecialtyList() {
        return specialtyList;
    }
    /**
     * @param specialtyList the specialtyList to set
     */
    public void setSpecialtyList(List<SpecialtyMobileEntity> specialtyList) {
        this.specialtyList = specialtyList;
    }
}

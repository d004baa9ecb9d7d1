/*
 * Groups a specialty list with a list of target records so that one response object can fill both.
 * The class adds no logic beyond getters and setters over its CommonEntity base.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 选择目标返回数据
 */
public class StudyRecordTargetEntity extends CommonEntity{

    private static final long serialVersionUID = 7874792913337870766L;
    private List<SpecialtyMobileEntity> specialtyList;
    /**
     * Target entries use StudyRecordEntity as their element type, the same type the study record
     * list uses; null until set.
     */
    private List<StudyRecordEntity> targetMobilePOList;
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
    /**
     * @return the targetMobilePOList
     */
    public List<StudyRecordEntity> getTargetMobilePOList() {
        return targetMobilePOList;
    }
    /**
     * @param targetMobilePOList the targetMobilePOList to set
     */
    public void setTargetMobilePOList(List<StudyRecordEntity> targetMobilePOList) {
        this.targetMobilePOList = targetMobilePOList;
    }
    
    
}

/*
 * Wraps one list of SpecialtyMobileEntity items in a CommonEntity-based object; the same list type
 * also appears in AttendentListEntity alongside dates, exam scores and counts.
 */
package net.ralrivel.project.familycamp.entity;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonEntity;

public class SpecialtyListEntity extends CommonEntity {

	private static final long serialVersionUID = 1694818076242710781L;
	private List<SpecialtyMobileEntity> specialtyMobilePOList;

	public List<SpecialtyMobileEntity> getSpecialtyMobilePOList() {
		return specialtyMobilePOList;
	}

	public void setSpecialtyMobilePOList(
			List<SpecialtyMobileEntity> specialtyMobilePOList) {
		this.specialtyMobilePOList = specialtyMobilePOList;
	}

	

}

/*
 * Extends CommonExperimentClassEntity with a list of ClassRoomSpecaltyDetailEntity rows, so one
 * response object carries the common fields plus many detail records.
 */
package net.ralrivel.project.familycamp.function.classshow.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class ClassRoomSpecalty extends CommonExperimentClassEntity{
	private List<ClassRoomSpecaltyDetailEntity> items;

	public List<ClassRoomSpecaltyDetailEntity> getItems() {
		return items;
	}

	public void setItems(List<ClassRoomSpecaltyDetailEntity> items) {
		this.items = items;
	}
}

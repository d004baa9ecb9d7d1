/*
 * Extends CommonExperimentClassEntity with an items list. Unlike ClassRoomSpecalty, the list is
 * typed with ClassRoomDetailEntity.
 */
package net.ralrivel.project.familycamp.function.classshow.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class ClassRoomSpecaltyEntity extends CommonExperimentClassEntity{
	private List<ClassRoomDetailEntity> items;

	public List<ClassRoomDetailEntity> getItems() {
		return items;
	}

	public void setItems(List<ClassRoomDetailEntity> items) {
		this.items = items;
	}
	
}

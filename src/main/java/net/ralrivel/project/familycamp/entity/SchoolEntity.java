/*
 * Represents a school whose text form is only the name kept by its base entity.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.BaseEntity;

public class SchoolEntity extends BaseEntity {

	private static final long serialVersionUID = -2447630697303739412L;

	@Override
	public String toString() {
		return super.getName();
	}
}

/*
 * Class-information response built on CommonExperimentClassEntity, holding a teacher count and a
 * list of TeacherInfo; the list reads null until it is filled.
 */
package net.ralrivel.project.familycamp.function.childinformation.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

/**
 * 孩子班级信息应答：老师人数和老师列表
 */
public class ChildrenClassdata extends CommonExperimentClassEntity {

	private static final long serialVersionUID = 1L;

	/** 老师人数 */
	private int count;

	/** 老师列表 */
	private List<TeacherInfo> teachers;

	public int getCount() {
		return count;
	}

	public List<TeacherInfo> getTeachers() {
		return teachers;
	}
}

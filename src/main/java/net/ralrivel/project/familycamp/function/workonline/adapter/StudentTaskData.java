package net.ralrivel.project.familycamp.function.workonline.adapter;

import java.util.List;

/**
 * 一节课的作业：课名、任课老师以及该课下学生的任务列表
 */
public class StudentTaskData {

	/** 课名 */
	private String lessonName;

	/** 任课老师 */
	private TeacherData teacher;

	/** 学生任务列表 */
	private List<UserTaskData> userTasks;

	public String getLessonName() {
		return lessonName;
	}

	public TeacherData getTeacher() {
		return teacher;
	}

	/**
	 * Returns the field as it was set, which may be null.
	 */
	public List<UserTaskData> getUserTasks() {
		return userTasks;
	}
}

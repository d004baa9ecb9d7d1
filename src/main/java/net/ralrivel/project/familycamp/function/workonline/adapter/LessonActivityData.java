package net.ralrivel.project.familycamp.function.workonline.adapter;

/**
 * 任务所属的课程活动（微课等）
 */
public class LessonActivityData {

	/** 活动id */
	private String id;

	/** 活动名称 */
	private String name;

	/** 所属课id */
	private String lessonId;

	/** 活动类型 */
	private int activityType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
}

/*
 * Read-only record of one class session within a subject's week: a formatted date label shared by
 * sessions of the same day, the lesson name, counts for study, interaction, reflection and reward,
 * the time text and the classroom id.
 */
package net.ralrivel.project.familycamp.function.classshow.data;

/**
 * 某专业一周内的一节课堂：日期、课名、学习/互动/心得/奖励次数
 */
public class ClassRoomDetailEntity {

	/** 分组用日期，如 "05月08日 星期一" */
	private String formatedDate;

	/** 课名 */
	private String lessionName;

	/** 学习次数 */
	private int studyCount;

	/** 互动次数 */
	private int hudongCount;

	/** 心得次数 */
	private int xindeCount;

	/** 奖励次数 */
	private int followCount;

	/** 上课时间文本 */
	private String date;

	/** 课堂id */
	private String classroomId;

	public String getFormatedDate() {
		return formatedDate;
	}

	public String getLessionName() {
		return lessionName;
	}

	public int getStudyCount() {
		return studyCount;
	}

	public int getHudongCount() {
		return hudongCount;
	}

	public int getXindeCount() {
		return xindeCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public String getDate() {
		return date;
	}

	public String getClassroomId() {
		return classroomId;
	}
}

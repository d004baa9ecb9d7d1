/*
 * Holds one user task record as plain fields, each with a getter and setter, and does no checking
 * or conversion. WorkTaskCompleteDetails reads a subset of these fields to fill one child row per
 * record, and the other fields pass through untouched.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

public class UserTaskData {
	private int academicYear;
	private boolean checked;
	private int deleteFlag;
	private int downCount;
	private int dueState;
	private String endTime;
	/**
	 * WorkTaskCompleteDetails does not read this field when it builds rows.
	 */
	private ExamData exam;
	/**
	 * Shown as the score text for exercise tasks in the completed state, through String.valueOf,
	 * so a score of 0 appears as "0" and is not hidden.
	 */
	private int finalScore;
	/**
	 * Shown unchanged as the score text for lesson activity tasks in the completed state.
	 */
	private String finalScoreLabel;
	private String id;
	private int intFinalScore;
	private int isLate;
	/**
	 * For uncompleted tasks this is compared with WorkTaskIsLimitTimeEnum.Limit's value. A match
	 * shows the start and end range, and any other value shows the no-limit text.
	 */
	private int isLimit;
	/**
	 * Only the exact value 1 adds the urged icon; every other value leaves that icon as the layout
	 * defines it.
	 */
	private int isUrgent;
	/**
	 * For discussion tasks in the completed state, a non-zero value is shown as the reply count,
	 * and zero hides both description views.
	 */
	private int length;
	/**
	 * Only checked against null, and only for microcourse tasks. When it is null, no listening
	 * time is shown, even if timeConsume holds a value.
	 */
	private LessonActivityData lessonActivity;
	private String lessonActivityId;
	/**
	 * Chooses the row icon and the type name, and decides which description branch runs. It is
	 * matched against CourseActivityNameEnum labels.
	 */
	private int lessonActivityType;
	/**
	 * Appended straight after the formatted submit time of completed tasks, with no separator
	 * between them.
	 */
	private String lessonActivityTypeLabel;
	private String lessonId;
	private String libActivityId;
	private int maxScore;
	private int minScore;
	private String name;
	private String remainTime;
	/**
	 * startTime, endTime and submitTime are date strings that the row code parses with
	 * DataConvert.LONG_DATE_FORMAT_1. A string in any other layout fails to parse.
	 */
	private String startTime;
	private int state;
	private int taskCompleteCount;
	private int taskCount;
	private String taskId;
	private String taskTimeCountdownLabel;
	/**
	 * A count of seconds, read only for microcourse tasks in the completed state.
	 */
	private int timeConsume;
	private String timeConsumeLabel;
	/**
	 * Shown as the study count for course resource tasks in the completed state.
	 */
	private int times;
	private int totalScore;
	private String userId;
	private String userTaskStateEnum;
	private int version;
	/**
	 * For exercise tasks, this is compared with endTime, and a submit time later than the end time
	 * adds the postponed icon.
	 */
	private String submitTime;

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public int getAcademicYear() {
		return academicYear;
	}

	public void setAcademicYear(int academicYear) {
		this.academicYear = academicYear;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public int getDueState() {
		return dueState;
	}

	public void setDueState(int dueState) {
		this.dueState = dueState;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(int finalScore) {
		this.finalScore = finalScore;
	}

	public String getFinalScoreLabel() {
		return finalScoreLabel;
	}

	public void setFinalScoreLabel(String finalScoreLabel) {
		this.finalScoreLabel = finalScoreLabel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIntFinalScore() {
		return intFinalScore;
	}

	public void setIntFinalScore(int intFinalScore) {
		this.intFinalScore = intFinalScore;
	}

	public int getIsLate() {
		return isLate;
	}

	public void setIsLate(int isLate) {
		this.isLate = isLate;
	}

	public int getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}

	public int getIsUrgent() {
		return isUrgent;
	}

	public void setIsUrgent(int isUrgent) {
		this.isUrgent = isUrgent;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getLessonActivityId() {
		return lessonActivityId;
	}

	public void setLessonActivityId(String lessonActivityId) {
		this.lessonActivityId = lessonActivityId;
	}

	public int getLessonActivityType() {
		return lessonActivityType;
	}

	public void setLessonActivityType(int lessonActivityType) {
		this.lessonActivityType = lessonActivityType;
	}

	public String getLessonActivityTypeLabel() {
		return lessonActivityTypeLabel;
	}

	public void setLessonActivityTypeLabel(String lessonActivityTypeLabel) {
		this.lessonActivityTypeLabel = lessonActivityTypeLabel;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	public String getLibActivityId() {
		return libActivityId;
	}

	public void setLibActivityId(String libActivityId) {
		this.libActivityId = libActivityId;
	}

	public int getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}

	public int getMinScore() {
		return minScore;
	}

	public void setMinScore(int minScore) {
		this.minScore = minScore;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTaskCompleteCount() {
		return taskCompleteCount;
	}

	public void setTaskCompleteCount(int taskCompleteCount) {
		this.taskCompleteCount = taskCompleteCount;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTimeCountdownLabel() {
		return taskTimeCountdownLabel;
	}

	public void setTaskTimeCountdownLabel(String taskTimeCountdownLabel) {
		this.taskTimeCountdownLabel = taskTimeCountdownLabel;
	}

	public int getTimeConsume() {
		return timeConsume;
	}

	public void setTimeConsume(int timeConsume) {
		this.timeConsume = timeConsume;
	}

	public String getTimeConsumeLabel() {
		return timeConsumeLabel;
	}

	public void setTimeConsumeLabel(String timeConsumeLabel) {
		this.timeConsumeLabel = timeConsumeLabel;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserTaskStateEnum() {
		return userTaskStateEnum;
	}

	public void setUserTaskStateEnum(String userTaskStateEnum) {
		this.userTaskStateEnum = userTaskStateEnum;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public LessonActivityData getLessonActivity() {
		return lessonActivity;
	}

	/**
	 * Stores the given reference itself, so later changes made to that object are seen through
	 * this record.
	 */
	public void setLessonActivity(LessonActivityData lessonActivity) {
		this.lessonActivity = lessonActivity;
	}

	public ExamData getExam() {
		return exam;
	}

	public void setExam(ExamData exam) {
		this.exam = exam;
	}
}

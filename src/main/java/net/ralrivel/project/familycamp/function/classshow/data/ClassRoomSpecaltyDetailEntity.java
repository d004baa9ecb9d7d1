/*
 * A plain data holder for one detail row: activity type codes, names, creation time text, counts,
 * flags, scores, ranks and time lengths, each set and read through its own setter and getter.
 * Nothing here validates or derives values. Each field keeps its Java default (0, 0.0 or null)
 * until its setter runs. Getters return exactly what was last stored, so any consistency between
 * related fields is left to whoever fills the object.
 */
package net.ralrivel.project.familycamp.function.classshow.data;

public class ClassRoomSpecaltyDetailEntity {
	private int activityType;
	private String name;
	private int activityDetailType;
	private String createTime;
	/**
	 * The two part fields are stored independently of createTime. No code here splits createTime,
	 * so setting one of the three never updates the others.
	 */
	private String createTimePart1;
	private String createTimePart2;
	/**
	 * Counts stay 0 when never set, which cannot be told apart from a real count of 0.
	 */
	private int flowerCount;
	private String hierarchicalEnumLabel;
	private String id;
	private int intStudyScore;
	private int intTotalScore;
	/**
	 * isEnd, isFull and isMe are ints, not booleans. No range is enforced, so a setter keeps any
	 * int it gets, and callers must compare against numbers rather than test truth.
	 */
	private int isEnd;
	private int isFull;
	private int isMe;
	private int studentCount;
	private String studyId;
	private int studyRank;
	/**
	 * studyScore and intStudyScore are separate int fields. Neither getter computes from the
	 * other, so they can disagree.
	 */
	private int studyScore;
	/**
	 * The string form of the score is stored apart from the numeric fields and is not produced
	 * from them.
	 */
	private String studyScoreString;
	private int studyState;
	private int studyTimeLength;
	/**
	 * Each label field sits beside a numeric length but is filled by its own setter, so the text
	 * and the number can differ.
	 */
	private String studyTimeLengthLabel;
	private int studyTimeRank;
	private int studyTimes;
	private int timeLength;
	private String timeLengthLabel;
	/**
	 * totalScore is the only double. intTotalScore holds its own int value, and no rounding or
	 * conversion between the two happens in this class.
	 */
	private double totalScore;
	
	
	/**
	 * The accessors below store and return references as given. String setters accept null, and no
	 * copying or checking is done.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getActivityType() {
		return activityType;
	}
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}
	public int getActivityDetailType() {
		return activityDetailType;
	}
	public void setActivityDetailType(int activityDetailType) {
		this.activityDetailType = activityDetailType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateTimePart1() {
		return createTimePart1;
	}
	public void setCreateTimePart1(String createTimePart1) {
		this.createTimePart1 = createTimePart1;
	}
	public String getCreateTimePart2() {
		return createTimePart2;
	}
	public void setCreateTimePart2(String createTimePart2) {
		this.createTimePart2 = createTimePart2;
	}
	public int getFlowerCount() {
		return flowerCount;
	}
	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}
	public String getHierarchicalEnumLabel() {
		return hierarchicalEnumLabel;
	}
	public void setHierarchicalEnumLabel(String hierarchicalEnumLabel) {
		this.hierarchicalEnumLabel = hierarchicalEnumLabel;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getIntStudyScore() {
		return intStudyScore;
	}
	public void setIntStudyScore(int intStudyScore) {
		this.intStudyScore = intStudyScore;
	}
	public int getIntTotalScore() {
		return intTotalScore;
	}
	public void setIntTotalScore(int intTotalScore) {
		this.intTotalScore = intTotalScore;
	}
	public int getIsEnd() {
		return isEnd;
	}
	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}
	public int getIsFull() {
		return isFull;
	}
	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}
	public int getIsMe() {
		return isMe;
	}
	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}
	public int getStudentCount() {
		return studentCount;
	}
	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}
	public String getStudyId() {
		return studyId;
	}
	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}
	public int getStudyRank() {
		return studyRank;
	}
	public void setStudyRank(int studyRank) {
		this.studyRank = studyRank;
	}
	public int getStudyScore() {
		return studyScore;
	}
	public void setStudyScore(int studyScore) {
		this.studyScore = studyScore;
	}
	public String getStudyScoreString() {
		return studyScoreString;
	}
	public void setStudyScoreString(String studyScoreString) {
		this.studyScoreString = studyScoreString;
	}
	public int getStudyState() {
		return studyState;
	}
	public void setStudyState(int studyState) {
		this.studyState = studyState;
	}
	public int getStudyTimeLength() {
		return studyTimeLength;
	}
	public void setStudyTimeLength(int studyTimeLength) {
		this.studyTimeLength = studyTimeLength;
	}
	public String getStudyTimeLengthLabel() {
		return studyTimeLengthLabel;
	}
	public void setStudyTimeLengthLabel(String studyTimeLengthLabel) {
		this.studyTimeLengthLabel = studyTimeLengthLabel;
	}
	public int getStudyTimeRank() {
		return studyTimeRank;
	}
	public void setStudyTimeRank(int studyTimeRank) {
		this.studyTimeRank = studyTimeRank;
	}
	public int getStudyTimes() {
		return studyTimes;
	}
	public void setStudyTimes(int studyTimes) {
		this.studyTimes = studyTimes;
	}
	public int getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}
	public String getTimeLengthLabel() {
		return timeLengthLabel;
	}
	public void setTimeLengthLabel(String timeLengthLabel) {
		this.timeLengthLabel = timeLengthLabel;
	}
	public double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}


}

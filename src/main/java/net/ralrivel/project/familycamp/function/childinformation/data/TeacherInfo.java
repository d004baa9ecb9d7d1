/*
 * Holds one teacher's id, class-leader flag, specialty code and name, real name and avatar path as
 * plain get/set fields, and gives teachers a natural order by specialty code compared as strings.
 */
package net.ralrivel.project.familycamp.function.childinformation.data;

public class TeacherInfo implements Comparable {

	/**
	 * id
	 */
	private String id;
	/**
	 * 是否是班长
	 */
	private boolean	klassLeader;
	/**
	 * 专业代码
	 */
	private String 	specialtyCode;
	/**
	 * 专业名称
	 */
	private String 	specialtyName;
	/**
	 * 真实名称
	 */
	private String 	teacherRealName;
	/**
	 * 头像路径
	 */
	private String absTeacheImagePath;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isKlassLeader() {
		return klassLeader;
	}
	public void setKlassLeader(boolean klassLeader) {
		this.klassLeader = klassLeader;
	}
	public String getSpecialtyCode() {
		return specialtyCode;
	}
	public void setSpecialtyCode(String specialtyCode) {
		this.specialtyCode = specialtyCode;
	}
	public String getSpecialtyName() {
		return specialtyName;
	}
	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
	public String getAbsTeacheImagePath() {
		return absTeacheImagePath;
	}
	public void setAbsTeacheImagePath(String absTeacheImagePath) {
		this.absTeacheImagePath = absTeacheImagePath;
	}
	public String getTeacherRealName() {
		return teacherRealName;
	}
	public void setTeacherRealName(String teacherRealName) {
		this.teacherRealName = teacherRealName;
	}
	@Override
	public int compareTo(Object o) {
		// The argument is cast to TeacherInfo, so comparing against another type throws
		// ClassCastException, and both specialty codes must be non-null. The order is
		// lexicographic, so "10" sorts before "9".
		TeacherInfo bi = (TeacherInfo)  o;  
        return this.specialtyCode.compareTo(bi.getSpecialtyCode());  
	}
	
}

package net.ralrivel.project.familycamp.entity;

import java.util.Date;

/**
 * 孩子在实验班的信息
 */
public class SybEntity {
    
    /**
     * 最后登录时间
     */
    private Date sybStudentLastLoginTime;
    
    /**
     * 学校名称
     */
    private String schoolName;
    /**
     * 会话id
     */
    private String KEY_SESSIONID;
    /**
     * 学生对象
     */
    private UserInfoEntity student;
    /**获取最后登录时间
     * @return the sybStudentLastLoginTime
     */
    public Date getSybStudentLastLoginTime() {
        // Returns the stored Date itself, so a caller that mutates it changes this entity's value
        // too.
        return sybStudentLastLoginTime;
    }
    /**
     * 设置最后登录时间
     * @param sybStudentLastLoginTime the sybStudentLastLoginTime to set
     */
    public void setSybStudentLastLoginTime(Date sybStudentLastLoginTime) {
        this.sybStudentLastLoginTime = sybStudentLastLoginTime;
    }
    /**获取学校名称
     * @return the schoolName
     */
    public String getSchoolName() {
        return schoolName;
    }
    /**设置学校名称
     * @param schoolName the schoolName to set
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
    
    /**获取学生对象
     * @return the student
     */
    public UserInfoEntity getStudent() {
        return student;
    }
    /**设置学生对象
     * @param student the student to set
     */
    public void setStudent(UserInfoEntity student) {
        this.student = student;
    }
    /**获取会话id
     * @return the kEY_SESSIONID
     */
    public String getKEY_SESSIONID() {
        // The getter and setter names keep the field's upper-case spelling, so any name-based
        // mapping of this field must use that exact spelling.
        return KEY_SESSIONID;
    }
    /**设置会话id
     * @param kEY_SESSIONID the kEY_SESSIONID to set
     */
    public void setKEY_SESSIONID(String kEY_SESSIONID) {
        // No "this." is needed because the parameter name differs in case from the field.
        KEY_SESSIONID = kEY_SESSIONID;
    }
    
    
}

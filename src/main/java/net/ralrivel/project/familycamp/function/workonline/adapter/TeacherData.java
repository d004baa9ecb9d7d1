/*
 * Holds a flat record with user and real names, role flags and a role type, school and
 * organization fields, int flags, activity counts and creation and modification data, all as
 * mutable properties. Only the implicit no-arg constructor exists, so every String starts null,
 * every int 0 and every boolean false until its setter runs. Each accessor reads or writes one
 * field with no checking or conversion, and no field is derived from another, so keeping related
 * fields such as roleType and the role booleans in agreement is left to whoever fills the object.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

/**
 * Equality and hashing come from Object, so two instances with identical field values are still
 * distinct as set elements or map keys.
 */
public class TeacherData {

    private boolean checked;

    /**
     * classLeader, schoolAdmin, student, superAdmin and teacher are five separate booleans, so
     * more than one or none may be true, and none is derived from roleType.
     */
    private boolean classLeader;

    /**
     * Creation and modification times are raw Strings with no parsing or format check.
     */
    private String createTime;

    private String createUser;

    private int deleteFlag;

    /**
     * gender and genderEnum are an int and a String set separately, so updating one leaves the
     * other as it was.
     */
    private int gender;

    private String genderEnum;

    private String gradeCode;

    private String id;

    /**
     * isDemo, isInitPassword, isOld and isValidMobile are ints, so any value is stored as given,
     * not only 0 or 1.
     */
    private int isDemo;

    private int isInit;

    /**
     * Unlike the String *Enum fields here, this one is a boolean, and it is stored apart from the
     * int isInit, so isInit 1 with isInitEnum false can occur.
     */
    private boolean isInitEnum;

    private int isInitPassword;

    private int isOld;

    private int isValidMobile;

    private String modifyTime;

    private String modifyUser;

    private int nation;

    private String organizationCode;

    /**
     * productVersion and version are two separate ints; setting one never changes the other.
     */
    private int productVersion;

    /**
     * questionAnswerCount, questionGoodCount, resourceUploadCount and score take any int, negative
     * included, with no range check.
     */
    private int questionAnswerCount;

    private int questionGoodCount;

    /**
     * realName and userName are independent Strings; neither is filled from the other.
     */
    private String realName;

    private int resourceUploadCount;

    /**
     * An int with no link to the role booleans.
     */
    private int roleType;

    private boolean schoolAdmin;

    private String schoolId;

    private int score;

    /**
     * specialtyCode and specialtyEnum, like state and stateEnum, are set by separate setters and
     * can disagree.
     */
    private String specialtyCode;

    private String specialtyEnum;

    private int state;

    private String stateEnum;

    private boolean student;

    private boolean superAdmin;

    private boolean teacher;

    private boolean useEdupass;

    private String userName;

    private int version;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClassLeader() {
        return classLeader;
    }

    public void setClassLeader(boolean classLeader) {
        this.classLeader = classLeader;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderEnum() {
        return genderEnum;
    }

    public void setGenderEnum(String genderEnum) {
        this.genderEnum = genderEnum;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(int isDemo) {
        this.isDemo = isDemo;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    /**
     * isInitEnum and setInitEnum follow JavaBean naming for a property called initEnum, so a
     * name-based lookup sees initEnum rather than the field name isInitEnum.
     */
    public boolean isInitEnum() {
        return isInitEnum;
    }

    /**
     * The parameter is named initEnum, so the unqualified assignment targets the field isInitEnum
     * without needing this.
     */
    public void setInitEnum(boolean initEnum) {
        isInitEnum = initEnum;
    }

    public int getIsInitPassword() {
        return isInitPassword;
    }

    public void setIsInitPassword(int isInitPassword) {
        this.isInitPassword = isInitPassword;
    }

    public int getIsOld() {
        return isOld;
    }

    public void setIsOld(int isOld) {
        this.isOld = isOld;
    }

    public int getIsValidMobile() {
        return isValidMobile;
    }

    public void setIsValidMobile(int isValidMobile) {
        this.isValidMobile = isValidMobile;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public int getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(int questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    public int getQuestionGoodCount() {
        return questionGoodCount;
    }

    public void setQuestionGoodCount(int questionGoodCount) {
        this.questionGoodCount = questionGoodCount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getResourceUploadCount() {
        return resourceUploadCount;
    }

    public void setResourceUploadCount(int resourceUploadCount) {
        this.resourceUploadCount = resourceUploadCount;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public boolean isSchoolAdmin() {
        return schoolAdmin;
    }

    public void setSchoolAdmin(boolean schoolAdmin) {
        this.schoolAdmin = schoolAdmin;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSpecialtyCode() {
        return specialtyCode;
    }

    public void setSpecialtyCode(String specialtyCode) {
        this.specialtyCode = specialtyCode;
    }

    public String getSpecialtyEnum() {
        return specialtyEnum;
    }

    public void setSpecialtyEnum(String specialtyEnum) {
        this.specialtyEnum = specialtyEnum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateEnum() {
        return stateEnum;
    }

    public void setStateEnum(String stateEnum) {
        this.stateEnum = stateEnum;
    }

    public boolean isStudent() {
        return student;
    }

    public void setStudent(boolean student) {
        this.student = student;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    /**
     * Reads only the teacher field, not roleType.
     */
    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public boolean isUseEdupass() {
        return useEdupass;
    }

    public void setUseEdupass(boolean useEdupass) {
        this.useEdupass = useEdupass;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The only way version changes; no accessor increments it.
     */
    public void setVersion(int version) {
        this.version = version;
    }
}

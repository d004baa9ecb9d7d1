/*
 * Holds a flat record of stored file paths, int flags and counts, code strings paired with text
 * labels, and creation and modification data, all as plain mutable properties. It has no logic and
 * no constructor of its own, so an instance starts with every String null, every int 0 and every
 * boolean false, and a value appears only after its setter is called. Each getter returns exactly
 * the value last passed to the matching setter, with no checking, conversion or derived state, so
 * nothing in the class keeps any two fields consistent with each other.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

/**
 * Equality and hashing come from Object, so two instances with the same field values are still
 * distinct as set elements or map keys.
 */
public class ExamData {

    /**
     * The path fields from absAnswerFilePath through fileViewPath are independent Strings; none is
     * derived from another, so setting filePath leaves absFilePath, absPdfPath and fileViewPath
     * unchanged.
     */
    private String absAnswerFilePath;

    private String absAnswerPdfPath;

    private String absFilePath;

    private String absPdfPath;

    private String answerFilePath;

    /**
     * Defaults to false and is tied to no other field.
     */
    private boolean checked;

    /**
     * Creation and modification times are raw Strings; no parsing or format check happens here.
     */
    private String createTime;

    private String createUser;

    private int createUserGender;

    /**
     * deleteFlag and the is* fields are ints, not booleans, so a value such as 2 or -1 is stored
     * as given; which values mean set is decided by callers.
     */
    private int deleteFlag;

    /**
     * examCount, questionCount, score and useCount accept negative values unchanged, since no
     * setter checks a range.
     */
    private int examCount;

    private String examType;

    /**
     * fileImage and filePdf are set apart from the path fields, so both can be true together, or
     * true while filePath is null.
     */
    private boolean fileImage;

    private String filePath;

    private boolean filePdf;

    private String fileViewPath;

    /**
     * fromType pairs with fromTypeEnum, as gradeCode with gradeEnum, isCopy with isCopyEnum,
     * specialtyCode with specialtyEnum and state with stateEnum; each half has its own setter, so
     * changing one leaves the other as it was.
     */
    private int fromType;

    private String fromTypeEnum;

    private String gradeCode;

    private String gradeEnum;

    private int haveAnswerCard;

    private String id;

    private int isCopy;

    /**
     * Text label kept apart from the int isCopy; setIsCopy does not touch it.
     */
    private String isCopyEnum;

    private int isFinished;

    private int isNeedComment;

    private int isShare;

    private int isSyncAnswer;

    private int isSyncFile;

    private String modifyTime;

    private int moduleType;

    private String name;

    private int questionCount;

    private String schoolId;

    private int score;

    /**
     * Held as a String, so a code is returned exactly as set, with any leading zeros or non-digits
     * kept.
     */
    private String specialtyCode;

    private String specialtyEnum;

    private int state;

    private String stateEnum;

    private String topicCode;

    private int useCount;

    /**
     * Changes only through setVersion; nothing here increments it.
     */
    private int version;

    public String getAbsAnswerFilePath() {
        return absAnswerFilePath;
    }

    public void setAbsAnswerFilePath(String absAnswerFilePath) {
        this.absAnswerFilePath = absAnswerFilePath;
    }

    public String getAbsAnswerPdfPath() {
        return absAnswerPdfPath;
    }

    public void setAbsAnswerPdfPath(String absAnswerPdfPath) {
        this.absAnswerPdfPath = absAnswerPdfPath;
    }

    public String getAbsFilePath() {
        return absFilePath;
    }

    public void setAbsFilePath(String absFilePath) {
        this.absFilePath = absFilePath;
    }

    public String getAbsPdfPath() {
        return absPdfPath;
    }

    public void setAbsPdfPath(String absPdfPath) {
        this.absPdfPath = absPdfPath;
    }

    public String getAnswerFilePath() {
        return answerFilePath;
    }

    public void setAnswerFilePath(String answerFilePath) {
        this.answerFilePath = answerFilePath;
    }

    /**
     * Boolean getters use the is prefix, so JavaBean naming exposes these as the properties
     * checked, fileImage and filePdf.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    /**
     * Returns the int as stored; no text label for it exists in this class.
     */
    public int getCreateUserGender() {
        return createUserGender;
    }

    public void setCreateUserGender(int createUserGender) {
        this.createUserGender = createUserGender;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public boolean isFileImage() {
        return fileImage;
    }

    public void setFileImage(boolean fileImage) {
        this.fileImage = fileImage;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFilePdf() {
        return filePdf;
    }

    public void setFilePdf(boolean filePdf) {
        this.filePdf = filePdf;
    }

    public String getFileViewPath() {
        return fileViewPath;
    }

    public void setFileViewPath(String fileViewPath) {
        this.fileViewPath = fileViewPath;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getFromTypeEnum() {
        return fromTypeEnum;
    }

    public void setFromTypeEnum(String fromTypeEnum) {
        this.fromTypeEnum = fromTypeEnum;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeEnum() {
        return gradeEnum;
    }

    public void setGradeEnum(String gradeEnum) {
        this.gradeEnum = gradeEnum;
    }

    public int getHaveAnswerCard() {
        return haveAnswerCard;
    }

    public void setHaveAnswerCard(int haveAnswerCard) {
        this.haveAnswerCard = haveAnswerCard;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the int flag, not the isCopyEnum text.
     */
    public int getIsCopy() {
        return isCopy;
    }

    public void setIsCopy(int isCopy) {
        this.isCopy = isCopy;
    }

    public String getIsCopyEnum() {
        return isCopyEnum;
    }

    public void setIsCopyEnum(String isCopyEnum) {
        this.isCopyEnum = isCopyEnum;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public int getIsNeedComment() {
        return isNeedComment;
    }

    public void setIsNeedComment(int isNeedComment) {
        this.isNeedComment = isNeedComment;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getIsSyncAnswer() {
        return isSyncAnswer;
    }

    public void setIsSyncAnswer(int isSyncAnswer) {
        this.isSyncAnswer = isSyncAnswer;
    }

    public int getIsSyncFile() {
        return isSyncFile;
    }

    public void setIsSyncFile(int isSyncFile) {
        this.isSyncFile = isSyncFile;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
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

    /**
     * Sets only state; stateEnum keeps its earlier text until setStateEnum runs.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getStateEnum() {
        return stateEnum;
    }

    public void setStateEnum(String stateEnum) {
        this.stateEnum = stateEnum;
    }

    public String getTopicCode() {
        return topicCode;
    }

    public void setTopicCode(String topicCode) {
        this.topicCode = topicCode;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    /**
     * Returns 0 if setVersion was never called.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

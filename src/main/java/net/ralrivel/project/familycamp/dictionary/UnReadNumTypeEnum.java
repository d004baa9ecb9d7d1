package net.ralrivel.project.familycamp.dictionary;

/**
 * Unread-count categories keyed by the integers 1 to 10.
 */
public enum  UnReadNumTypeEnum implements IDictionary{

    /**
     * 系统消息
     */
    Message(1,"系统消息"),

    /**
     * 班主任留言
     */
    TeacherMsg(2,"班主任留言"),

    /**
     * 网校活动
     */
    SchoolActivity(3,"网校活动"),

    /**
     * 教育资讯
     */
    EduNews(4,"教育资讯"),

    /**
     * 精彩课程
     */
    ExcellentCourse(5,"精彩课程"),

    /**
     * 网校通知
     */
    SchoolNotice(6,"网校通知"),

    /**
     * 班级通知
     */
    ClassNotice(7,"班级通知"),

    /**
     * 系统通知
     */
    SystemNotice(8,"系统通知"),

    /**
     * 作业通知
     */
    WorkNotice(9,"作业通知"),

    /**
     * 家长群聊
     */
    HyphenateChatMessage(10,"家长群聊");


    private int value;

    private String label;

    private UnReadNumTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Resolves codes 1 to 5 only. Every other code, including 6 to 10 which are declared above,
     * returns null.
     */
    public static UnReadNumTypeEnum parse(int value) {
        UnReadNumTypeEnum result = null;
        switch (value) {
            case 1:
                result = UnReadNumTypeEnum.Message;
                break;
            case 2:
                result = UnReadNumTypeEnum.TeacherMsg;
                break;
            case 3:
                result = UnReadNumTypeEnum.SchoolActivity;
                break;
            case 4:
                result = UnReadNumTypeEnum.EduNews;
                break;
            case 5:
                result = UnReadNumTypeEnum.ExcellentCourse;
                break;
        }
        return result;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}

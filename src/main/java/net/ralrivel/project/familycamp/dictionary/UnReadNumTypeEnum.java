/*
 * Identifies ten categories by codes 1 to 10, each with a label. parse resolves a code through a
 * switch and keeps no static state. The @Override annotations show that getValue and getLabel
 * implement methods declared by IDictionary.
 */
package net.ralrivel.project.familycamp.dictionary;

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


    /**
     * Codes mean something only within this enum. TeacherMsg is 2 here and in MessageTypeEnum, but
     * 1 is Message here and NewDiscovery there, and class notices are 7 here but 5 there.
     */
    private int value;

    private String label;

    /**
     * Called only by the ten constants above.
     */
    private UnReadNumTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Resolves the codes 1 to 10 declared above. Every other code returns null.
     */
    public static UnReadNumTypeEnum parse(int value) {
        UnReadNumTypeEnum result = null;
        // Cases ascend from 1 to 10 in declaration order, so a constant added with code 11 needs
        // its own case appended here.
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
            case 6:
                result = UnReadNumTypeEnum.SchoolNotice;
                break;
            case 7:
                result = UnReadNumTypeEnum.ClassNotice;
                break;
            case 8:
                result = UnReadNumTypeEnum.SystemNotice;
                break;
            case 9:
                result = UnReadNumTypeEnum.WorkNotice;
                break;
            case 10:
                result = UnReadNumTypeEnum.HyphenateChatMessage;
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

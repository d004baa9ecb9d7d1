/*
 * Holds the two server roots that CommonHttpUtil and CommonExperimentClassHttpUtil prepend to
 * request paths, a login credential, the page size and the task module's endpoint paths. Paths are
 * joined to a root by plain string concatenation.
 */
package net.ralrivel.project.familycamp.function.common;

/**
 * PAGESIZE is the String "10" rather than an int, so it can go straight into the Object parameter
 * maps as text.
 */
public class FamilyCampConstant {
    //根路径
    public static final String APPROOTHTTP = "https://portal.example/megrezmobile/";
    //APP实验班级根目录http
    public static final String APPEXPERIMENTALCLASSROOTHTTP = "https://campus.example/sunrisemobile/";
    //登陆接口之环信密码
    public static final String Login_Hyphenate_PassWord = "YOUR_HYPHENATE_PASSWORD";
    // 分页大小
    public static final String PAGESIZE = "10";
    //任务模块-获取通知列表接口
    public static final String FIND_TASK_NOTIFY_DO_URL = "/mobile/student/notify/findTaskNotify.do";
    //任务模块-获取任务列表接口
    public static final String MOBILE_STUDENT_TASK_FINDONLINETASKFORSPECIALTY_DO_URL = "mobile/student/task/findOnlineTaskForSpecialty.do";
    /**
     * Like its neighbours, this path is relative and is used only after being appended to one of
     * the two roots.
     */
    public static final String MOBILE_STUDENT_TASK_FINDTASK_DO_URL = "mobile/student/task/findTask.do";
    //任务模块-设置通知已读
    public static final String SET_TASK_NOTIFY_READ_DO_URL = "mobile/student/notify/setTaskNotifyRead.do";
    //任务模块-获取未读通知数目
    public static final String FIND_UNREAD_TASK_NOTIFY_COUNT_DO_URL = "mobile/student/notify/findUnreadTaskNotifyCount.do";
    //任务模块-获取首条未读任务通知
    public static final String FIND_FIRST_UNREAD_TASK_NOTIFY_DO_URL = "mobile/student/notify/findFirstUnreadTaskNotify.do";
}

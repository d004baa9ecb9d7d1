/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实验班的校园接口：在线作业（一周统计、某科的作业）、课堂表现（一周统计、某科的课、
 * 一节课的活动）、班级排名（统计时段、排名）和作业通知（各科首条未读、未读数、列表、设为已读）。
 * 学生都是会话里的实验班学生；作业 homework、课堂记录 classroomRecords、时段 rankingPeriods、
 * 作业通知 taskNotifies、专业名 specialties 见 seed.json。时间参数是毫秒，按本机时区比较。
 */
public class ClassHandlers implements Router.Endpoint {

    static final String FIND_TASK = "mobile/student/task/findTask.do";
    static final String FIND_ONLINE_TASK = "mobile/student/task/findOnlineTaskForSpecialty.do";
    static final String FIND_TIME_LIST = "mobile/student/task/findStatisticsTimeList.do";
    static final String FIND_RANK = "mobile/student/task/findRank.do";
    static final String FIND_KLASSROOM = "mobile/student/task/findKlassroomTaskForSpecialty.do";
    static final String FIND_KLASSROOM_DETAIL = "mobile/student/task/findKlassroomTaskForSpecialtyDetail.do";
    static final String FIND_NOTIFY = "mobile/student/notify/findTaskNotify.do";
    static final String SET_NOTIFY_READ = "mobile/student/notify/setTaskNotifyRead.do";
    static final String UNREAD_NOTIFY_COUNT = "mobile/student/notify/findUnreadTaskNotifyCount.do";
    static final String FIRST_UNREAD_NOTIFY = "mobile/student/notify/findFirstUnreadTaskNotify.do";

    /** 作业的类型：2 在线作业 */
    static final int TASK_ONLINE = 2;
    /** 课堂任务 */
    static final int TASK_CLASSROOM = 1;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final Data mData;

    public ClassHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        String[] paths = { FIND_TASK, FIND_ONLINE_TASK, FIND_TIME_LIST, FIND_RANK, FIND_KLASSROOM,
                FIND_KLASSROOM_DETAIL, FIND_NOTIFY, SET_NOTIFY_READ, UNREAD_NOTIFY_COUNT, FIRST_UNREAD_NOTIFY };
        for (String path : paths) {
            router.campus(path, this);
        }
    }

    @Override
    public Reply handle(Request req) {
        JsonObject student = mData.student(Data.str(req.campusSession(), "sybStudentId"));
        if (student == null) {
            return Reply.campusError(Reply.CAMPUS_NOT_STUDENT);
        }
        String path = req.path();
        if (path.equals(FIND_TASK)) {
            return findTask(req, student);
        } else if (path.equals(FIND_ONLINE_TASK)) {
            return findOnlineTask(req, student);
        } else if (path.equals(FIND_TIME_LIST)) {
            return findTimeList(student);
        } else if (path.equals(FIND_RANK)) {
            return findRank(req, student);
        } else if (path.equals(FIND_KLASSROOM)) {
            return findKlassroom(req, student);
        } else if (path.equals(FIND_KLASSROOM_DETAIL)) {
            return findKlassroomDetail(req, student);
        } else if (path.equals(FIND_NOTIFY)) {
            return findNotify(req, student);
        } else if (path.equals(SET_NOTIFY_READ)) {
            return setNotifyRead(req, student);
        } else if (path.equals(UNREAD_NOTIFY_COUNT)) {
            return unreadNotifyCount(student);
        } else if (path.equals(FIRST_UNREAD_NOTIFY)) {
            return firstUnreadNotify(student);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 时间

    /** 毫秒参数，缺少或不是数字时为 null */
    private static Long msParam(Request req, String name) {
        String v = req.param(name);
        if (Data.isEmpty(v)) {
            return null;
        }
        try {
            return Long.valueOf((long) Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** start <= t < end */
    private static boolean within(String time, long start, long end) {
        Long t = Data.millis(time);
        return t != null && t >= start && t < end;
    }

    /** 作业的 [startTime, endTime] 与 [start, end) 相交 */
    private static boolean overlaps(JsonObject task, long start, long end) {
        Long s = Data.millis(Data.str(task, "startTime"));
        Long e = Data.millis(Data.str(task, "endTime"));
        return s != null && e != null && s < end && e >= start;
    }

    // ---------------------------------------------------------------- 公用

    private static boolean submitted(JsonObject task) {
        return !Data.isEmpty(Data.str(task, "submitTime"));
    }

    /** 学生某类作业（taskType）中与一段时间相交的 */
    private List<JsonObject> tasksOf(String studentId, int taskType, long start, long end) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject h : mData.filter("homework", "studentId", studentId)) {
            if (Data.num(h, "taskType", TASK_ONLINE) == taskType && overlaps(h, start, end)) {
                out.add(h);
            }
        }
        return out;
    }

    /** 班上某段时间（start <= date < end）的课 */
    private List<JsonObject> classroomsOf(String klassId, long start, long end) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (klassId == null) {
            return out;
        }
        for (JsonObject c : mData.filter("classroomRecords", "klassId", klassId)) {
            if (within(Data.str(c, "date"), start, end)) {
                out.add(c);
            }
        }
        return out;
    }

    /** 一节课里某学生的活动 */
    private static List<JsonObject> activitiesOf(JsonObject classroom, String studentId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : Data.array(classroom, "activities")) {
            if (studentId.equals(Data.str(e.getAsJsonObject(), "studentId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- 一周统计

    /**
     * findTask.do：taskType 2 在线作业（count 作业数、completed 已提交数），1 课堂表现（count 课数、
     * completed 有活动的课数、attendCount 活动数），按专业分开（specialtyRatio）并合计（total）。
     * 这段时间没有作业或课时 data 里两项都没有。
     */
    private Reply findTask(Request req, JsonObject student) {
        Long start = msParam(req, "startTime");
        Long end = msParam(req, "endTime");
        String taskType = req.param("taskType");
        if (start == null || end == null || Data.isEmpty(taskType)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        String studentId = Data.str(student, "id");
        // 专业代码 -> {count, completed}
        Map<String, int[]> ratio = new LinkedHashMap<String, int[]>();
        int attend = 0;
        if (String.valueOf(TASK_ONLINE).equals(taskType)) {
            for (JsonObject h : tasksOf(studentId, TASK_ONLINE, start, end)) {
                int[] c = counts(ratio, Data.str(h, "specialtyCode"), 2);
                c[0]++;
                if (submitted(h)) {
                    c[1]++;
                    attend++;
                }
            }
        } else if (String.valueOf(TASK_CLASSROOM).equals(taskType)) {
            for (JsonObject room : classroomsOf(Data.str(student, "klassId"), start, end)) {
                int[] c = counts(ratio, Data.str(room, "specialtyCode"), 2);
                int mine = activitiesOf(room, studentId).size();
                c[0]++;
                if (mine > 0) {
                    c[1]++;
                }
                attend += mine;
            }
        } else {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        JsonObject out = new JsonObject();
        if (!ratio.isEmpty()) {
            JsonArray list = new JsonArray();
            int count = 0;
            int completed = 0;
            for (Map.Entry<String, int[]> e : ratio.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("specialtyCode", e.getKey());
                o.addProperty("specialtyName", mData.specialtyName(e.getKey()));
                o.addProperty("count", e.getValue()[0]);
                o.addProperty("completed", e.getValue()[1]);
                list.add(o);
                count += e.getValue()[0];
                completed += e.getValue()[1];
            }
            JsonObject total = new JsonObject();
            total.addProperty("count", count);
            total.addProperty("completed", completed);
            total.addProperty("attendCount", attend);
            out.add("total", total);
            out.add("specialtyRatio", list);
        }
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    // ---------------------------------------------------------------- 某科的在线作业

    /** 作业活动类型在已完成行里接在提交时间后的说明 */
    private static String typeLabel(int lessonActivityType) {
        switch (lessonActivityType) {
        case 1:
            return " 学习";
        case 4:
            return " 参与讨论";
        case 5:
            return " 听课";
        default:
            return " 提交";
        }
    }

    /**
     * findOnlineTaskForSpecialty.do：这段时间这个专业的在线作业，taskState 1 未完成、2 已完成，
     * 按课（lessonName + 老师）分组为 studentTasks；没有时不给 studentTasks。
     */
    private Reply findOnlineTask(Request req, JsonObject student) {
        Long start = msParam(req, "startTime");
        Long end = msParam(req, "endTime");
        String specialtyCode = req.param("specialtyCode");
        int taskState = req.intParam("taskState", 0);
        if (start == null || end == null || Data.isEmpty(specialtyCode) || taskState == 0) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        if (taskState != 1 && taskState != 2) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        Map<String, JsonObject> lessons = new LinkedHashMap<String, JsonObject>();
        for (JsonObject h : tasksOf(Data.str(student, "id"), TASK_ONLINE, start, end)) {
            if (!specialtyCode.equals(Data.str(h, "specialtyCode")) || submitted(h) != (taskState == 2)) {
                continue;
            }
            String key = Data.str(h, "lessonName") + "|" + Data.str(h, "teacherId");
            JsonObject lesson = lessons.get(key);
            if (lesson == null) {
                lesson = new JsonObject();
                lesson.addProperty("lessonName", Data.str(h, "lessonName"));
                JsonObject t = mData.teacher(Data.str(h, "teacherId"));
                JsonObject teacher = new JsonObject();
                teacher.addProperty("id", Data.str(t, "id"));
                teacher.addProperty("userName", Data.str(t, "userName"));
                teacher.addProperty("realName", Data.str(t, "realName"));
                lesson.add("teacher", teacher);
                lesson.add("userTasks", new JsonArray());
                lessons.put(key, lesson);
            }
            lesson.getAsJsonArray("userTasks").add(userTask(h, taskState));
        }
        JsonObject out = new JsonObject();
        out.addProperty("taskState", taskState);
        if (!lessons.isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject lesson : lessons.values()) {
                list.add(lesson);
            }
            out.add("studentTasks", list);
        }
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** 一条作业（UserTaskData 的字段） */
    private static JsonObject userTask(JsonObject h, int taskState) {
        int type = Data.num(h, "lessonActivityType", 2);
        JsonObject o = new JsonObject();
        o.addProperty("id", Data.str(h, "id"));
        o.addProperty("taskId", Data.str(h, "id"));
        o.addProperty("name", Data.str(h, "name"));
        o.addProperty("lessonActivityType", type);
        o.addProperty("lessonActivityTypeLabel", typeLabel(type));
        o.addProperty("isLimit", Data.num(h, "isLimit", 2));
        o.addProperty("startTime", Data.str(h, "startTime"));
        o.addProperty("endTime", Data.str(h, "endTime"));
        o.addProperty("submitTime", Data.str(h, "submitTime"));
        o.addProperty("finalScore", Data.num(h, "finalScore", 0));
        o.addProperty("finalScoreLabel", Data.str(h, "finalScoreLabel"));
        o.addProperty("length", Data.num(h, "length", 0));
        o.addProperty("times", Data.num(h, "times", 0));
        o.addProperty("timeConsume", Data.num(h, "timeConsume", 0));
        o.addProperty("isUrgent", Data.num(h, "isUrgent", 2));
        o.addProperty("state", taskState);
        JsonObject activity = new JsonObject();
        activity.addProperty("id", "la-" + Data.str(h, "id"));
        activity.addProperty("name", Data.str(h, "name"));
        activity.addProperty("activityType", type);
        o.add("lessonActivity", activity);
        return o;
    }

    // ---------------------------------------------------------------- 班级排名

    /** findStatisticsTimeList.do：学生所在班的统计时段（种子里的顺序，第一个为默认）；没有时不给列表 */
    private Reply findTimeList(JsonObject student) {
        JsonObject out = new JsonObject();
        List<JsonObject> periods = mData.filter("rankingPeriods", "klassId", Data.str(student, "klassId"));
        if (!periods.isEmpty()) {
            JsonArray list = new JsonArray();
            for (JsonObject p : periods) {
                JsonObject o = new JsonObject();
                o.addProperty("name", Data.str(p, "name"));
                o.addProperty("startTime", AccountHandlers.dateTime(Data.str(p, "startTime")));
                o.addProperty("endTime", AccountHandlers.dateTime(Data.str(p, "endTime")));
                list.add(o);
            }
            out.add("statisticsTimeList", list);
        }
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /**
     * findRank.do：同班同学在 [startTime, endTime] 里按专业比的数：taskType 2 为提交的在线作业数
     * （按提交时间），1 为课堂活动数（按课的时间）。每个专业给本人的数、班级平均（取整）、第一名的数
     * 和名次（比本人多的人数 + 1），totalRank 为合计的名次和本人合计。全班这段时间都没有时两项都不给。
     */
    private Reply findRank(Request req, JsonObject student) {
        Long start = msParam(req, "startTime");
        Long end = msParam(req, "endTime");
        int taskType = req.intParam("taskType", 0);
        if (start == null || end == null || taskType == 0) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        if (taskType != TASK_ONLINE && taskType != TASK_CLASSROOM) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        String klassId = Data.str(student, "klassId");
        List<JsonObject> classmates = klassId == null ? Collections.singletonList(student)
                : mData.filter("students", "klassId", klassId);
        // 专业代码 -> 每个同学的数（与 classmates 同序）
        Map<String, int[]> bySpecialty = new LinkedHashMap<String, int[]>();
        for (int i = 0; i < classmates.size(); i++) {
            String id = Data.str(classmates.get(i), "id");
            if (taskType == TASK_ONLINE) {
                for (JsonObject h : mData.filter("homework", "studentId", id)) {
                    // 结束时刻也算在时段内
                    if (Data.num(h, "taskType", TASK_ONLINE) == TASK_ONLINE && submitted(h)
                            && within(Data.str(h, "submitTime"), start, end + 1)) {
                        counts(bySpecialty, Data.str(h, "specialtyCode"), classmates.size())[i]++;
                    }
                }
            } else {
                for (JsonObject room : classroomsOf(klassId, start, end + 1)) {
                    int n = activitiesOf(room, id).size();
                    counts(bySpecialty, Data.str(room, "specialtyCode"), classmates.size())[i] += n;
                }
            }
        }
        JsonObject out = new JsonObject();
        if (bySpecialty.isEmpty()) {
            return Reply.campus(Reply.CAMPUS_OK, out);
        }
        int me = classmates.indexOf(student);
        int[] totals = new int[classmates.size()];
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : bySpecialty.entrySet()) {
            int[] c = e.getValue();
            int sum = 0;
            int first = 0;
            for (int i = 0; i < c.length; i++) {
                sum += c[i];
                first = Math.max(first, c[i]);
                totals[i] += c[i];
            }
            JsonObject o = new JsonObject();
            o.addProperty("specialtyCode", e.getKey());
            o.addProperty("specialtyName", mData.specialtyName(e.getKey()));
            o.addProperty("completed", c[me]);
            o.addProperty("avgCompleted", sum / c.length);
            o.addProperty("firstCompleted", first);
            o.addProperty("rank", rank(c, me));
            list.add(o);
        }
        JsonObject total = new JsonObject();
        total.addProperty("rank", rank(totals, me));
        total.addProperty("count", totals[me]);
        out.add("specialtyRank", list);
        out.add("totalRank", total);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    private static int[] counts(Map<String, int[]> map, String key, int size) {
        int[] c = map.get(key);
        if (c == null) {
            c = new int[size];
            map.put(key, c);
        }
        return c;
    }

    /** 比第 me 个多的个数 + 1（并列同名次） */
    private static int rank(int[] values, int me) {
        int rank = 1;
        for (int v : values) {
            if (v > values[me]) {
                rank++;
            }
        }
        return rank;
    }

    // ---------------------------------------------------------------- 课堂表现

    /**
     * findKlassroomTaskForSpecialty.do：这段时间（startTime <= 课的时间 < endTime）这个专业的课，
     * 新的在前；每节课给本人的学习（活动类型1）、互动（2 的 1、2）、心得（2 的 3）、奖励（3）的次数。
     */
    private Reply findKlassroom(Request req, JsonObject student) {
        Long start = msParam(req, "startTime");
        Long end = msParam(req, "endTime");
        String specialtyCode = req.param("specialtyCode");
        if (start == null || end == null || Data.isEmpty(specialtyCode)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        String studentId = Data.str(student, "id");
        List<JsonObject> rooms = new ArrayList<JsonObject>();
        for (JsonObject room : classroomsOf(Data.str(student, "klassId"), start, end)) {
            if (specialtyCode.equals(Data.str(room, "specialtyCode"))) {
                rooms.add(room);
            }
        }
        Collections.sort(rooms, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.millis(Data.str(b, "date")).compareTo(Data.millis(Data.str(a, "date")));
            }
        });
        JsonArray items = new JsonArray();
        for (JsonObject room : rooms) {
            int study = 0, hudong = 0, xinde = 0, follow = 0;
            for (JsonObject a : activitiesOf(room, studentId)) {
                int type = Data.num(a, "activityType", 0);
                int detail = Data.num(a, "activityDetailType", 0);
                if (type == 1) {
                    study++;
                } else if (type == 2 && detail == 3) {
                    xinde++;
                } else if (type == 2) {
                    hudong++;
                } else if (type == 3) {
                    follow++;
                }
            }
            LocalDateTime date = Data.time(Data.str(room, "date"));
            JsonObject o = new JsonObject();
            o.addProperty("classroomId", Data.str(room, "classroomId"));
            o.addProperty("lessionName", Data.str(room, "lessionName"));
            o.addProperty("formatedDate", date.format(DATE));
            o.addProperty("date", date.format(TIME));
            o.addProperty("studyCount", study);
            o.addProperty("hudongCount", hudong);
            o.addProperty("xindeCount", xinde);
            o.addProperty("followCount", follow);
            items.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /**
     * findKlassroomTaskForSpecialtyDetail.do：一节课里本人的活动，按时间先后。不是本班的课给 103。
     */
    private Reply findKlassroomDetail(Request req, JsonObject student) {
        String classroomId = req.param("classroomId");
        if (Data.isEmpty(classroomId)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        JsonObject room = mData.find("classroomRecords", "classroomId", classroomId);
        if (room == null || !Data.str(room, "klassId").equals(Data.str(student, "klassId"))) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        List<JsonObject> mine = activitiesOf(room, Data.str(student, "id"));
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.millis(Data.str(a, "createTime")).compareTo(Data.millis(Data.str(b, "createTime")));
            }
        });
        JsonArray items = new JsonArray();
        for (int i = 0; i < mine.size(); i++) {
            JsonObject a = mine.get(i);
            LocalDateTime t = Data.time(Data.str(a, "createTime"));
            JsonObject o = new JsonObject();
            o.addProperty("id", classroomId + "-" + (i + 1));
            o.addProperty("activityType", Data.num(a, "activityType", 0));
            o.addProperty("activityDetailType", Data.num(a, "activityDetailType", 0));
            o.addProperty("name", Data.str(a, "name"));
            o.addProperty("createTime", t.format(Data.DATE_TIME));
            o.addProperty("createTimePart1", t.format(DATE));
            o.addProperty("createTimePart2", t.format(TIME));
            o.addProperty("studyTimes", Data.num(a, "studyTimes", 0));
            o.addProperty("studyTimeLength", Data.num(a, "studyTimeLength", 0));
            o.addProperty("studyScore", Data.num(a, "studyScore", 0));
            o.addProperty("hierarchicalEnumLabel", Data.str(a, "hierarchicalEnumLabel"));
            o.addProperty("flowerCount", Data.num(a, "flowerCount", 0));
            items.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    // ---------------------------------------------------------------- 作业通知

    /** 按 createTime 新的在前 */
    private static final Comparator<JsonObject> NEWEST_CREATED_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Data.millis(Data.str(b, "createTime")).compareTo(Data.millis(Data.str(a, "createTime")));
        }
    };

    /** 学生的作业通知，新的在前 */
    private List<JsonObject> notifiesOf(String studentId) {
        List<JsonObject> list = mData.filter("taskNotifies", "studentId", studentId);
        Collections.sort(list, NEWEST_CREATED_FIRST);
        return list;
    }

    private static boolean unread(JsonObject n) {
        return Data.num(n, "status", 1) == 1;
    }

    /** 一条通知（TaskNotifyEntity 的字段） */
    private JsonObject notify(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Data.str(n, "id"));
        o.addProperty("specialtyCode", Data.str(n, "specialtyCode"));
        o.addProperty("specialtyName", mData.specialtyName(Data.str(n, "specialtyCode")));
        o.addProperty("teacherName", Data.str(mData.teacher(Data.str(n, "teacherId")), "realName"));
        o.addProperty("content", Data.str(n, "content"));
        o.addProperty("status", unread(n) ? 1 : 2);
        o.addProperty("createTime", Data.str(n, "createTime"));
        return o;
    }

    /** findFirstUnreadTaskNotify.do：每个专业一条，最新的未读（都读过时为最新的一条），按这条的时间新的在前 */
    private Reply firstUnreadNotify(JsonObject student) {
        Map<String, JsonObject> first = new LinkedHashMap<String, JsonObject>();
        for (JsonObject n : notifiesOf(Data.str(student, "id"))) {
            String code = Data.str(n, "specialtyCode");
            JsonObject had = first.get(code);
            if (had == null || (!unread(had) && unread(n))) {
                first.put(code, n);
            }
        }
        List<JsonObject> chosen = new ArrayList<JsonObject>(first.values());
        Collections.sort(chosen, NEWEST_CREATED_FIRST);
        JsonArray list = new JsonArray();
        for (JsonObject n : chosen) {
            JsonObject o = new JsonObject();
            o.addProperty("specialtyCode", Data.str(n, "specialtyCode"));
            o.addProperty("specialtyName", mData.specialtyName(Data.str(n, "specialtyCode")));
            o.addProperty("teacherName", Data.str(mData.teacher(Data.str(n, "teacherId")), "realName"));
            o.add("notify", notify(n));
            list.add(o);
        }
        return Reply.campus(Reply.CAMPUS_OK, list);
    }

    /** findUnreadTaskNotifyCount.do：未读的条数（data 是数字） */
    private Reply unreadNotifyCount(JsonObject student) {
        int count = 0;
        for (JsonObject n : notifiesOf(Data.str(student, "id"))) {
            if (unread(n)) {
                count++;
            }
        }
        return Reply.campus(Reply.CAMPUS_OK, new JsonPrimitive(count));
    }

    /** findTaskNotify.do：某专业的通知，新的在前，按 pageNo（从 1 起）/ pageSize 分页，给 items */
    private Reply findNotify(Request req, JsonObject student) {
        String specialtyCode = req.param("specialtyCode");
        if (Data.isEmpty(specialtyCode)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        int pageNo = req.intParam("pageNo", 1);
        int pageSize = req.intParam("pageSize", 10);
        if (pageNo < 1 || pageSize < 1) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : notifiesOf(Data.str(student, "id"))) {
            if (specialtyCode.equals(Data.str(n, "specialtyCode"))) {
                list.add(n);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) {
            items.add(notify(list.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", list.size());
        out.add("items", items);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** setTaskNotifyRead.do：notifyIds（逗号隔开）里本人的通知设为已读（status 2），给设了几条 */
    private Reply setNotifyRead(Request req, JsonObject student) {
        String ids = req.param("notifyIds");
        if (Data.isEmpty(ids)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        int count = 0;
        for (String id : ids.split(",")) {
            JsonObject n = mData.find("taskNotifies", "id", id.trim());
            if (n != null && Data.str(student, "id").equals(Data.str(n, "studentId")) && unread(n)) {
                n.addProperty("status", 2);
                count++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }
}

/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 学生版孩子的学习记录：学习足迹（周汇总）、四类明细、学习目标、考勤和考试成绩。
 * 数据是 seed.json 的 studyRecords（activityType 1 听课 2 下载 3 做题 4 考试）、studyTargets（每周目标）、
 * specialties、studyLevels，学生的学科由订单的课程得出。周按学生学年（academicYears）的开始日起每 7 天一周，
 * 与 App 的 LeftRightWeekDateView 相同。学生须是会话家长的学生版孩子，订单须在期内（否则 115）。
 */
public class StudyHandlers implements Router.Endpoint {

    static final int VIDEO = 1;
    static final int DOWNLOAD = 2;
    static final int TEST = 3;
    static final int EXAM = 4;

    /** 汇总里各类型的顺序 */
    private static final int[] TYPES = { VIDEO, DOWNLOAD, TEST, EXAM };

    private final Data mData;

    public StudyHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("studyrecord/studyRecordList.do", this);
        router.portal("studyrecord/studyRecordDetailList.do", this);
        router.portal("studyrecord/studyRecordTarget.do", this);
        router.portal("attendent/attendentList.do", this);
        router.portal("userexam/userExamList.do", this);
    }

    /** 拒绝请求时抛 Reply.Refused，Router 答成门户错误 */
    @Override
    public Reply handle(Request req) {
        JsonObject student = student(req);
        String path = req.path();
        if (path.equals("studyrecord/studyRecordList.do")) {
            return studyRecordList(req, student);
        } else if (path.equals("studyrecord/studyRecordDetailList.do")) {
            return studyRecordDetailList(req, student);
        } else if (path.equals("studyrecord/studyRecordTarget.do")) {
            return studyRecordTarget(req, student);
        } else if (path.equals("attendent/attendentList.do")) {
            return attendentList(req, student);
        } else if (path.equals("userexam/userExamList.do")) {
            return userExamList(req, student);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 学生、周、记录

    /**
     * 请求的学生：userId，不给时为当前孩子；须是会话家长的孩子（6）、学生版账号（103），
     * 订单在期内（115）。会话不在为 106。
     */
    private JsonObject student(Request req) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            throw new Reply.Refused(Reply.UN_LOGIN);
        }
        JsonObject student = mData.student(mData.childId(Data.str(parent, "id"), req.param("userId")));
        if (student == null || !"xsb".equals(Data.str(student, "platform"))) {
            throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
        }
        if (mData.studentState(student) != 1) {
            throw new Reply.Refused(Reply.ORDER_OUTDATED);
        }
        return student;
    }

    /** academicYear 学年的第 weekIndex 周（从 1 起）：[开始日, 开始日 + 6]；没有这个学年或周为 103 */
    private LocalDate[] week(Request req, JsonObject student) {
        int weekIndex = req.intParam("weekIndex", 0);
        String year = req.param("academicYear");
        for (JsonElement e : Data.array(student, "academicYears")) {
            JsonObject y = e.getAsJsonObject();
            if (year != null && year.equals(Data.str(y, "academicYear"))) {
                LocalDate start = Data.date(Data.str(y, "startTime"));
                LocalDate end = Data.date(Data.str(y, "endTime"));
                LocalDate from = start.plusDays(7L * (weekIndex - 1));
                if (weekIndex < 1 || from.isAfter(end)) {
                    break;
                }
                return new LocalDate[] { from, from.plusDays(6) };
            }
        }
        throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
    }

    /** 学生在 [from, to] 里某类型（0 为全部）的记录，按开始时间排 */
    private List<JsonObject> records(String studentId, LocalDate from, LocalDate to, int type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : mData.filter("studyRecords", "studentId", studentId)) {
            LocalDate d = Data.date(Data.str(r, "startTime"));
            if (!d.isBefore(from) && !d.isAfter(to) && (type == 0 || Data.num(r, "activityType", 0) == type)) {
                out.add(r);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Data.str(a, "startTime").compareTo(Data.str(b, "startTime"));
            }
        });
        return out;
    }

    /** 一条记录计入的量：听课为秒数，做题为题数，考试、下载为次数 */
    private static int amount(JsonObject r) {
        int type = Data.num(r, "activityType", 0);
        if (type == VIDEO) {
            return Data.num(r, "videoTime", 0);
        }
        if (type == TEST) {
            return Data.num(r, "testQuestionCount", 0);
        }
        return 1;
    }

    /** 学生某类型的每周目标（听课为分钟），没有时为 0 */
    private int target(String studentId, int type) {
        for (JsonObject t : mData.filter("studyTargets", "studentId", studentId)) {
            if (Data.num(t, "activityType", 0) == type) {
                return Data.num(t, "target", 0);
            }
        }
        return 0;
    }

    /** StudyRecordEntity：类型、总量、目标，以及从 weekStart 起 7 天每天的量 */
    private static JsonObject summary(int type, List<JsonObject> recs, LocalDate weekStart, int target) {
        float[] days = new float[7];
        int count = 0;
        for (JsonObject r : recs) {
            int amount = amount(r);
            count += amount;
            long i = ChronoUnit.DAYS.between(weekStart, Data.date(Data.str(r, "startTime")));
            if (i >= 0 && i < 7) {
                days[(int) i] += amount;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("activityType", type);
        o.addProperty("count", count);
        o.addProperty("target", target);
        JsonArray dayCounts = new JsonArray();
        for (float d : days) {
            dayCounts.add(d);
        }
        o.add("dayCounts", dayCounts);
        return o;
    }

    /** 学生所学的学科编码：订单课程的学科，按出现顺序 */
    private Set<String> specialtyCodes(JsonObject student) {
        Set<String> codes = new LinkedHashSet<String>();
        for (JsonObject c : mData.courses(Data.str(student, "id"), false)) {
            codes.add(Data.str(c, "specialtyCode"));
        }
        return codes;
    }

    /** SpecialtyMobileEntity 列表：编码、名称、学习层级（未定级为 0） */
    private JsonArray specialties(JsonObject student) {
        JsonArray out = new JsonArray();
        for (String code : specialtyCodes(student)) {
            JsonObject o = new JsonObject();
            o.addProperty("specialtyCode", code);
            o.addProperty("specialtyName", mData.specialtyName(code));
            int level = 0;
            for (JsonObject l : mData.filter("studyLevels", "studentId", Data.str(student, "id"))) {
                if (code.equals(Data.str(l, "specialtyCode"))) {
                    level = Data.num(l, "studyLevelId", 0);
                }
            }
            o.addProperty("studyLevelId", level);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- 学习足迹、学习记录

    /**
     * 一周（或其中 date 那天）各类型的汇总，只列有记录的类型。某一天的目标取周目标的七分之一（向上取整）。
     */
    private Reply studyRecordList(Request req, JsonObject student) {
        String id = Data.str(student, "id");
        LocalDate[] week = week(req, student);
        LocalDate from = week[0];
        LocalDate to = week[1];
        String day = req.param("date");
        if (!Data.isEmpty(day)) {
            try {
                from = to = LocalDate.parse(day);
            } catch (DateTimeParseException e) {
                throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
            }
            if (from.isBefore(week[0]) || from.isAfter(week[1])) {
                throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
            }
        }
        JsonArray list = new JsonArray();
        for (int type : TYPES) {
            List<JsonObject> recs = records(id, from, to, type);
            if (recs.isEmpty()) {
                continue;
            }
            int target = target(id, type);
            if (from.equals(to)) {
                target = (target + 6) / 7;
            }
            list.add(summary(type, recs, week[0], target));
        }
        JsonObject out = new JsonObject();
        out.add("studyRecordMobilePOList", list);
        out.add("specialtyList", specialties(student));
        return Reply.portal(Reply.OK, out);
    }

    /** 一周某类型的明细，按学科分组（学生的学科都列出，没有记录的为空表），另带该类型的周汇总 */
    private Reply studyRecordDetailList(Request req, JsonObject student) {
        String id = Data.str(student, "id");
        int type = req.intParam("activityType", 0);
        if (type < VIDEO || type > EXAM) {
            throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
        }
        LocalDate[] week = week(req, student);
        List<JsonObject> recs = records(id, week[0], week[1], type);
        Set<String> codes = specialtyCodes(student);
        for (JsonObject r : recs) {
            codes.add(Data.str(r, "specialtyCode"));
        }
        JsonArray groups = new JsonArray();
        for (String code : codes) {
            JsonArray rows = new JsonArray();
            for (JsonObject r : recs) {
                if (code.equals(Data.str(r, "specialtyCode"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("startTime", AccountHandlers.dateTime(Data.str(r, "startTime")));
                    o.addProperty("activityName", Data.str(r, "activityName"));
                    o.addProperty("videoTime", Data.num(r, "videoTime", 0));
                    o.addProperty("testQuestionCount", Data.num(r, "testQuestionCount", 0));
                    o.addProperty("testRightQuestionCount", Data.num(r, "testRightQuestionCount", 0));
                    o.addProperty("examScore", Data.num(r, "examScore", 0));
                    rows.add(o);
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("specialtyName", mData.specialtyName(code));
            g.add("studyRecords", rows);
            g.addProperty("count", rows.size());
            groups.add(g);
        }
        JsonObject out = new JsonObject();
        out.add("studyRecordDetailMobilePOList", groups);
        out.add("studyRecordMobilePO", summary(type, recs, week[0], target(id, type)));
        return Reply.portal(Reply.OK, out);
    }

    /** 一周的目标：有目标的类型各带本周完成量；学生的学科和层级 */
    private Reply studyRecordTarget(Request req, JsonObject student) {
        String id = Data.str(student, "id");
        LocalDate[] week = week(req, student);
        JsonArray list = new JsonArray();
        for (int type : TYPES) {
            int target = target(id, type);
            if (target > 0) {
                list.add(summary(type, records(id, week[0], week[1], type), week[0], target));
            }
        }
        JsonObject out = new JsonObject();
        out.add("targetMobilePOList", list);
        out.add("specialtyList", specialties(student));
        return Reply.portal(Reply.OK, out);
    }

    // ---------------------------------------------------------------- 学习报告

    private static YearMonth month(Request req) {
        int year = req.intParam("year", 0);
        int month = req.intParam("month", 0);
        if (year <= 0 || month < 1 || month > 12) {
            throw new Reply.Refused(Reply.PARAMETER_EXCEPTION);
        }
        return YearMonth.of(year, month);
    }

    private static int average(List<JsonObject> exams) {
        if (exams.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (JsonObject e : exams) {
            sum += Data.num(e, "examScore", 0);
        }
        return Math.round((float) sum / exams.size());
    }

    /**
     * 一个月的考勤和考试统计：有学习记录的日期、学生的学科、考试次数和平均分、考过的学科数，
     * 全国平均成绩取这个月所有学生的考试。
     */
    private Reply attendentList(Request req, JsonObject student) {
        YearMonth ym = month(req);
        LocalDate from = ym.atDay(1);
        LocalDate to = ym.atEndOfMonth();
        List<JsonObject> all = records(Data.str(student, "id"), from, to, 0);
        Set<String> days = new TreeSet<String>();
        List<JsonObject> exams = new ArrayList<JsonObject>();
        Set<String> examSpecialties = new LinkedHashSet<String>();
        for (JsonObject r : all) {
            days.add(Data.str(r, "startTime").substring(0, 10));
            if (Data.num(r, "activityType", 0) == EXAM) {
                exams.add(r);
                examSpecialties.add(Data.str(r, "specialtyCode"));
            }
        }
        List<JsonObject> countryExams = new ArrayList<JsonObject>();
        for (JsonObject r : mData.filter("studyRecords", null, null)) {
            LocalDate d = Data.date(Data.str(r, "startTime"));
            if (Data.num(r, "activityType", 0) == EXAM && !d.isBefore(from) && !d.isAfter(to)) {
                countryExams.add(r);
            }
        }
        JsonArray specialties = specialties(student);
        JsonObject stats = new JsonObject();
        stats.addProperty("examNum", exams.size());
        stats.addProperty("examScoreAvg", average(exams));
        stats.addProperty("hasSpecialtyNum", examSpecialties.size());
        stats.addProperty("shouldSpecialtyNum", specialties.size());
        stats.addProperty("examScoreCountryAvg", average(countryExams));

        JsonArray dateList = new JsonArray();
        for (String d : days) {
            dateList.add(d);
        }
        JsonObject out = new JsonObject();
        out.add("dateList", dateList);
        out.add("specialtyMobilePOList", specialties);
        out.add("studyRecordStatistics", stats);
        return Reply.portal(Reply.OK, out);
    }

    /**
     * 一个学科的成绩趋势：从这个月所在学年的开始到这个月末（monthDays 日）的考试，
     * 每套试卷（activityName）取第一次的成绩，带考试所在月份。
     */
    private Reply userExamList(Request req, JsonObject student) {
        YearMonth ym = month(req);
        String code = req.param("specialtyCode");
        if (Data.isEmpty(code)) {
            throw new Reply.Refused(Reply.PARAMETER_EMPTY);
        }
        int monthDays = req.intParam("monthDays", ym.lengthOfMonth());
        LocalDate to = ym.atDay(Math.max(1, Math.min(monthDays, ym.lengthOfMonth())));
        // 开始日不晚于月末的最晚学年，没有时只取这个月
        LocalDate yearStart = null;
        for (JsonElement e : Data.array(student, "academicYears")) {
            LocalDate start = Data.date(Data.str(e.getAsJsonObject(), "startTime"));
            if (!start.isAfter(to) && (yearStart == null || start.isAfter(yearStart))) {
                yearStart = start;
            }
        }
        LocalDate from = yearStart != null ? yearStart : ym.atDay(1);
        Set<String> papers = new LinkedHashSet<String>();
        JsonArray list = new JsonArray();
        for (JsonObject r : records(Data.str(student, "id"), from, to, EXAM)) {
            if (code.equals(Data.str(r, "specialtyCode")) && papers.add(Data.str(r, "activityName"))) {
                JsonObject o = new JsonObject();
                o.addProperty("finalScore", Data.num(r, "examScore", 0));
                o.addProperty("month", Data.date(Data.str(r, "startTime")).getMonthValue());
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("userExamList", list);
        return Reply.portal(Reply.OK, out);
    }
}

/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动和登录的接口：版本、登录、有效期、图片验证码和短信、头像，
 * 以及登录后马上要的两个校园接口（学年、班级群和成员）。
 * 别的处理类可用这里的 userInfo / putChild / bindUser / putVersion / dateTime 拼同样的字段，用 checkMobile 查手机号。
 */
public class AccountHandlers implements Router.Endpoint {

    /**
     * 各屏验证图片验证码用的盐（MD5Util.md5(答案, 盐)），按 type：
     * 1 RegisterActivity，2 ResePasswordActivity，4/6 ChangeyPhoneActivity（绑定/更换手机）。
     */
    static final Map<String, String> CAPTCHA_SALTS = new HashMap<String, String>();

    static {
        CAPTCHA_SALTS.put("1", "tvqlnyxhdotomidjhyfn212m0hhus7emcy9n");
        CAPTCHA_SALTS.put("2", "YOUR_MD5_SALT");
        CAPTCHA_SALTS.put("4", "MD5_SALT_PLACEHOLDER");
        CAPTCHA_SALTS.put("6", "MD5_SALT_PLACEHOLDER");
    }

    private final Data mData;

    public AccountHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("mobileversion/findNewVersion.do", this);
        router.portal("user/login.do", this);
        router.portal("userorder/outOfDate.do", this);
        router.portal("bind/randImage.do", this);
        router.portal("bind/sendSms.do", this);
        router.campus("mobile/student/common/findSybStudentAcademicYear.do", this);
        router.campus("mobile/instantmessaging/getGroupAndMembersForParent.do", this);
        router.raw("picture/viewImage.do", this);
        router.raw("mobile/picture/viewImage.do", this);
        router.raw("upload/", this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.equals("mobileversion/findNewVersion.do")) {
            return findNewVersion(req);
        } else if (path.equals("user/login.do")) {
            return login(req);
        } else if (path.equals("userorder/outOfDate.do")) {
            return outOfDate(req);
        } else if (path.equals("bind/randImage.do")) {
            return randImage(req);
        } else if (path.equals("bind/sendSms.do")) {
            return sendSms(req);
        } else if (path.equals("mobile/student/common/findSybStudentAcademicYear.do")) {
            return findSybStudentAcademicYear(req);
        } else if (path.equals("mobile/instantmessaging/getGroupAndMembersForParent.do")) {
            return getGroupAndMembersForParent(req);
        } else if (path.endsWith("picture/viewImage.do")) {
            return viewImage(req);
        } else if (path.startsWith("upload/")) {
            byte[] png = mData.image(path.substring("upload/".length()));
            return png == null ? Reply.httpError(404) : Reply.bytes("image/png", png);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 版本

    /** 某类型（1 android）的最新版本，没有时为 null */
    private static JsonObject latestVersion(Data data, int type, String baseUrl) {
        JsonObject best = null;
        for (JsonObject v : data.filter("mobileVersions", "mobileVersionType", null)) {
            if (Data.num(v, "mobileVersionType", 0) == type
                    && (best == null || Data.num(v, "mobileVersion", 0) > Data.num(best, "mobileVersion", 0))) {
                best = v;
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("mobileVersion", Data.num(best, "mobileVersion", 0));
        out.addProperty("mustUpdate", Data.num(best, "mustUpdate", 2));
        out.addProperty("title", Data.str(best, "title"));
        String url = Data.str(best, "mobileVersionUrl");
        out.addProperty("mobileVersionUrl", url != null && url.startsWith("/") ? baseUrl + url : url);
        return out;
    }

    /** 应答里的设备系统 moblieOS 和它的最新版本 mobileVersionEntity（deviceType 1 android，2 ios） */
    static void putVersion(Data data, JsonObject out, String deviceType, String baseUrl) {
        out.addProperty("moblieOS", "1".equals(deviceType) ? "android" : "ios");
        JsonObject version = latestVersion(data, Integer.parseInt(deviceType), baseUrl);
        if (version != null) {
            out.add("mobileVersionEntity", version);
        }
    }

    private Reply findNewVersion(Request req) {
        int type = req.intParam("mobileVersionType", 0);
        if (type == 0) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        JsonObject v = latestVersion(mData, type, req.baseUrl());
        return v == null ? Reply.portalError(Reply.NO_FIND_VERSION) : Reply.portal(Reply.OK, v);
    }

    // ---------------------------------------------------------------- 登录

    private Reply login(Request req) {
        String name = req.param("userName");
        String password = req.param("password");
        if (Data.isEmpty(name) || Data.isEmpty(password)) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        String deviceType = req.param("deviceType");
        if (!"1".equals(deviceType) && !"2".equals(deviceType)) {
            return Reply.portalError(Reply.DEVICE_TYPE_ERROR);
        }
        name = name.trim();
        JsonObject parent = mData.parentByLogin(name);
        if (parent == null) {
            // 学生或老师的账号密码对，但这是家长端：没有权限
            JsonObject other = mData.find("students", "userName", name);
            if (other == null) {
                other = mData.find("teachers", "userName", name);
            }
            if (other != null && password.equals(Data.str(other, "password"))) {
                return Reply.portalError(Reply.NO_RIGHT);
            }
            return Reply.portalError(Reply.USERNAME_OR_PASSWORD_ERROR);
        }
        if (!password.equals(Data.str(parent, "password"))) {
            return Reply.portalError(Reply.USERNAME_OR_PASSWORD_ERROR);
        }
        // 用手机号登录，但手机号还没验证
        if (name.equals(Data.str(parent, "mobile")) && !name.equals(Data.str(parent, "userName"))
                && Data.num(parent, "isValidMobile", 2) != 1) {
            return Reply.portalError(Reply.NO_VALIDATE_MOBILE);
        }

        String parentId = Data.str(parent, "id");
        parent.addProperty("loginSize", Data.num(parent, "loginSize", 0) + 1);
        String sessionId = mData.openPortalSession(parentId);

        JsonObject out = new JsonObject();
        out.add("parentUser", userInfo(mData, parent, req.baseUrl()));
        out.addProperty("sessionId", sessionId);
        out.addProperty("loginSize", Data.num(parent, "loginSize", 1));
        putVersion(mData, out, deviceType, req.baseUrl());
        JsonObject binding = mData.currentBinding(parentId);
        int days = -1;
        if (binding != null) {
            putChild(mData, out, parent, binding, req.baseUrl());
            Integer left = mData.daysLeft(Data.str(mData.mainStudentOf(binding), "id"));
            days = left == null ? -1 : left.intValue();
        }
        out.addProperty("days", days);
        return Reply.portal(Reply.OK, out);
    }

    /**
     * 登录应答里孩子的部分（LoginEntity 读的字段）：mobileBindUser、studentUser（学生版）、
     * studentLastLoginTime、classLeaderId、mobileUserGrades、syb（实验班，带新开的 KEY_SESSIONID）、
     * sybClassLeaderId。切换孩子的接口也用它。
     */
    public static void putChild(Data data, JsonObject out, JsonObject parent, JsonObject binding, String baseUrl) {
        out.add("mobileBindUser", bindUser(data, binding, baseUrl));

        JsonObject xsb = data.xsbStudentOf(binding);
        if (xsb != null) {
            out.add("studentUser", userInfo(data, xsb, baseUrl));
            out.addProperty("studentLastLoginTime", dateTime(Data.str(xsb, "lastLoginTime")));
            out.addProperty("classLeaderId", Data.str(xsb, "classLeaderId"));
            JsonArray grades = new JsonArray();
            for (JsonElement e : Data.array(xsb, "academicYears")) {
                JsonObject y = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("academicYear", Data.num(y, "academicYear", 0));
                g.addProperty("startTime", Data.str(y, "startTime"));
                g.addProperty("endTime", Data.str(y, "endTime"));
                grades.add(g);
            }
            out.add("mobileUserGrades", grades);
        }
        JsonObject syb = data.sybStudentOf(binding);
        if (syb != null) {
            JsonObject klass = data.klass(Data.str(syb, "klassId"));
            JsonObject sybOut = new JsonObject();
            sybOut.addProperty("sybStudentLastLoginTime", dateTime(Data.str(syb, "lastLoginTime")));
            sybOut.addProperty("schoolName", Data.str(klass, "schoolName"));
            sybOut.addProperty("KEY_SESSIONID", data.openCampusSession(Data.str(parent, "id"), Data.str(syb, "id")));
            sybOut.add("student", userInfo(data, syb, baseUrl));
            out.add("syb", sybOut);
            out.addProperty("sybClassLeaderId", Data.str(klass, "leaderId"));
        }
    }

    /** 一条绑定（MobileBindUser 的字段）：id、userId（主账号）、userName、realName、absImagePath */
    public static JsonObject bindUser(Data data, JsonObject binding, String baseUrl) {
        JsonObject main = data.mainStudentOf(binding);
        JsonObject o = new JsonObject();
        o.addProperty("id", Data.str(binding, "id"));
        o.addProperty("userId", Data.str(main, "id"));
        o.addProperty("userName", Data.str(main, "userName"));
        o.addProperty("realName", Data.str(main, "realName"));
        o.addProperty("absImagePath", Data.absImagePath(baseUrl, Data.str(main, "imagePath")));
        return o;
    }

    /** UserInfoEntity 的字段：家长、学生（state 由订单算出）都用它 */
    public static JsonObject userInfo(Data data, JsonObject user, String baseUrl) {
        JsonObject u = new JsonObject();
        u.addProperty("id", Data.str(user, "id"));
        u.addProperty("userName", Data.str(user, "userName"));
        u.addProperty("realName", Data.str(user, "realName"));
        u.addProperty("mobile", Data.str(user, "mobile"));
        u.addProperty("isValidMobile", Data.num(user, "isValidMobile", 2));
        u.addProperty("gender", Data.num(user, "gender", 0));
        u.addProperty("imagePath", Data.str(user, "imagePath"));
        u.addProperty("absImagePath", Data.absImagePath(baseUrl, Data.str(user, "imagePath")));
        u.addProperty("gradeCode", Data.str(user, "gradeCode"));
        if (Data.str(user, "platform") != null) {
            u.addProperty("isInit", Data.num(user, "isInit", 1));
            u.addProperty("state", data.studentState(user));
            u.addProperty("klassName", Data.str(data.klass(Data.str(user, "klassId")), "name"));
        } else {
            u.addProperty("state", Data.num(user, "state", 1));
        }
        return u;
    }

    /** 种子里的日期补成 "yyyy-MM-dd HH:mm:ss"（GsonUtils 读的格式），null 原样 */
    public static String dateTime(String s) {
        if (s == null || s.length() != 10) {
            return s;
        }
        return s + " 00:00:00";
    }

    // ---------------------------------------------------------------- 有效期

    /** 学生的剩余天数（userId 不给时取当前孩子的主账号） */
    private Reply outOfDate(Request req) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        String studentId = mData.childId(Data.str(parent, "id"), req.param("userId"));
        Integer days = mData.daysLeft(studentId);
        if (days == null) {
            return Reply.portalError(Reply.ORDER_UNEXIST);
        }
        JsonObject out = new JsonObject();
        out.addProperty("days", days);
        out.addProperty("endTime", mData.orderEnd(studentId).toString());
        return Reply.portal(Reply.OK, out);
    }

    // ---------------------------------------------------------------- 图片验证码和短信

    /** 手机号按流程类型能不能用：1/4/6 要没人用过，2（找回密码）要是某家长的；0 为可以 */
    static int checkMobile(Data data, String mobile, String type) {
        if (Data.isEmpty(mobile)) {
            return Reply.MOBILE_EMPTY;
        }
        if (!mobile.matches("1\\d{10}") || !CAPTCHA_SALTS.containsKey(type)) {
            return Reply.PARAMETER_EXCEPTION;
        }
        boolean used = data.parentByMobile(mobile) != null;
        if ("2".equals(type)) {
            return used ? Reply.OK : Reply.NO_VALIDATE_MOBILE;
        }
        return used ? Reply.HAD_MOBILE : Reply.OK;
    }

    private Reply randImage(Request req) {
        String mobile = req.param("mobile");
        String type = req.param("type");
        int check = checkMobile(mData, mobile, type);
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        String answer = mData.newCaptcha(mobile, type);
        JsonObject out = new JsonObject();
        out.addProperty("code", Router.hex("MD5", answer.toLowerCase() + CAPTCHA_SALTS.get(type)));
        out.addProperty("base64Image", Base64.getEncoder().encodeToString(Pictures.captcha(answer)));
        out.addProperty("message", "成功");
        return Reply.portal(Reply.OK, out);
    }

    private Reply sendSms(Request req) {
        String mobile = req.param("mobile");
        String type = req.param("bindType");
        int check = checkMobile(mData, mobile, type);
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        if (mData.millisSinceLastSms(mobile) < Data.SMS_INTERVAL_MILLIS) {
            return Reply.portalError(Reply.OPTION_FREQUENT);
        }
        check = mData.useCaptcha(mobile, type, req.param("code"));
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        mData.sendSms(mobile, type);
        return Reply.portalOk("验证码已发送");
    }

    // ---------------------------------------------------------------- 头像

    /** POST imagePath/deviceId/sessionId，给 PNG 字节；会话不在 403，没有这张图 404 */
    private Reply viewImage(Request req) {
        if (mData.parentOfSession(req.param("sessionId")) == null) {
            return Reply.httpError(403);
        }
        byte[] png = mData.image(req.param("imagePath"));
        return png == null ? Reply.httpError(404) : Reply.bytes("image/png", png);
    }

    // ---------------------------------------------------------------- 校园：学年、班级群

    /** 会话里实验班学生的学年（SybStudentAcademicYearEntity） */
    private Reply findSybStudentAcademicYear(Request req) {
        JsonObject student = mData.student(Data.str(req.campusSession(), "sybStudentId"));
        if (student == null) {
            return Reply.campusError(Reply.CAMPUS_NOT_STUDENT);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Data.array(student, "academicYears")) {
            JsonObject y = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            int year = Data.num(y, "academicYear", 0);
            o.addProperty("academicYear", year);
            o.addProperty("academicYearName", year + "-" + (year + 1) + "学年");
            o.addProperty("startTime", dateTime(Data.str(y, "startTime")));
            o.addProperty("endTime", dateTime(Data.str(y, "endTime")));
            String grade = Data.str(y, "gradeCode");
            o.addProperty("gradeCode", grade != null ? grade : Data.str(student, "gradeCode"));
            o.addProperty("klassId", Data.str(student, "klassId"));
            o.addProperty("studentId", Data.str(student, "id"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sybStudentAcademicYearCount", list.size());
        out.add("sybStudentAcademicYear", list);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** 会话里学生所在班的群、老师、班主任和家长（ContactInfoEntity） */
    private Reply getGroupAndMembersForParent(Request req) {
        JsonObject session = req.campusSession();
        String userName = req.param("userName");
        if (Data.isEmpty(userName)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        JsonObject parent = mData.parent(Data.str(session, "parentId"));
        if (!userName.equals(Data.str(parent, "userName"))) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        JsonObject student = mData.student(Data.str(session, "sybStudentId"));
        JsonObject klass = mData.klass(Data.str(student, "klassId"));
        if (klass == null) {
            return Reply.campusError(Reply.CAMPUS_FAIL);
        }
        String base = req.baseUrl();
        JsonObject out = new JsonObject();

        JsonObject group = new JsonObject();
        group.addProperty("groupId", Data.str(klass, "groupId"));
        group.addProperty("groupName", Data.str(klass, "groupName"));
        group.addProperty("groupImagePath", Data.absImagePath(base, Data.str(klass, "groupImagePath")));
        out.add("groupInfo", group);

        JsonArray teachers = new JsonArray();
        for (JsonElement id : Data.array(klass, "teacherIds")) {
            JsonObject t = mData.teacher(id.getAsString());
            if (t == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("teacherId", Data.str(t, "id"));
            o.addProperty("userName", Data.str(t, "userName"));
            o.addProperty("teacherRealName", Data.str(t, "realName"));
            o.addProperty("specialtyCode", Data.str(t, "specialtyCode"));
            o.addProperty("absImagePath", Data.absImagePath(base, Data.str(t, "imagePath")));
            teachers.add(o);
        }
        out.add("klassTeachers", teachers);

        JsonObject leader = mData.teacher(Data.str(klass, "leaderId"));
        if (leader != null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Data.str(leader, "id"));
            o.addProperty("userName", Data.str(leader, "userName"));
            o.addProperty("realName", Data.str(leader, "realName"));
            o.addProperty("specialtyCode", Data.str(leader, "specialtyCode"));
            o.addProperty("absImagePath", Data.absImagePath(base, Data.str(leader, "imagePath")));
            out.add("klassLeader", o);
        }

        // 班里每个实验班学生的家长（经绑定找）
        JsonArray parents = new JsonArray();
        List<JsonObject> classmates = mData.filter("students", "klassId", Data.str(klass, "id"));
        for (JsonObject b : mData.filter("bindings", "parentId", null)) {
            JsonObject s = mData.sybStudentOf(b);
            if (s == null || !classmates.contains(s)) {
                continue;
            }
            JsonObject p = mData.parent(Data.str(b, "parentId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Data.str(p, "id"));
            o.addProperty("userName", Data.str(p, "userName"));
            o.addProperty("realName", Data.str(p, "realName"));
            o.addProperty("absImagePath", Data.absImagePath(base, Data.str(p, "imagePath")));
            o.addProperty("studentId", Data.str(s, "id"));
            o.addProperty("studentRealName", Data.str(s, "realName"));
            parents.add(o);
        }
        out.addProperty("parentCount", parents.size());
        out.add("parentList", parents);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }
}

/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 服务器的数据：种子文件读进内存（每种数据一个 JSON 数组，记录是 JsonObject），
 * 改数据的请求直接改这些记录；另有会话、图片验证码、短信码和图片，只在内存里。
 * 所有方法在 Router 持有本对象的锁时调用；测试用的方法自己加锁。
 */
public class Data {

    /** 种子文件，相对项目目录 */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** 图片验证码有效 5 分钟，短信码 10 分钟，同一手机两条短信至少隔 120 秒 */
    static final long CAPTCHA_MILLIS = 5 * 60 * 1000L;
    static final long SMS_MILLIS = 10 * 60 * 1000L;
    static final long SMS_INTERVAL_MILLIS = 120 * 1000L;

    /** 种子和应答里的时间格式 */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject mRoot;
    /** sessionId -> 家长 id */
    private final Map<String, String> mPortalSessions = new HashMap<String, String>();
    private final Map<String, JsonObject> mCampusSessions = new HashMap<String, JsonObject>();
    /** 手机|类型 -> {answer, time} */
    private final Map<String, JsonObject> mCaptchas = new HashMap<String, JsonObject>();
    /** 手机|类型 -> {code, time} */
    private final Map<String, JsonObject> mSmsCodes = new HashMap<String, JsonObject>();
    /** 手机 -> 最后一条短信 {code, time} */
    private final Map<String, JsonObject> mLastSms = new HashMap<String, JsonObject>();
    /** 图片路径 -> PNG */
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
    private final SecureRandom mRandom = new SecureRandom();
    private int mNextId = 1;

    private Data(JsonObject root) {
        mRoot = root;
    }

    /** 读种子文件 */
    public static Data load(String seedPath) throws IOException {
        Path path = Paths.get(seedPath);
        Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8);
        try {
            return new Data(JsonParser.parseReader(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
    }

    // ---------------------------------------------------------------- 通用查找

    /** 一种数据的全部记录（没有就建一个空数组） */
    public JsonArray list(String kind) {
        JsonElement e = mRoot.get(kind);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            mRoot.add(kind, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** 某字段等于 value 的第一条记录 */
    public JsonObject find(String kind, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** 某字段等于 value 的全部记录（value 为 null 时给全部） */
    public List<JsonObject> filter(String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    /** 新记录的 id */
    public String newId(String prefix) {
        return prefix + System.currentTimeMillis() + "-" + (mNextId++);
    }

    /** 字段的字符串值，缺少或 null 时为 null */
    public static String str(JsonObject o, String field) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 字段的整数值 */
    public static int num(JsonObject o, String field, int def) {
        String s = str(o, field);
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 记录里的数组字段（没有就建一个） */
    static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(field, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** 数组字段里有没有 value */
    static boolean contains(JsonObject o, String field, String value) {
        return value != null && array(o, field).contains(new JsonPrimitive(value));
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" 的日期 */
    static LocalDate date(String s) {
        return LocalDate.parse(s.substring(0, 10));
    }

    /** "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"（当天 0 点） */
    static LocalDateTime time(String s) {
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s, DATE_TIME);
    }

    /** 同上的毫秒（本机时区），空为 null */
    static Long millis(String s) {
        return isEmpty(s) ? null : time(s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** 按 sequence 新的（大的）在前 */
    static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return Integer.compare(num(b, "sequence", 0), num(a, "sequence", 0));
        }
    };

    // ---------------------------------------------------------------- 人和班级

    /** 家长：按用户名或手机号 */
    public JsonObject parentByLogin(String name) {
        JsonObject p = find("parents", "userName", name);
        return p != null ? p : find("parents", "mobile", name);
    }

    public JsonObject parentByMobile(String mobile) {
        return find("parents", "mobile", mobile);
    }

    public JsonObject parent(String id) {
        return find("parents", "id", id);
    }

    /** 学生（学生版 platform=xsb，实验班 platform=syb） */
    public JsonObject student(String id) {
        return find("students", "id", id);
    }

    /** 学习账号和密码对应的学生：有一个为空拒绝为 102，不对为 107 */
    public JsonObject studentByLogin(String userName, String password) {
        if (isEmpty(userName) || isEmpty(password)) {
            throw new Reply.Refused(Reply.PARAMETER_EMPTY);
        }
        JsonObject student = find("students", "userName", userName.trim());
        if (student == null || !password.equals(str(student, "password"))) {
            throw new Reply.Refused(Reply.USERNAME_OR_PASSWORD_ERROR);
        }
        return student;
    }

    public JsonObject teacher(String id) {
        return find("teachers", "id", id);
    }

    public JsonObject klass(String id) {
        return find("klasses", "id", id);
    }

    /** 学科（专业）编码的名称 */
    public String specialtyName(String code) {
        return str(find("specialties", "specialtyCode", code), "specialtyName");
    }

    // ---------------------------------------------------------------- 绑定

    /** 家长的全部绑定 {id, parentId, studentId, current} */
    public List<JsonObject> bindings(String parentId) {
        return filter("bindings", "parentId", parentId);
    }

    /** 家长当前的孩子（current 的那条，否则第一条），没有绑定时为 null */
    public JsonObject currentBinding(String parentId) {
        List<JsonObject> list = bindings(parentId);
        for (JsonObject b : list) {
            if ("true".equals(str(b, "current"))) {
                return b;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /** 把某条绑定设为家长的当前孩子 */
    public void setCurrentBinding(String parentId, JsonObject binding) {
        for (JsonObject b : bindings(parentId)) {
            b.addProperty("current", b == binding);
        }
    }

    /** 绑定的学生版学生（没有时为 null） */
    public JsonObject xsbStudentOf(JsonObject binding) {
        JsonObject s = student(str(binding, "studentId"));
        return s != null && "xsb".equals(str(s, "platform")) ? s : null;
    }

    /** 绑定的实验班学生：绑的就是实验班账号，或学生版账号连着的实验班账号 */
    public JsonObject sybStudentOf(JsonObject binding) {
        JsonObject s = student(str(binding, "studentId"));
        if (s == null) {
            return null;
        }
        if ("syb".equals(str(s, "platform"))) {
            return s;
        }
        return student(str(s, "sybStudentId"));
    }

    /** 绑定的主账号：学生版优先，否则实验班（订单、剩余天数看它） */
    public JsonObject mainStudentOf(JsonObject binding) {
        JsonObject x = xsbStudentOf(binding);
        return x != null ? x : sybStudentOf(binding);
    }

    /** 绑定了这个学生（任一平台）的家长 id，没有时为 null */
    public String parentIdOf(String studentId) {
        for (JsonObject b : filter("bindings", "parentId", null)) {
            if (studentId.equals(str(xsbStudentOf(b), "id")) || studentId.equals(str(sybStudentOf(b), "id"))) {
                return str(b, "parentId");
            }
        }
        return null;
    }

    /** 学生（任一平台）是否是这个家长的某个孩子 */
    public boolean isBoundTo(String parentId, String studentId) {
        return parentId.equals(parentIdOf(studentId));
    }

    /** 家长的主账号为 studentId 的那条绑定（mobileBindUser.userId），没有时为 null */
    public JsonObject bindingOf(String parentId, String studentId) {
        for (JsonObject b : bindings(parentId)) {
            if (studentId != null && studentId.equals(str(mainStudentOf(b), "id"))) {
                return b;
            }
        }
        return null;
    }

    /** 新绑定：家长还没有孩子时成为当前孩子 */
    public JsonObject addBinding(String parentId, String studentId) {
        JsonObject b = new JsonObject();
        b.addProperty("id", newId("b"));
        b.addProperty("parentId", parentId);
        b.addProperty("studentId", studentId);
        b.addProperty("current", currentBinding(parentId) == null);
        list("bindings").add(b);
        return b;
    }

    /**
     * 请求里的孩子：studentId 为空时取当前孩子的主账号。
     * 家长没有孩子拒绝为 131，不是这个家长的孩子为 6
     */
    public String childId(String parentId, String studentId) {
        if (isEmpty(studentId)) {
            JsonObject binding = currentBinding(parentId);
            if (binding == null) {
                throw new Reply.Refused(Reply.USER_NOT_HAVE_RELATION);
            }
            return str(mainStudentOf(binding), "id");
        }
        if (!isBoundTo(parentId, studentId)) {
            throw new Reply.Refused(Reply.NO_RIGHT);
        }
        return studentId;
    }

    // ---------------------------------------------------------------- 订单（有效期）

    public LocalDate today() {
        return LocalDate.now();
    }

    /** 学生最晚的订单结束日，没有订单时为 null */
    public LocalDate orderEnd(String studentId) {
        if (studentId == null) {
            return null;
        }
        LocalDate last = null;
        for (JsonObject o : filter("orders", "studentId", studentId)) {
            LocalDate end = date(str(o, "endTime"));
            if (last == null || end.isAfter(last)) {
                last = end;
            }
        }
        return last;
    }

    /** 剩余天数：结束日减今天（今天结束为 0，已过为负），没有订单时为 null */
    public Integer daysLeft(String studentId) {
        LocalDate end = orderEnd(studentId);
        return end == null ? null : Integer.valueOf((int) ChronoUnit.DAYS.between(today(), end));
    }

    /** StudentStateTypeEnum：有订单在期内 1 启用，否则 2 过期 */
    public int studentState(JsonObject student) {
        Integer days = daysLeft(str(student, "id"));
        return days != null && days.intValue() >= 0 ? 1 : 2;
    }

    /** 把学生最晚那张订单的结束日改成 end（没有订单就新开一张） */
    public synchronized void setOrderEnd(String studentId, LocalDate end) {
        JsonObject latest = null;
        for (JsonObject o : filter("orders", "studentId", studentId)) {
            if (latest == null || str(o, "endTime").compareTo(str(latest, "endTime")) > 0) {
                latest = o;
            }
        }
        if (latest == null) {
            latest = new JsonObject();
            latest.addProperty("id", newId("o"));
            latest.addProperty("studentId", studentId);
            latest.add("courses", new JsonArray());
            latest.addProperty("startTime", today().toString());
            list("orders").add(latest);
        }
        latest.addProperty("endTime", end.toString());
    }

    /** 学生订单里的课程（inForce 时只看没结束的订单），不重复；studentId 为 null 时没有 */
    public List<JsonObject> courses(String studentId, boolean inForce) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (studentId == null) {
            return out;
        }
        for (JsonObject order : filter("orders", "studentId", studentId)) {
            if (inForce && date(str(order, "endTime")).isBefore(today())) {
                continue;
            }
            for (JsonElement code : array(order, "courseCodes")) {
                JsonObject course = find("courses", "code", code.getAsString());
                if (course != null && !out.contains(course)) {
                    out.add(course);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- 会话

    /** 门户会话（登录时开），返回 sessionId */
    public String openPortalSession(String parentId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        mPortalSessions.put(id, parentId);
        return id;
    }

    /** 会话对应的家长，会话不在时为 null */
    public JsonObject parentOfSession(String sessionId) {
        return sessionId == null ? null : parent(mPortalSessions.get(sessionId));
    }

    /** 校园会话（登录时为实验班孩子开），返回 KEY_SESSIONID */
    public String openCampusSession(String parentId, String sybStudentId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = new JsonObject();
        s.addProperty("parentId", parentId);
        s.addProperty("sybStudentId", sybStudentId);
        mCampusSessions.put(id, s);
        return id;
    }

    /** 校园会话 {parentId, sybStudentId}，不在时为 null */
    public JsonObject campusSession(String key) {
        return key == null ? null : mCampusSessions.get(key);
    }

    // ---------------------------------------------------------------- 图片验证码和短信

    private static String key(String mobile, String type) {
        return mobile + "|" + type;
    }

    /** 新的图片验证码答案（4 位数字），记在手机+类型下 */
    public String newCaptcha(String mobile, String type) {
        String answer = digits(4);
        JsonObject c = new JsonObject();
        c.addProperty("answer", answer);
        c.addProperty("time", System.currentTimeMillis());
        mCaptchas.put(key(mobile, type), c);
        return answer;
    }

    /** 查输入的图片验证码：0 对（用掉），132 没填，133 不对或过期 */
    public int useCaptcha(String mobile, String type, String typed) {
        if (isEmpty(typed)) {
            return Reply.IMAGE_CAPTCHA_NULL;
        }
        JsonObject c = mCaptchas.get(key(mobile, type));
        if (c == null || System.currentTimeMillis() - c.get("time").getAsLong() > CAPTCHA_MILLIS
                || !str(c, "answer").equalsIgnoreCase(typed.trim())) {
            return Reply.ERROR_IMAGE_CAPTCHA;
        }
        mCaptchas.remove(key(mobile, type));
        return Reply.OK;
    }

    /** 距离上次给这个手机发短信的毫秒数，没发过时为 Long.MAX_VALUE */
    public long millisSinceLastSms(String mobile) {
        JsonObject last = mLastSms.get(mobile);
        return last == null ? Long.MAX_VALUE : System.currentTimeMillis() - last.get("time").getAsLong();
    }

    /** "发"一条短信码（6 位数字）：记下并打印，返回码 */
    public String sendSms(String mobile, String type) {
        String code = digits(6);
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("time", System.currentTimeMillis());
        mSmsCodes.put(key(mobile, type), s);
        mLastSms.put(mobile, s);
        // The code is only printed to standard output and kept in memory; no SMS reaches the
        // phone, unlike the real portal, whose codes are delivered by text message. Tests get the
        // code through lastSmsCode instead.
        System.out.println("[stub-server] SMS to " + mobile + " (type " + type + "): " + code);
        return code;
    }

    /**
     * 查短信码（register / resetPassword / bindingMobile / changeMobile 用）：
     * 0 对（用掉），122 没有或不对，123 过期。
     */
    public int useSmsCode(String mobile, String type, String code) {
        JsonObject s = mSmsCodes.get(key(mobile, type));
        if (s == null || isEmpty(code) || !str(s, "code").equals(code.trim())) {
            return Reply.WRONG_CAPTCHA;
        }
        if (System.currentTimeMillis() - s.get("time").getAsLong() > SMS_MILLIS) {
            return Reply.EXPIRED_CAPTCHA;
        }
        mSmsCodes.remove(key(mobile, type));
        return Reply.OK;
    }

    /** 最后发给这个手机的短信码（测试读） */
    public synchronized String lastSmsCode(String mobile) {
        JsonObject last = mLastSms.get(mobile);
        return last == null ? null : str(last, "code");
    }

    /** 当前的图片验证码答案（测试读） */
    public synchronized String captchaAnswer(String mobile, String type) {
        return str(mCaptchas.get(key(mobile, type)), "answer");
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + mRandom.nextInt(10)));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- 图片

    /**
     * 图片路径的 PNG：上传过的原样给；种子里的人/群的头像路径第一次要时画出来（颜色由 id 定）；
     * 都不是时为 null。
     */
    public byte[] image(String path) {
        if (isEmpty(path)) {
            return null;
        }
        byte[] png = mImages.get(path);
        if (png == null) {
            String owner = imageOwner(path);
            if (owner != null) {
                png = Pictures.avatar(owner);
                mImages.put(path, png);
            }
        }
        return png;
    }

    /** 存一张图片（上传头像用） */
    public void putImage(String path, byte[] png) {
        mImages.put(path, png);
    }

    private String imageOwner(String path) {
        String[] kinds = { "parents", "students", "teachers" };
        for (String kind : kinds) {
            JsonObject o = find(kind, "imagePath", path);
            if (o != null) {
                return str(o, "id");
            }
        }
        JsonObject k = find("klasses", "groupImagePath", path);
        return k == null ? null : str(k, "groupId");
    }

    /** 图片的绝对地址（App 直接 GET 它），路径为空时为 null */
    public static String absImagePath(String baseUrl, String path) {
        return isEmpty(path) ? null : baseUrl + "/upload/" + path;
    }
}

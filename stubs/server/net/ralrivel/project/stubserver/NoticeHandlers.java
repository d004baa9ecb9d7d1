/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 通知和发现的接口：
 * 门户的系统/网校通知（appparentmessage）和它们的网页（notice/…），
 * 校园的班级通知（klassmessage），门户的发现（appnotice）和发现的图片。
 */
public class NoticeHandlers implements Router.Endpoint {

    /** 门户列表每页条数（FamilyCampConstant.PAGESIZE） */
    static final int PAGE_SIZE = 10;

    private final Data mData;

    public NoticeHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("appparentmessage/findAppParentMessageList.do", this);
        router.campus("mobile/student/klassmessage/findNotifyListForParent.do", this);
        router.campus("mobile/student/klassmessage/findNotifyForParentByMessageId.do", this);
        router.campus("mobile/student/klassmessage/createNotifyReadLogForParent.do", this);
        router.portal("appnotice/findFirstTimeNotice.do", this);
        router.portal("appnotice/findNewNotice.do", this);
        router.portal("appnotice/findHistoryNotice.do", this);
        router.portal("appnotice/findById.do", this);
        router.raw("notice/", this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.equals("appparentmessage/findAppParentMessageList.do")) {
            return findAppParentMessageList(req);
        } else if (path.equals("mobile/student/klassmessage/findNotifyListForParent.do")) {
            return findNotifyListForParent(req);
        } else if (path.equals("mobile/student/klassmessage/findNotifyForParentByMessageId.do")) {
            return findNotifyForParentByMessageId(req);
        } else if (path.equals("mobile/student/klassmessage/createNotifyReadLogForParent.do")) {
            return createNotifyReadLogForParent(req);
        } else if (path.startsWith("appnotice/")) {
            return appNotice(req);
        } else if (path.startsWith("notice/")) {
            return noticePage(req);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 系统通知、网校通知（门户）

    /**
     * type 1 系统 / 2 网校；direction 1 最新一页，2 序列号小于 sequence 的一页；新的在前。
     * 只给请求里的孩子（studentId / sybStudentId，须是会话家长的孩子）能看的：studentIds 为空的人人可看。
     */
    private Reply findAppParentMessageList(Request req) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        String parentId = Data.str(parent, "id");
        List<String> students = new ArrayList<String>();
        for (String key : new String[] { "studentId", "sybStudentId" }) {
            if (req.has(key)) {
                if (!mData.isBoundTo(parentId, req.param(key))) {
                    return Reply.portalError(Reply.NO_RIGHT);
                }
                students.add(req.param(key));
            }
        }
        int type = req.intParam("type", 0);
        int direction = req.intParam("direction", 1);
        int before = req.intParam("sequence", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : mData.filter("notices", "type", String.valueOf(type))) {
            if (!visibleTo(n, students)) {
                continue;
            }
            if (direction == 2 && Data.num(n, "sequence", 0) >= before) {
                continue;
            }
            rows.add(n);
        }
        rows.sort(Data.NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject n : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("sequence", Data.num(n, "sequence", 0));
            o.addProperty("url", req.baseUrl() + Data.str(n, "url") + "?sequence=" + Data.num(n, "sequence", 0));
            o.addProperty("title", Data.str(n, "title"));
            o.addProperty("introduction", Data.str(n, "introduction"));
            o.addProperty("isRead", Data.contains(n, "readBy", parentId) ? 1 : 2);
            o.addProperty("createTime", Data.millis(Data.str(n, "createTime")));
            out.add(o);
        }
        return Reply.portal(Reply.OK, out);
    }

    /**
     * 通知的网页（列表给的 url，App 追加 &sessionId=…&deviceId=…）：会话有效时记家长已读。
     * 页面带 eduplayer 播放器（App 调 eduplayer.getPlayer('v_player_video_div').play()/pause()）。
     */
    private Reply noticePage(Request req) {
        JsonObject notice = mData.find("notices", "url", "/" + req.path());
        if (notice == null) {
            return Reply.httpError(404);
        }
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.httpError(403);
        }
        JsonArray readBy = Data.array(notice, "readBy");
        if (!Data.contains(notice, "readBy", Data.str(parent, "id"))) {
            readBy.add(Data.str(parent, "id"));
        }
        String body = "<h3>" + html(Data.str(notice, "title")) + "</h3>"
                + "<p style=\"color:#999999\">" + html(Data.str(notice, "createTime")) + "</p>"
                + "<p>" + html(Data.str(notice, "introduction")) + "</p>"
                + player(Data.str(notice, "videoId"));
        return page(Data.str(notice, "title"), body);
    }

    // ---------------------------------------------------------------- 班级通知（校园）

    /** 会话的实验班学生（请求的 sybStudentId 须是它），不对时为 null */
    private JsonObject sessionStudent(Request req) {
        String sybStudentId = Data.str(req.campusSession(), "sybStudentId");
        if (sybStudentId == null || !sybStudentId.equals(req.param("sybStudentId"))) {
            return null;
        }
        return mData.student(sybStudentId);
    }

    /** 学生所在班的通知，新的在前 */
    private List<JsonObject> classNotices(JsonObject student) {
        List<JsonObject> rows = mData.filter("classNotices", "klassId", Data.str(student, "klassId"));
        rows.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Data.str(b, "createTime").compareTo(Data.str(a, "createTime"));
                return c != 0 ? c : Data.str(b, "id").compareTo(Data.str(a, "id"));
            }
        });
        return rows;
    }

    /** ClassNoticeEntity 的字段 */
    private JsonObject classNotice(JsonObject n, String sybStudentId) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", Data.str(n, "id"));
        o.addProperty("title", Data.str(n, "title"));
        o.addProperty("createTime", AccountHandlers.dateTime(Data.str(n, "createTime")));
        o.addProperty("content", Data.str(n, "content"));
        o.addProperty("teacherRealName", Data.str(mData.teacher(Data.str(n, "teacherId")), "realName"));
        o.addProperty("isRead", Data.contains(n, "readBy", sybStudentId));
        return o;
    }

    /** pageNo（从 1 起）、pageSize 分页；isUnRead 为班里还有未读 */
    private Reply findNotifyListForParent(Request req) {
        JsonObject student = sessionStudent(req);
        if (student == null) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        String sybStudentId = Data.str(student, "id");
        int pageSize = req.intParam("pageSize", PAGE_SIZE);
        int pageNo = req.intParam("pageNo", 1);
        if (pageSize < 1 || pageNo < 1) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        List<JsonObject> rows = classNotices(student);
        JsonArray list = new JsonArray();
        boolean unRead = false;
        for (int i = 0; i < rows.size(); i++) {
            if (!Data.contains(rows.get(i), "readBy", sybStudentId)) {
                unRead = true;
            }
            if (i >= (pageNo - 1) * pageSize && i < pageNo * pageSize) {
                list.add(classNotice(rows.get(i), sybStudentId));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("isUnRead", unRead);
        out.add("messageList", list);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** 学生班里的一条通知，不在班里时为 null */
    private JsonObject classNoticeOf(JsonObject student, String messageId) {
        JsonObject n = mData.find("classNotices", "id", messageId);
        return n != null && Data.str(student, "klassId").equals(Data.str(n, "klassId")) ? n : null;
    }

    private Reply findNotifyForParentByMessageId(Request req) {
        JsonObject student = sessionStudent(req);
        JsonObject n = student == null ? null : classNoticeOf(student, req.param("messageId"));
        if (n == null) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        JsonObject out = new JsonObject();
        out.add("messageInfo", classNotice(n, Data.str(student, "id")));
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** 记已读（已读过的不重复记） */
    private Reply createNotifyReadLogForParent(Request req) {
        JsonObject student = sessionStudent(req);
        JsonObject n = student == null ? null : classNoticeOf(student, req.param("messageId"));
        if (n == null) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        if (!Data.contains(n, "readBy", Data.str(student, "id"))) {
            Data.array(n, "readBy").add(Data.str(student, "id"));
        }
        return Reply.campus(Reply.CAMPUS_OK, new JsonObject());
    }

    // ---------------------------------------------------------------- 发现（门户）

    /**
     * findFirstTimeNotice：该类最新一页；findNewNotice：序列号大于 lastSequence 的全部；
     * findHistoryNotice：序列号小于 startSequence 的一页，标题含 searchTitle（非空时）；都是新的在前。
     * findById：一条（带正文）。孩子 id 给了就须是会话家长的孩子。
     */
    private Reply appNotice(Request req) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        for (String key : new String[] { "studentId", "sybStudentId" }) {
            if (req.has(key) && !mData.isBoundTo(Data.str(parent, "id"), req.param(key))) {
                return Reply.portalError(Reply.NO_RIGHT);
            }
        }
        String path = req.path();
        if (path.equals("appnotice/findById.do")) {
            JsonObject d = mData.find("discoveries", "id", req.param("appNoticeId"));
            return d == null ? Reply.portalError(Reply.PARAMETER_EXCEPTION)
                    : Reply.portal(Reply.OK, appNotice(d, req.baseUrl(), true));
        }
        if (!path.equals("appnotice/findFirstTimeNotice.do") && !path.equals("appnotice/findNewNotice.do")
                && !path.equals("appnotice/findHistoryNotice.do")) {
            return Reply.httpError(404);
        }
        if (!req.has("type")) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        String search = req.param("searchTitle");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : mData.filter("discoveries", "type", String.valueOf(req.intParam("type", 0)))) {
            long sequence = Data.num(d, "sequence", 0);
            if (path.equals("appnotice/findNewNotice.do") && sequence <= req.intParam("lastSequence", 0)) {
                continue;
            }
            if (path.equals("appnotice/findHistoryNotice.do")
                    && (sequence >= req.intParam("startSequence", 0)
                            || (!Data.isEmpty(search) && !Data.str(d, "title").contains(search.trim())))) {
                continue;
            }
            rows.add(d);
        }
        rows.sort(Data.NEWEST_FIRST);
        if (!path.equals("appnotice/findNewNotice.do")) {
            rows = rows.subList(0, Math.min(PAGE_SIZE, rows.size()));
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : rows) {
            out.add(appNotice(d, req.baseUrl(), false));
        }
        return Reply.portal(Reply.OK, out);
    }

    /** AppNotice 的字段；图片第一次给出时画一张（颜色由 id 定） */
    private JsonObject appNotice(JsonObject d, String baseUrl, boolean withContent) {
        String image = Data.str(d, "imagePath");
        if (!Data.isEmpty(image) && mData.image(image) == null) {
            mData.putImage(image, Pictures.avatar(Data.str(d, "id")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Data.str(d, "id"));
        o.addProperty("type", Data.num(d, "type", 0));
        o.addProperty("title", Data.str(d, "title"));
        o.addProperty("introduction", Data.str(d, "introduction"));
        o.addProperty("imagePath", Data.absImagePath(baseUrl, image));
        o.add("videoId", Data.str(d, "videoId") == null ? JsonNull.INSTANCE : new JsonPrimitive(Data.str(d, "videoId")));
        o.addProperty("sequence", Data.num(d, "sequence", 0));
        o.addProperty("createTime", AccountHandlers.dateTime(Data.str(d, "createTime")));
        if (withContent) {
            String content = Data.str(d, "content");
            o.addProperty("content", (content != null ? content : "<p>" + html(Data.str(d, "introduction")) + "</p>")
                    + (Data.str(d, "videoId") != null ? player(Data.str(d, "videoId")) : ""));
        }
        return o;
    }

    // ---------------------------------------------------------------- 工具

    /** studentIds 为空 = 人人可看，否则要和 students 有交集 */
    private static boolean visibleTo(JsonObject notice, List<String> students) {
        JsonArray ids = Data.array(notice, "studentIds");
        if (ids.size() == 0) {
            return true;
        }
        for (JsonElement e : ids) {
            if (students.contains(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * 网校的播放器：div v_player_video_div 和 eduplayer.getPlayer(id)，play/pause 记在 div 的 data-state 上
     * （替身没有视频文件，只显示在放哪个视频）
     */
    static String player(String videoId) {
        return "<div id=\"v_player_video_div\" data-video=\"" + html(videoId == null ? "" : videoId)
                + "\" data-state=\"stopped\">" + (videoId == null ? "" : "视频 " + html(videoId)) + "</div>"
                + "<script>var eduplayer = { getPlayer: function (id) { var el = document.getElementById(id);"
                + " function set(state, text) { if (el && el.getAttribute('data-video')) {"
                + " el.setAttribute('data-state', state); el.innerHTML = text + el.getAttribute('data-video'); } }"
                + " return { play: function () { set('playing', '正在播放视频 '); },"
                + " pause: function () { set('paused', '已暂停视频 '); } }; } };</script>";
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><title>" + html(title)
                + "</title></head><body>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 班主任留言的接口：
 * 门户 message/*（学生版孩子的班主任和家长，数据 messages），
 * 校园 mobile/parentmessage/*（实验班孩子的班主任和家长，数据 sybMessages）。
 * 两边的应答都是 App 的 UserMsgLog 字段：id、content、targetType（16 家长收，128 班主任收）、sequence、
 * parentId、teacherId、teacherImagePath、teacherRealName、createTime、createUser。
 * 序列号在每种数据里递增；"新"为大于 lastSequence 的全部，"历史"为不大于给定序列号的一页（10 条），都是新的在前。
 */
public class MessageHandlers implements Router.Endpoint {

    /** 历史一页的条数 */
    static final int PAGE_SIZE = 10;

    /** UserMsgLog.targetType：家长收（老师发） */
    public static final int TO_PARENT = 16;
    /** UserMsgLog.targetType：班主任收（家长发） */
    public static final int TO_CLASSLEADER = 128;

    private final Data mData;

    public MessageHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("message/existClassleader.do", this);
        router.portal("message/findNewMessage.do", this);
        router.portal("message/findHistoryMessage.do", this);
        router.portal("message/submitParentMessage.do", this);
        router.campus("mobile/parentmessage/findNewMessage.do", this);
        router.campus("mobile/parentmessage/findHistoryMessage.do", this);
        router.campus("mobile/parentmessage/submitMessage.do", this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.startsWith("message/")) {
            return portal(req, path.substring("message/".length()));
        } else if (path.startsWith("mobile/parentmessage/")) {
            return campus(req, path.substring("mobile/parentmessage/".length()));
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 门户（学生版）

    private Reply portal(Request req, String name) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        String parentId = Data.str(parent, "id");
        // 请求里的孩子（不给时为当前孩子），须是这个家长的学生版孩子
        JsonObject student;
        if (req.has("studentId")) {
            student = mData.student(req.param("studentId"));
            if (student == null || !"xsb".equals(Data.str(student, "platform"))
                    || !mData.isBoundTo(parentId, Data.str(student, "id"))) {
                return Reply.portalError(Reply.NO_RIGHT);
            }
        } else {
            JsonObject binding = mData.currentBinding(parentId);
            student = binding == null ? null : mData.xsbStudentOf(binding);
            if (student == null) {
                return Reply.portalError(Reply.USER_NOT_HAVE_RELATION);
            }
        }
        String studentId = Data.str(student, "id");
        JsonObject leader = mData.teacher(Data.str(student, "classLeaderId"));

        if (name.equals("existClassleader.do")) {
            JsonObject out = new JsonObject();
            out.addProperty("isExistClassleader", leader != null);
            return Reply.portal(Reply.OK, out);
        }
        List<JsonObject> talk = new ArrayList<JsonObject>();
        for (JsonObject m : mData.filter("messages", "studentId", studentId)) {
            if (parentId.equals(Data.str(m, "parentId"))) {
                talk.add(m);
            }
        }
        if (name.equals("findNewMessage.do")) {
            return Reply.portal(Reply.OK, toLogs(req, newer(talk, req.intParam("lastSequence", 0)), false));
        } else if (name.equals("findHistoryMessage.do")) {
            return Reply.portal(Reply.OK,
                    toLogs(req, older(talk, req.intParam("startSequence", Integer.MAX_VALUE)), false));
        } else if (name.equals("submitParentMessage.do")) {
            if (Data.isEmpty(req.param("id")) || Data.isEmpty(req.param("content"))) {
                return Reply.portalError(Reply.PARAMETER_EMPTY);
            }
            if (leader == null) {
                return Reply.portalError(Reply.NO_RIGHT);
            }
            JsonObject m = submit("messages", req.param("id"), req.param("content"));
            if (m.get("studentId") == null) {
                m.addProperty("studentId", studentId);
                m.addProperty("parentId", parentId);
                m.addProperty("teacherId", Data.str(leader, "id"));
                m.addProperty("createUser", parentId);
            }
            return Reply.portal(Reply.OK, toLog(req, m, false));
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 校园（实验班）

    private Reply campus(Request req, String name) {
        JsonObject session = req.campusSession();
        String parentId = Data.str(session, "parentId");
        String studentId = Data.str(session, "sybStudentId");
        if (name.equals("submitMessage.do")) {
            if (Data.isEmpty(req.param("id")) || Data.isEmpty(req.param("content"))
                    || Data.isEmpty(req.param("receiveUser"))) {
                return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
            }
            // 只能以会话的家长发给孩子班上的老师
            if (!parentId.equals(req.param("createUser")) || !teachesClassOf(req.param("receiveUser"), studentId)) {
                return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
            }
            JsonObject m = submit("sybMessages", req.param("id"), req.param("content"));
            if (m.get("studentId") == null) {
                m.addProperty("studentId", studentId);
                m.addProperty("createUser", parentId);
                m.addProperty("receiveUser", req.param("receiveUser"));
            }
            return Reply.campus(Reply.CAMPUS_OK, toLog(req, m, true));
        }
        // 两个查询：receiveUser 是会话的家长
        if (!parentId.equals(req.param("receiveUser"))) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        List<JsonObject> talk = new ArrayList<JsonObject>();
        for (JsonObject m : mData.filter("sybMessages", "studentId", studentId)) {
            if (parentId.equals(Data.str(m, "createUser")) || parentId.equals(Data.str(m, "receiveUser"))) {
                talk.add(m);
            }
        }
        List<JsonObject> page;
        if (name.equals("findNewMessage.do")) {
            page = newer(talk, req.intParam("lastSequence", 0));
        } else if (name.equals("findHistoryMessage.do")) {
            page = older(talk, req.intParam("lastSequence", Integer.MAX_VALUE));
        } else {
            return Reply.httpError(404);
        }
        JsonObject out = new JsonObject();
        out.add("messageList", toLogs(req, page, true));
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /** 老师是否教这个实验班学生的班（班主任或任课） */
    private boolean teachesClassOf(String teacherId, String sybStudentId) {
        JsonObject klass = mData.klass(Data.str(mData.student(sybStudentId), "klassId"));
        if (klass == null) {
            return false;
        }
        return teacherId.equals(Data.str(klass, "leaderId")) || Data.contains(klass, "teacherIds", teacherId);
    }

    // ---------------------------------------------------------------- 共用

    /** 家长发的一条：同一 id 再发（重发）给回已存的那条，否则存一条新的（序列号接在最大的后面） */
    private JsonObject submit(String kind, String id, String content) {
        JsonObject m = mData.find(kind, "id", id);
        if (m != null) {
            return m;
        }
        m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("sequence", nextSequence(mData, kind));
        m.addProperty("targetType", TO_CLASSLEADER);
        m.addProperty("content", content);
        m.addProperty("createTime", LocalDateTime.now().format(Data.DATE_TIME));
        mData.list(kind).add(m);
        return m;
    }

    private static int nextSequence(Data data, String kind) {
        int max = 0;
        for (JsonObject m : data.filter(kind, "id", null)) {
            max = Math.max(max, Data.num(m, "sequence", 0));
        }
        return max + 1;
    }

    /** 序列号大于 last 的全部，新的在前 */
    private static List<JsonObject> newer(List<JsonObject> talk, int last) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : talk) {
            if (Data.num(m, "sequence", 0) > last) {
                out.add(m);
            }
        }
        out.sort(Data.NEWEST_FIRST);
        return out;
    }

    /** 序列号不大于 start 的一页，新的在前（App 的本地查的是 sequence < start + 1，两边一致） */
    private static List<JsonObject> older(List<JsonObject> talk, int start) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : talk) {
            if (Data.num(m, "sequence", 0) <= start) {
                out.add(m);
            }
        }
        out.sort(Data.NEWEST_FIRST);
        return out.size() > PAGE_SIZE ? new ArrayList<JsonObject>(out.subList(0, PAGE_SIZE)) : out;
    }

    private JsonArray toLogs(Request req, List<JsonObject> list, boolean campus) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            out.add(toLog(req, m, campus));
        }
        return out;
    }

    /** 一条留言的 UserMsgLog 字段；校园数据的家长、老师由 createUser / receiveUser 和方向得出 */
    private JsonObject toLog(Request req, JsonObject m, boolean campus) {
        int targetType = Data.num(m, "targetType", TO_PARENT);
        String parentId;
        String teacherId;
        if (campus) {
            boolean toParent = targetType == TO_PARENT;
            parentId = Data.str(m, toParent ? "receiveUser" : "createUser");
            teacherId = Data.str(m, toParent ? "createUser" : "receiveUser");
        } else {
            parentId = Data.str(m, "parentId");
            teacherId = Data.str(m, "teacherId");
        }
        JsonObject teacher = mData.teacher(teacherId);
        JsonObject o = new JsonObject();
        o.addProperty("id", Data.str(m, "id"));
        o.addProperty("content", Data.str(m, "content"));
        o.addProperty("targetType", targetType);
        o.addProperty("sequence", Data.num(m, "sequence", 0));
        o.addProperty("parentId", parentId);
        o.addProperty("teacherId", teacherId);
        o.addProperty("teacherImagePath", Data.absImagePath(req.baseUrl(), Data.str(teacher, "imagePath")));
        o.addProperty("teacherRealName", Data.str(teacher, "realName"));
        o.addProperty("createTime", AccountHandlers.dateTime(Data.str(m, "createTime")));
        o.addProperty("createUser", Data.str(m, "createUser"));
        return o;
    }

    /**
     * 孩子的班主任给绑定它的家长留一条言（测试和手工试用：新留言是服务器上的数据，随后由推送类型 2 通知 App）。
     * 学生版孩子存进 messages，实验班孩子存进 sybMessages（班主任为班的 leaderId）。
     * @return 这条留言的序列号
     */
    public static int teacherMessage(Data data, String studentId, String content) {
        synchronized (data) {
            JsonObject student = data.student(studentId);
            boolean campus = "syb".equals(Data.str(student, "platform"));
            String leaderId = campus ? Data.str(data.klass(Data.str(student, "klassId")), "leaderId")
                    : Data.str(student, "classLeaderId");
            String parentId = data.parentIdOf(studentId);
            if (leaderId == null || parentId == null) {
                throw new IllegalArgumentException("no class leader or parent for " + studentId);
            }
            String kind = campus ? "sybMessages" : "messages";
            JsonObject m = new JsonObject();
            m.addProperty("id", data.newId("m"));
            int sequence = nextSequence(data, kind);
            m.addProperty("sequence", sequence);
            m.addProperty("studentId", studentId);
            if (campus) {
                m.addProperty("receiveUser", parentId);
            } else {
                m.addProperty("parentId", parentId);
                m.addProperty("teacherId", leaderId);
            }
            m.addProperty("createUser", leaderId);
            m.addProperty("targetType", TO_PARENT);
            m.addProperty("content", content);
            m.addProperty("createTime", LocalDateTime.now().format(Data.DATE_TIME));
            data.list(kind).add(m);
            return sequence;
        }
    }
}

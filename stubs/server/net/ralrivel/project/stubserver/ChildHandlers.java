/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子信息的接口：班级和老师（校园 klassInfo.do）、已报课程（signUpCourse.do）、
 * 绑定或更换实验班学习账号（bindSybStudentWithLogin.do，再由校园 bindingSybStudent.do 把家长在
 * 聊天里的对应从旧学生换到新学生，存在 chatBindings）、可关注的学生（findAllBindUser.do）和
 * 解除绑定（unBindUser.do）。切换孩子 cutoverBindUser.do 在 AccountFlowHandlers。
 */
public class ChildHandlers implements Router.Endpoint {

    static final String KLASS_INFO = "mobile/student/klass/klassInfo.do";
    static final String SIGN_UP_COURSE = "userorder/signUpCourse.do";
    static final String BIND_SYB_STUDENT = "user/bindSybStudentWithLogin.do";
    static final String BINDING_SYB_STUDENT = "mobile/instantmessaging/bindingSybStudent.do";
    static final String FIND_ALL_BIND_USER = "user/findAllBindUser.do";
    static final String UN_BIND_USER = "user/unBindUser.do";

    private final Data mData;

    public ChildHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.campus(KLASS_INFO, this);
        router.campus(BINDING_SYB_STUDENT, this);
        router.portal(SIGN_UP_COURSE, this);
        router.portal(BIND_SYB_STUDENT, this);
        router.portal(FIND_ALL_BIND_USER, this);
        router.portal(UN_BIND_USER, this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.equals(KLASS_INFO)) {
            return klassInfo(req);
        } else if (path.equals(BINDING_SYB_STUDENT)) {
            return bindingSybStudent(req);
        }
        // 以下是门户接口，都要登录
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        if (path.equals(SIGN_UP_COURSE)) {
            return signUpCourse(parent, req);
        } else if (path.equals(BIND_SYB_STUDENT)) {
            return bindSybStudent(parent, req);
        } else if (path.equals(FIND_ALL_BIND_USER)) {
            return findAllBindUser(parent, req);
        } else if (path.equals(UN_BIND_USER)) {
            return unBindUser(parent, req);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 班级、课程

    /** 会话里实验班学生所在班的老师（ChildrenClassdata：count、teachers） */
    private Reply klassInfo(Request req) {
        JsonObject student = mData.student(Data.str(req.campusSession(), "sybStudentId"));
        if (student == null) {
            return Reply.campusError(Reply.CAMPUS_NOT_STUDENT);
        }
        JsonObject klass = mData.klass(Data.str(student, "klassId"));
        JsonArray teachers = new JsonArray();
        for (JsonElement id : klass == null ? new JsonArray() : Data.array(klass, "teacherIds")) {
            JsonObject t = mData.teacher(id.getAsString());
            if (t == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Data.str(t, "id"));
            o.addProperty("klassLeader", Data.str(t, "id").equals(Data.str(klass, "leaderId")));
            o.addProperty("specialtyCode", Data.str(t, "specialtyCode"));
            o.addProperty("specialtyName", mData.specialtyName(Data.str(t, "specialtyCode")));
            o.addProperty("teacherRealName", Data.str(t, "realName"));
            o.addProperty("absTeacheImagePath", Data.absImagePath(req.baseUrl(), Data.str(t, "imagePath")));
            teachers.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", teachers.size());
        out.add("teachers", teachers);
        return Reply.campus(Reply.CAMPUS_OK, out);
    }

    /**
     * 学生（userId，不给时为当前孩子的主账号）在期内订单里的课程名（SignUpCourseEntity.signUpCourses）。
     * 不是这个家长的孩子 6
     */
    private Reply signUpCourse(JsonObject parent, Request req) {
        JsonArray names = new JsonArray();
        for (JsonObject c : mData.courses(mData.childId(Data.str(parent, "id"), req.param("userId")), true)) {
            names.add(Data.str(c, "name"));
        }
        JsonObject out = new JsonObject();
        out.add("signUpCourses", names);
        return Reply.portal(Reply.OK, out);
    }

    // ---------------------------------------------------------------- 实验班学习账号

    /**
     * 把实验班账号 studentUsername/studentPassword 绑给当前孩子：账号密码不对 107；是学生版账号 101；
     * 已被任一绑定用着 130。当前孩子是学生版账号时连上它（成为都有），是实验班账号时换成它，
     * 没有孩子时新建一个当前绑定。应答同登录（LoginEntity：孩子的部分、sessionId、days）。
     */
    private Reply bindSybStudent(JsonObject parent, Request req) {
        JsonObject student = mData.studentByLogin(req.param("studentUsername"), req.param("studentPassword"));
        if (!"syb".equals(Data.str(student, "platform"))) {
            return Reply.portalError(Reply.FAILURE);
        }
        String sybId = Data.str(student, "id");
        if (mData.parentIdOf(sybId) != null) {
            return Reply.portalError(Reply.STUDENT_ACCOUNT_HAS_BINDING);
        }
        String parentId = Data.str(parent, "id");
        JsonObject binding = mData.currentBinding(parentId);
        if (binding == null) {
            binding = mData.addBinding(parentId, sybId);
        } else if (mData.xsbStudentOf(binding) != null) {
            mData.xsbStudentOf(binding).addProperty("sybStudentId", sybId);
        } else {
            binding.addProperty("studentId", sybId);
        }
        JsonObject out = new JsonObject();
        AccountHandlers.putChild(mData, out, parent, binding, req.baseUrl());
        out.addProperty("sessionId", req.param("sessionId"));
        Integer days = mData.daysLeft(Data.str(mData.mainStudentOf(binding), "id"));
        out.addProperty("days", days == null ? -1 : days.intValue());
        return Reply.portal(Reply.OK, out);
    }

    /**
     * 聊天里家长的对应从 oldSybStudentId 换到 newSybStudentId（会话里的实验班学生）：
     * parentUserName 要是会话的家长，新学生要是会话的学生，否则 103
     */
    private Reply bindingSybStudent(Request req) {
        JsonObject session = req.campusSession();
        String parentUserName = req.param("parentUserName");
        String newId = req.param("newSybStudentId");
        if (Data.isEmpty(parentUserName) || Data.isEmpty(newId)) {
            return Reply.campusError(Reply.CAMPUS_ARGUMENT_NULL);
        }
        if (!parentUserName.equals(Data.str(mData.parent(Data.str(session, "parentId")), "userName"))
                || !newId.equals(Data.str(session, "sybStudentId"))) {
            return Reply.campusError(Reply.CAMPUS_ILLEGAL_ARGUMENT);
        }
        String oldId = req.param("oldSybStudentId");
        boolean have = false;
        for (JsonObject c : mData.filter("chatBindings", "parentUserName", parentUserName)) {
            String id = Data.str(c, "sybStudentId");
            if (id.equals(oldId) && !id.equals(newId)) {
                mData.list("chatBindings").remove(c);
            }
            have |= id.equals(newId);
        }
        if (!have) {
            JsonObject c = new JsonObject();
            c.addProperty("parentUserName", parentUserName);
            c.addProperty("sybStudentId", newId);
            mData.list("chatBindings").add(c);
        }
        return Reply.campus(Reply.CAMPUS_OK, new JsonObject());
    }

    // ---------------------------------------------------------------- 可关注的学生

    /** 家长绑定的全部孩子（StudentAcount.mobileBindUserList），userId 是绑定的主账号 */
    private Reply findAllBindUser(JsonObject parent, Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject b : mData.bindings(Data.str(parent, "id"))) {
            JsonObject main = mData.mainStudentOf(b);
            JsonObject o = new JsonObject();
            o.addProperty("id", Data.str(b, "id"));
            o.addProperty("userId", Data.str(main, "id"));
            o.addProperty("userName", Data.str(main, "userName"));
            o.addProperty("realName", Data.str(main, "realName"));
            o.addProperty("absImagePath", Data.absImagePath(req.baseUrl(), Data.str(main, "imagePath")));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("mobileBindUserList", list);
        return Reply.portal(Reply.OK, out);
    }

    /** 解除 bindUserIds（主账号 id，逗号隔开）的绑定；有一个不是这个家长的孩子 131，什么都不删 */
    private Reply unBindUser(JsonObject parent, Request req) {
        String ids = req.param("bindUserIds");
        if (Data.isEmpty(ids)) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        List<JsonObject> remove = new ArrayList<JsonObject>();
        for (String id : ids.split(",")) {
            JsonObject found = mData.bindingOf(Data.str(parent, "id"), id.trim());
            if (found == null) {
                return Reply.portalError(Reply.USER_NOT_HAVE_RELATION);
            }
            remove.add(found);
        }
        for (JsonObject b : remove) {
            mData.list("bindings").remove(b);
        }
        return Reply.portalOk("解除成功");
    }
}

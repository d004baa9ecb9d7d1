/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 账号流程的接口：注册、找回密码、绑定孩子（未登录 / 已登录）、切换孩子、
 * 绑定和更换登录手机。手机号的检查和短信码用 AccountHandlers.checkMobile、Data.useSmsCode，
 * 流程类型同图片验证码：1 注册，2 找回密码，4 绑定手机，6 更换手机。
 */
public class AccountFlowHandlers implements Router.Endpoint {

    private final Data mData;

    public AccountFlowHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("user/register.do", this);
        router.portal("user/resetPassword.do", this);
        router.portal("user/bindStudentWithoutLogin.do", this);
        router.portal("user/bindStudentWithLogin.do", this);
        router.portal("user/cutoverBindUser.do", this);
        router.portal("bind/bindingMobile.do", this);
        router.portal("user/changeMobile.do", this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.equals("user/register.do")) {
            return register(req);
        } else if (path.equals("user/resetPassword.do")) {
            return resetPassword(req);
        } else if (path.equals("user/bindStudentWithoutLogin.do")) {
            return bindStudent(mData.parentByLogin(req.param("parentUserName")), Reply.PARAMETER_EXCEPTION, req);
        } else if (path.equals("user/bindStudentWithLogin.do")) {
            return bindStudent(mData.parentOfSession(req.param("sessionId")), Reply.UN_LOGIN, req);
        } else if (path.equals("user/cutoverBindUser.do")) {
            return cutoverBindUser(req);
        } else if (path.equals("bind/bindingMobile.do")) {
            return setMobile(req, "4");
        } else if (path.equals("user/changeMobile.do")) {
            return setMobile(req, "6");
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 注册、找回密码

    /** 新家长：用户名就是手机号（已验证），密码 password；短信码 code 要对 */
    private Reply register(Request req) {
        String mobile = req.param("mobile");
        int check = AccountHandlers.checkMobile(mData, mobile, "1");
        if (check == Reply.OK && Data.isEmpty(req.param("password"))) {
            check = Reply.PARAMETER_EMPTY;
        }
        if (check == Reply.OK) {
            check = mData.useSmsCode(mobile, "1", req.param("code"));
        }
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        JsonObject parent = new JsonObject();
        parent.addProperty("id", mData.newId("p"));
        parent.addProperty("userName", mobile);
        parent.addProperty("password", req.param("password"));
        parent.addProperty("mobile", mobile);
        parent.addProperty("isValidMobile", 1);
        parent.addProperty("gender", 0);
        parent.addProperty("loginSize", 0);
        mData.list("parents").add(parent);
        return Reply.portalOk("注册成功");
    }

    /** 手机号属于某家长、短信码对时，把密码改成 newPassword */
    private Reply resetPassword(Request req) {
        String mobile = req.param("mobile");
        int check = AccountHandlers.checkMobile(mData, mobile, "2");
        if (check == Reply.OK && Data.isEmpty(req.param("newPassword"))) {
            check = Reply.PARAMETER_EMPTY;
        }
        if (check == Reply.OK) {
            check = mData.useSmsCode(mobile, "2", req.param("code"));
        }
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        mData.parentByMobile(mobile).addProperty("password", req.param("newPassword"));
        return Reply.portalOk("修改成功");
    }

    // ---------------------------------------------------------------- 绑定、切换孩子

    /**
     * 把学习账号 studentUsername/studentPassword 绑到家长（家长找不到时给 noParent）。
     * 账号密码不对 107；这个孩子（含学生版账号连着的实验班账号）已被任一家长绑定 130，带孩子姓名。
     * 成功时新绑定在家长还没有当前孩子时成为当前孩子；应答 BingStudentEntity：
     * mobileBindUser、realName、signUpCourses（孩子各订单的课程名，用“、”隔开）。
     */
    private Reply bindStudent(JsonObject parent, int noParent, Request req) {
        if (parent == null) {
            return Reply.portalError(noParent);
        }
        JsonObject student = mData.studentByLogin(req.param("studentUsername"), req.param("studentPassword"));
        JsonObject out = new JsonObject();
        out.addProperty("realName", Data.str(student, "realName"));
        if (isBound(student)) {
            out.addProperty("message", "学生账号已被绑定");
            return Reply.portal(Reply.STUDENT_ACCOUNT_HAS_BINDING, out);
        }
        JsonObject binding = mData.addBinding(Data.str(parent, "id"), Data.str(student, "id"));
        out.add("mobileBindUser", AccountHandlers.bindUser(mData, binding, req.baseUrl()));
        out.addProperty("signUpCourses", courseNames(binding));
        return Reply.portal(Reply.OK, out);
    }

    /** 学生本人或它连着的实验班账号是否已在某个绑定里 */
    private boolean isBound(JsonObject student) {
        String syb = Data.str(student, "sybStudentId");
        return mData.parentIdOf(Data.str(student, "id")) != null || (syb != null && mData.parentIdOf(syb) != null);
    }

    /** 绑定的孩子（学生版和实验班账号）各订单里课程的名称 */
    private String courseNames(JsonObject binding) {
        List<JsonObject> courses = mData.courses(Data.str(mData.xsbStudentOf(binding), "id"), false);
        for (JsonObject c : mData.courses(Data.str(mData.sybStudentOf(binding), "id"), false)) {
            if (!courses.contains(c)) {
                courses.add(c);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject c : courses) {
            sb.append(sb.length() > 0 ? "、" : "").append(Data.str(c, "name"));
        }
        return sb.toString();
    }

    /**
     * 把会话家长的当前孩子换成 bindUserId（绑定的主账号 id，即 mobileBindUser.userId）：
     * 不是这个家长的孩子 131；应答同登录里孩子的部分（AccountHandlers.putChild）和版本信息。
     */
    private Reply cutoverBindUser(Request req) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        JsonObject binding = mData.bindingOf(Data.str(parent, "id"), req.param("bindUserId"));
        if (binding == null) {
            return Reply.portalError(Reply.USER_NOT_HAVE_RELATION);
        }
        mData.setCurrentBinding(Data.str(parent, "id"), binding);
        JsonObject out = new JsonObject();
        AccountHandlers.putChild(mData, out, parent, binding, req.baseUrl());
        AccountHandlers.putVersion(mData, out, "2".equals(req.param("deviceType")) ? "2" : "1", req.baseUrl());
        return Reply.portal(Reply.OK, out);
    }

    // ---------------------------------------------------------------- 绑定、更换登录手机

    /**
     * 会话家长的登录手机设为 mobile（type 4 绑定，6 更换）：和现在的相同 110，
     * 其余检查同图片验证码（空 120，格式 103，别人在用 125），短信码 122/123。
     */
    private Reply setMobile(Request req, String type) {
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        String mobile = req.param("mobile");
        if (mobile != null && mobile.equals(Data.str(parent, "mobile"))) {
            return Reply.portalError(Reply.PERSONAL_INFORMATION_NOT_CHANGE);
        }
        int check = AccountHandlers.checkMobile(mData, mobile, type);
        if (check == Reply.OK) {
            check = mData.useSmsCode(mobile, type, req.param("code"));
        }
        if (check != Reply.OK) {
            return Reply.portalError(check);
        }
        parent.addProperty("mobile", mobile);
        parent.addProperty("isValidMobile", 1);
        return Reply.portalOk("4".equals(type) ? "绑定成功" : "更换成功");
    }
}

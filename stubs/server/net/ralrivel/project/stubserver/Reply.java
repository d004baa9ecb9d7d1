/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个应答：HTTP 状态、内容类型和字节。
 * 门户应答 {"resultCode":n,"data":...}（ResultCodeEnum 的码），校园应答 {"status":n,"data":...}（StatusCodeEnum 的码）。
 * 出错时 data 也是一个对象 {"message":...}，这样 App 的 HttpUtil 能建出实体并读到码。
 */
public class Reply {

    // 门户码（ResultCodeEnum）
    public static final int OK = 0;
    public static final int NO_RIGHT = 6;
    public static final int FAILURE = 101;
    public static final int PARAMETER_EMPTY = 102;
    public static final int PARAMETER_EXCEPTION = 103;
    public static final int UN_LOGIN = 106;
    public static final int USERNAME_OR_PASSWORD_ERROR = 107;
    public static final int PERSONAL_INFORMATION_NOT_CHANGE = 110;
    public static final int PHOTO_NOT_CHANGE = 112;
    public static final int UPLOAD_PICTURES_FAILURE = 113;
    public static final int ORDER_UNEXIST = 114;
    public static final int ORDER_OUTDATED = 115;
    public static final int NO_VALIDATE_MOBILE = 118;
    public static final int MOBILE_EMPTY = 120;
    public static final int OPTION_FREQUENT = 121;
    public static final int WRONG_CAPTCHA = 122;
    public static final int EXPIRED_CAPTCHA = 123;
    public static final int HAD_MOBILE = 125;
    public static final int NO_FIND_VERSION = 127;
    public static final int DEVICE_TYPE_ERROR = 128;
    public static final int STUDENT_ACCOUNT_HAS_BINDING = 130;
    public static final int USER_NOT_HAVE_RELATION = 131;
    public static final int IMAGE_CAPTCHA_NULL = 132;
    public static final int ERROR_IMAGE_CAPTCHA = 133;

    // 校园码（StatusCodeEnum）
    public static final int CAMPUS_OK = 0;
    public static final int CAMPUS_UNLOGIN = 100;
    public static final int CAMPUS_FAIL = 101;
    public static final int CAMPUS_ARGUMENT_NULL = 102;
    public static final int CAMPUS_ILLEGAL_ARGUMENT = 103;
    public static final int CAMPUS_SIGNATURE_ERROR = 106;
    public static final int CAMPUS_NOT_STUDENT = 201;

    private static final Map<Integer, String> PORTAL_TEXTS = new HashMap<Integer, String>();
    private static final Map<Integer, String> CAMPUS_TEXTS = new HashMap<Integer, String>();

    static {
        PORTAL_TEXTS.put(OK, "成功");
        PORTAL_TEXTS.put(NO_RIGHT, "没有权限");
        PORTAL_TEXTS.put(FAILURE, "失败");
        PORTAL_TEXTS.put(PARAMETER_EMPTY, "参数为空");
        PORTAL_TEXTS.put(PARAMETER_EXCEPTION, "参数异常");
        PORTAL_TEXTS.put(UN_LOGIN, "用户未登录");
        PORTAL_TEXTS.put(USERNAME_OR_PASSWORD_ERROR, "用户名或密码错误");
        PORTAL_TEXTS.put(PERSONAL_INFORMATION_NOT_CHANGE, "个人信息没有变化");
        PORTAL_TEXTS.put(PHOTO_NOT_CHANGE, "头像没有变化");
        PORTAL_TEXTS.put(UPLOAD_PICTURES_FAILURE, "上传图片失败");
        PORTAL_TEXTS.put(ORDER_UNEXIST, "订单不存在");
        PORTAL_TEXTS.put(ORDER_OUTDATED, "订单已过期");
        PORTAL_TEXTS.put(NO_VALIDATE_MOBILE, "登录手机号未验证");
        PORTAL_TEXTS.put(MOBILE_EMPTY, "手机号为空");
        PORTAL_TEXTS.put(OPTION_FREQUENT, "距离上次发送不到2分钟");
        PORTAL_TEXTS.put(WRONG_CAPTCHA, "验证码不正确");
        PORTAL_TEXTS.put(EXPIRED_CAPTCHA, "验证码已过期");
        PORTAL_TEXTS.put(HAD_MOBILE, "手机号码已存在");
        PORTAL_TEXTS.put(NO_FIND_VERSION, "没有找到版本");
        PORTAL_TEXTS.put(DEVICE_TYPE_ERROR, "设备类型错误");
        PORTAL_TEXTS.put(STUDENT_ACCOUNT_HAS_BINDING, "学生账号已被绑定");
        PORTAL_TEXTS.put(USER_NOT_HAVE_RELATION, "用户之间没有关系");
        PORTAL_TEXTS.put(IMAGE_CAPTCHA_NULL, "图片验证码为空");
        PORTAL_TEXTS.put(ERROR_IMAGE_CAPTCHA, "图片验证码错误");
        CAMPUS_TEXTS.put(CAMPUS_OK, "请求成功");
        CAMPUS_TEXTS.put(CAMPUS_UNLOGIN, "用户未登录");
        CAMPUS_TEXTS.put(CAMPUS_FAIL, "请求错误");
        CAMPUS_TEXTS.put(CAMPUS_ARGUMENT_NULL, "非法参数");
        CAMPUS_TEXTS.put(CAMPUS_ILLEGAL_ARGUMENT, "非法参数");
        CAMPUS_TEXTS.put(CAMPUS_SIGNATURE_ERROR, "签名错误");
        CAMPUS_TEXTS.put(CAMPUS_NOT_STUDENT, "当前用户不是学生");
    }

    /** 门户接口拒绝请求：Router 把它答成 portalError(mCode) */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mCode;

        public Refused(int code) {
            mCode = code;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int mHttpStatus;
    final String mContentType;
    final byte[] mBody;
    /** 日志里显示的码（JSON 应答）或 HTTP 状态 */
    final int mCode;

    private Reply(int httpStatus, String contentType, byte[] body, int code) {
        mHttpStatus = httpStatus;
        mContentType = contentType;
        mBody = body;
        mCode = code;
    }

    /** 门户应答 */
    public static Reply portal(int resultCode, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("resultCode", resultCode);
        root.add("data", data);
        return json(root, resultCode);
    }

    /** 门户成功：data 只带说明 */
    public static Reply portalOk(String text) {
        return portal(OK, message(text));
    }

    /** 门户错误：data 只带说明 */
    public static Reply portalError(int resultCode) {
        return portal(resultCode, message(PORTAL_TEXTS.get(resultCode)));
    }

    /** 校园应答 */
    public static Reply campus(int status, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("status", status);
        root.add("data", data);
        return json(root, status);
    }

    /** 校园错误：data 只带说明 */
    public static Reply campusError(int status) {
        return campus(status, message(CAMPUS_TEXTS.get(status)));
    }

    /** 原样字节（图片等） */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, 200);
    }

    /** 没有这个东西（或无权看）：空体加 HTTP 状态 */
    public static Reply httpError(int httpStatus) {
        return new Reply(httpStatus, "text/plain; charset=UTF-8", new byte[0], httpStatus);
    }

    private static JsonObject message(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("message", text == null ? "错误" : text);
        return data;
    }

    private static Reply json(JsonObject root, int code) {
        byte[] body = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
        return new Reply(200, "application/json; charset=UTF-8", body, code);
    }
}

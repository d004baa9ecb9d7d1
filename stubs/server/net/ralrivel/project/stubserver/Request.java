/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个请求：相对路径（根之后的部分）、查询串和表单体合起来的参数、原始体。
 * 校园请求经 Router 验过签名和会话后带上 campusSession。
 */
public class Request {

    private final String mPath;
    private final String mHost;
    private final Map<String, String> mParams;
    private final String mContentType;
    private final byte[] mBody;
    private JsonObject mCampusSession;

    Request(String path, String host, String query, String contentType, byte[] body) {
        mPath = path;
        mHost = host;
        mContentType = contentType == null ? "" : contentType;
        mBody = body;
        mParams = new LinkedHashMap<String, String>();
        parseForm(query, mParams);
        // 表单体（loopj 的 POST、HttpURLConnHelper 的 "a=1&b=2"），multipart 不在这里拆
        if (body.length > 0 && !mContentType.startsWith("multipart/")) {
            parseForm(new String(body, java.nio.charset.StandardCharsets.UTF_8), mParams);
        }
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // 同名参数取第一个
            if (!out.containsKey(key)) {
                out.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            // 未编码的 % 等：原样保留
            return s;
        }
    }

    /** 根之后的路径，如 user/login.do */
    public String path() {
        return mPath;
    }

    /** 所有参数（查询串 + 表单体） */
    public Map<String, String> params() {
        return mParams;
    }

    /** 参数值，没有时为 null */
    public String param(String name) {
        return mParams.get(name);
    }

    /** 参数非空 */
    public boolean has(String name) {
        String v = mParams.get(name);
        return v != null && !v.isEmpty();
    }

    /** 整数参数，缺少或不是数字时取默认值 */
    public int intParam(String name, int def) {
        String v = mParams.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String contentType() {
        return mContentType;
    }

    public byte[] body() {
        return mBody;
    }

    /** 请求来的地址，如 http://127.0.0.1:8090，用来拼图片等绝对地址 */
    public String baseUrl() {
        return "http://" + mHost;
    }

    /** 校园会话 {parentId, sybStudentId}，只在校园路由里有 */
    public JsonObject campusSession() {
        return mCampusSession;
    }

    void setCampusSession(JsonObject session) {
        mCampusSession = session;
    }
}

/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按路径分派，不看主机：路径里 .../megrezmobile/ 或 .../sunrisemobile/ 之后的部分就是接口名
 * （没有这两个根时取整条路径），连续的斜杠当一个。
 * 门户接口（portal）直接交给处理类（它抛的 Reply.Refused 答成门户错误）；
 * 校园接口（campus）先验签名（不对给 106）和 KEY_SESSIONID（不是活的校园会话给 100）；
 * 原样接口（raw）给字节，以 "/" 结尾的是前缀。
 */
public class Router implements HttpHandler {

    /** 一个接口 */
    public interface Endpoint {
        Reply handle(Request req);
    }

    /** 校园签名的密钥（CommonExperimentClassHttpUtil.KEY） */
    public static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    private static final String[] ROOTS = { "/megrezmobile/", "/sunrisemobile/" };

    private final Data mData;
    private final Map<String, Endpoint> mPortal = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> mCampus = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> mRaw = new HashMap<String, Endpoint>();

    public Router(Data data) {
        mData = data;
    }

    /** 门户接口（{"resultCode","data"}） */
    public void portal(String path, Endpoint endpoint) {
        mPortal.put(path, endpoint);
    }

    /** 校园接口（{"status","data"}），已验签名和会话 */
    public void campus(String path, Endpoint endpoint) {
        mCampus.put(path, endpoint);
    }

    /** 原样字节的接口（图片），以 "/" 结尾的是前缀 */
    public void raw(String path, Endpoint endpoint) {
        mRaw.put(path, endpoint);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = relativePath(exchange.getRequestURI().getRawPath());
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
            }
            Request req = new Request(path, host, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            synchronized (mData) {
                reply = route(req);
            }
        } catch (Reply.Refused e) {
            reply = Reply.portalError(e.mCode);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.httpError(500);
        }
        System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + " -> " + reply.mCode);
        exchange.getResponseHeaders().set("Content-Type", reply.mContentType);
        exchange.sendResponseHeaders(reply.mHttpStatus, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.mBody);
        out.close();
    }

    private Reply route(Request req) {
        Endpoint endpoint = mPortal.get(req.path());
        if (endpoint != null) {
            return endpoint.handle(req);
        }
        endpoint = mCampus.get(req.path());
        if (endpoint != null) {
            String sent = req.param("signature");
            if (sent == null || !sent.equalsIgnoreCase(signature(req.params(), SIGNATURE_KEY))) {
                return Reply.campusError(Reply.CAMPUS_SIGNATURE_ERROR);
            }
            JsonObject session = mData.campusSession(req.param("KEY_SESSIONID"));
            if (session == null) {
                return Reply.campusError(Reply.CAMPUS_UNLOGIN);
            }
            req.setCampusSession(session);
            return endpoint.handle(req);
        }
        endpoint = mRaw.get(req.path());
        if (endpoint == null) {
            for (Map.Entry<String, Endpoint> e : mRaw.entrySet()) {
                if (e.getKey().endsWith("/") && req.path().startsWith(e.getKey())) {
                    endpoint = e.getValue();
                }
            }
        }
        return endpoint != null ? endpoint.handle(req) : Reply.httpError(404);
    }

    /** 根之后的路径：.../megrezmobile//user/x.do -> user/x.do；/mobile/picture/v.do -> mobile/picture/v.do */
    static String relativePath(String rawPath) {
        String p = rawPath == null ? "" : rawPath.replaceAll("/{2,}", "/");
        for (String root : ROOTS) {
            int i = p.indexOf(root);
            if (i >= 0) {
                return p.substring(i + root.length());
            }
        }
        return p.startsWith("/") ? p.substring(1) : p;
    }

    /**
     * 校园签名（与 SHA1Utils.makeSignature 同一规则）：去掉 signature 和空值，键升序，
     * 连成 k1=v1&k2=v2...，再接 &key=密钥，取 SHA-1 的小写十六进制。
     */
    public static String signature(Map<String, String> params, String key) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"signature".equals(e.getKey()) && e.getValue() != null) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(key);
        return hex("SHA-1", sb.toString());
    }

    /** 摘要的小写十六进制 */
    static String hex(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

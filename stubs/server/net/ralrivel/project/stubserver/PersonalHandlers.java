/*
 * Stand-in for the school servers (portal "megrezmobile" and campus "sunrisemobile") that can't be
 * had here. Part of the stub server in stubs/server; see README.md beside seed.json.
 */
package net.ralrivel.project.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 我的资料和设置的接口：改性别、改密码、改姓名、上传头像（multipart，存下图片，
 * 经 viewImage.do 和图片地址再给出来）、意见反馈，以及新版本安装包的下载。
 */
public class PersonalHandlers implements Router.Endpoint {

    private final Data mData;

    public PersonalHandlers(Data data) {
        mData = data;
    }

    /** 登记本类的接口 */
    public void register(Router router) {
        router.portal("user/changeGender.do", this);
        router.portal("user/updatePassword.do", this);
        router.portal("user/changeRealName.do", this);
        router.portal("picture/mobileSubmitImage.do", this);
        router.portal("feedback/sendFeedback.do", this);
        router.raw("download/", this);
    }

    @Override
    public Reply handle(Request req) {
        String path = req.path();
        if (path.startsWith("download/")) {
            return download(req);
        }
        JsonObject parent = mData.parentOfSession(req.param("sessionId"));
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        if (path.equals("picture/mobileSubmitImage.do")) {
            // 表单参数在 multipart 里
            parent = mData.parentOfSession(multipart(req, files).get("sessionId"));
        }
        if (parent == null) {
            return Reply.portalError(Reply.UN_LOGIN);
        }
        if (path.equals("user/changeGender.do")) {
            return changeGender(req, parent);
        } else if (path.equals("user/updatePassword.do")) {
            return updatePassword(req, parent);
        } else if (path.equals("user/changeRealName.do")) {
            return changeRealName(req, parent);
        } else if (path.equals("picture/mobileSubmitImage.do")) {
            return submitImage(req, parent, files);
        } else if (path.equals("feedback/sendFeedback.do")) {
            return sendFeedback(req, parent);
        }
        return Reply.httpError(404);
    }

    // ---------------------------------------------------------------- 资料

    /** gender 1 男 2 女；和原来一样给 110 */
    private Reply changeGender(Request req, JsonObject parent) {
        int gender = req.intParam("gender", 0);
        if (gender != 1 && gender != 2) {
            return Reply.portalError(Reply.PARAMETER_EXCEPTION);
        }
        if (gender == Data.num(parent, "gender", 0)) {
            return Reply.portalError(Reply.PERSONAL_INFORMATION_NOT_CHANGE);
        }
        parent.addProperty("gender", gender);
        return Reply.portalOk("成功");
    }

    /** 原密码不对 107；新密码为空 102；和原密码一样 110（App 按 110 提示"新密码与原密码相同"） */
    private Reply updatePassword(Request req, JsonObject parent) {
        String oldPassword = req.param("oldPassword");
        String newPassword = req.param("newPassword");
        if (oldPassword == null || !oldPassword.equals(Data.str(parent, "password"))) {
            return Reply.portalError(Reply.USERNAME_OR_PASSWORD_ERROR);
        }
        if (Data.isEmpty(newPassword)) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        if (newPassword.equals(oldPassword)) {
            return Reply.portalError(Reply.PERSONAL_INFORMATION_NOT_CHANGE);
        }
        parent.addProperty("password", newPassword);
        return Reply.portalOk("成功");
    }

    /** 姓名为空 103 */
    private Reply changeRealName(Request req, JsonObject parent) {
        String realName = req.param("realName");
        if (Data.isEmpty(realName)) {
            return Reply.portalError(Reply.PARAMETER_EXCEPTION);
        }
        parent.addProperty("realName", realName.trim());
        return Reply.portalOk("成功");
    }

    /**
     * 上传头像：文件部分须是图片（否则 113），和现在的头像一模一样给 112；
     * 存成新路径，家长的 imagePath 换成它，答 {imagePath, absImageUrl}。
     */
    private Reply submitImage(Request req, JsonObject parent, Map<String, byte[]> files) {
        byte[] image = files.isEmpty() ? null : files.values().iterator().next();
        if (!isImage(image)) {
            return Reply.portalError(Reply.UPLOAD_PICTURES_FAILURE);
        }
        byte[] current = mData.image(Data.str(parent, "imagePath"));
        if (current != null && Arrays.equals(current, image)) {
            return Reply.portalError(Reply.PHOTO_NOT_CHANGE);
        }
        String imagePath = "head/" + mData.newId(Data.str(parent, "id") + "-") + ".png";
        mData.putImage(imagePath, image);
        parent.addProperty("imagePath", imagePath);
        JsonObject out = new JsonObject();
        out.addProperty("imagePath", imagePath);
        out.addProperty("absImageUrl", Data.absImagePath(req.baseUrl(), imagePath));
        return Reply.portal(Reply.OK, out);
    }

    private static boolean isImage(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- 反馈

    /** 内容为空 102；否则记进 feedbacks */
    private Reply sendFeedback(Request req, JsonObject parent) {
        String content = req.param("content");
        if (Data.isEmpty(content)) {
            return Reply.portalError(Reply.PARAMETER_EMPTY);
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", mData.newId("f"));
        f.addProperty("parentId", Data.str(parent, "id"));
        f.addProperty("deviceId", req.param("deviceId"));
        f.addProperty("content", content);
        f.addProperty("createTime", mData.today().toString());
        mData.list("feedbacks").add(f);
        return Reply.portalOk("成功");
    }

    // ---------------------------------------------------------------- 安装包

    /**
     * 版本的 mobileVersionUrl 指向这里（/download/...）。给一个 zip 格式的安装包：
     * 只带清单和版本说明，没有用 App 的证书签名（这里没有那把钥匙）。
     */
    private Reply download(Request req) {
        JsonObject version = null;
        for (JsonObject v : mData.filter("mobileVersions", "mobileVersionType", null)) {
            if (("/" + req.path()).equals(Data.str(v, "mobileVersionUrl"))) {
                version = v;
            }
        }
        if (version == null) {
            return Reply.httpError(404);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: stub school server\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("mobileVersion=" + Data.num(version, "mobileVersion", 0) + "\ntitle="
                    + Data.str(version, "title") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            // Android's package installer rejects a package that has no signature and no
            // classes.dex. A download from here can therefore be checked for type and contents,
            // but it cannot be installed.
            return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("zip", e);
        }
    }

    // ---------------------------------------------------------------- 工具

    /**
     * 拆 multipart/form-data：普通字段放进返回的 map（UTF-8），带 filename 的部分放进 files。
     * 不是 multipart 时返回请求的普通参数。
     */
    static Map<String, String> multipart(Request req, Map<String, byte[]> files) {
        Map<String, String> fields = new HashMap<String, String>(req.params());
        String type = req.contentType();
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            return fields;
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "").trim();
        byte[] body = req.body();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" 紧跟分隔符是结尾
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // \r\n
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            // 内容到下一个分隔符前的 \r\n 为止
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return fields;
    }

    /** Content-Disposition 里 key="value" 的值 */
    private static String headerValue(String headers, String key) {
        String mark = " " + key + "=\"";
        int i = headers.indexOf(mark);
        if (i < 0) {
            mark = ";" + key + "=\"";
            i = headers.indexOf(mark);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + mark.length());
        return end < 0 ? null : headers.substring(i + mark.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

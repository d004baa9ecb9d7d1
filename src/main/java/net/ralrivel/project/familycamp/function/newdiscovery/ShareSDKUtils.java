/*
 * Builds a ShareSDK Platform.ShareParams from a share type, title, text, image address and page
 * address, and holds two fixed addresses of those kinds.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import cn.sharesdk.framework.Platform;

public class ShareSDKUtils {

    public static Platform.ShareParams getShareParams(int shareType, String title, String text, String imageUrl, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(shareType);
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        return sp;
    }

    /**
     * Fixed page and image addresses for callers to pass in.
     */
    public static final String SITE_URL = "http://www.campus.example/ztmodify/101.html";
    public static final String IMAGE_URL = "https://mmbiz.qlogo.cn/mmbiz/siaOZYRNB3hua0YqI36LdwOfs3gQ4hhoib6MTkExyF2fuKicbaibc4qNvr2bKe24V4gGmiaVFzGlnyAT9IrBcV14U6Q/0?wx_fmt=png";
}

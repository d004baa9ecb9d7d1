/*
 * Serves generated PNGs from the test server and checks two image paths. One is ImgGetter, used as
 * Html.fromHtml's image getter for a TextView, which scales images to the screen width and caches
 * them by source. The other is AsyncImageLoader with its disk cache under the app's cache
 * directory. serve() paints a solid red image of the given size, stores its bytes under the path
 * and returns its URL under /upload/.
 */
package net.ralrivel.project.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.ralrivel.project.familycamp.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Images the server serves, shown inline in a text (ImgGetter) and through the image loader. */
public class InlineImagesTest extends AppTestCase {

    private String serve(String path, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Every pixel is opaque red, so any pixel drawn from the image can be compared with
        // Color.RED.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0xFFFF0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.getData().putImage(path, png.toByteArray());
        return server.getBaseUrl() + "/upload/" + path;
    }

    private static ImageSpan[] images(TextView tv) {
        Spanned text = (Spanned) tv.getText();
        return text.getSpans(0, text.length(), ImageSpan.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImgOfHtmlLoadsFromTheServerScaledToTheScreenWidth() throws Exception {
        String wide = serve("libs/wide.png", 1000, 150);
        int screen = launch().getWindowManager().getDefaultDisplay().getWidth();
        Activity screenWithText = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tv = new TextView(screenWithText);
        screenWithText.setContentView(tv);

        ImgGetter getter = app.getImgGetter();
        getter.setView(tv);
        String missing = server.getBaseUrl() + "/upload/libs/none.png";
        // The first img points to a path the server does not hold and the second to the wide
        // image.
        tv.setText(Html.fromHtml("<p>班级合影：<img src=\"" + missing + "\"/><img src=\"" + wide + "\"/></p>", getter, null));

        URLDrawable notFound = (URLDrawable) images(tv)[0].getDrawable();
        URLDrawable photo = (URLDrawable) images(tv)[1].getDrawable();
        // The inner drawable has empty bounds until its image arrives and is sized.
        waitUntil("the image", () -> photo.drawable.getBounds().width() > 0);
        // never enlarged, shrunk by the larger overflow so that it fits the screen width
        assertEquals(screen, photo.drawable.getBounds().width());
        // A 1000×150 image on a screen W wide is scaled by W/1000, so on a 480-wide screen it
        // becomes 480×72.
        assertEquals(150 * screen / 1000, photo.drawable.getBounds().height());
        Bitmap shown = Bitmap.createBitmap(screen, 40, Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(shown));
        // The sample point at height 10 lies inside the scaled image, whose height is 150·W/1000.
        assertEquals(Color.RED, shown.getPixel(screen / 2, 10));
        // the one the server doesn't have stays an empty placeholder
        assertTrue(notFound.drawable.getBounds().isEmpty());

        // the same source again comes from the getter's cache at once
        tv.setText(Html.fromHtml("<img src=\"" + wide + "\"/>", getter, null));
        assertSame(photo.drawable, images(tv)[0].getDrawable());
    }

    @Test
    public void theImageLoaderKeepsItsDiskCacheInsideTheCacheDirectory() throws Exception {
        String url = serve("libs/Avatar.png", 30, 20);
        AsyncImageLoader loader = AsyncImageLoader.getInstance(app);
        List<Drawable> loaded = new ArrayList<>();

        // A null return means the image is not cached yet; the callback delivers it once the
        // download ends.
        assertNull(loader.loadDrawable(url, (drawable, imageUrl, obj) -> loaded.add(drawable), "row 1"));
        waitUntil("the download", () -> !loaded.isEmpty());
        assertEquals(30, loaded.get(0).getIntrinsicWidth());
        // The expected name is the URL's hashCode in hex, an underscore and the file name in lower
        // case, so "Avatar.png" becomes "avatar.png".
        String fileName = Integer.toHexString(url.hashCode()) + "_avatar.png";
        File cached = new File(app.getCacheDir(), fileName);
        assertTrue(cached.exists());
        // Rules out a file whose name was appended to the cache path with no separator.
        assertFalse(new File(app.getCacheDir().getPath() + fileName).exists());

        // a later call is answered from the disk cache, with no new download
        Drawable again = loader.loadDrawable(url, (drawable, imageUrl, obj) -> loaded.add(drawable), "row 2");
        assertTrue(again instanceof BitmapDrawable);
        // The cached answer is returned directly, so the callback is not called again and the list
        // keeps one entry.
        assertEquals(1, loaded.size());

        // another address whose file has the same name gets its own picture
        assertNull(loader.loadDrawable(serve("libs/other/avatar.png", 40, 10),
                (drawable, imageUrl, obj) -> loaded.add(drawable), "row 3"));
        waitUntil("the second download", () -> loaded.size() == 2);
        assertEquals(40, loaded.get(1).getIntrinsicWidth());
    }
}

package net.ralrivel.project.libs;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

/**
 * Android's URLConnection.getContent() answers with the response stream (libcore has no content
 * handlers), while the JVM under Robolectric turns an image/* response into a java.awt image source,
 * which the app's loaders (AsyncImageLoader casts getContent() to InputStream) cannot use.
 * {@link #install()} makes the test JVM answer the way Android does. It must run before the JVM
 * first resolves a handler for an image type (the JVM keeps the first handler per type).
 */
public class AndroidContentHandlerFactory implements ContentHandlerFactory {

    /** Installs the factory once per JVM (a second install is refused by the JVM and ignored here). */
    public static void install() {
        // The JVM throws an Error when a factory is already set.
        try {
            URLConnection.setContentHandlerFactory(new AndroidContentHandlerFactory());
        } catch (Error alreadyInstalled) {
            // the JVM allows one factory
        }
    }

    @Override
    public ContentHandler createContentHandler(String mimetype) {
        // The same handler serves every MIME type, so getContent() always returns the raw response
        // stream. The caller must close it.
        return new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        };
    }
}

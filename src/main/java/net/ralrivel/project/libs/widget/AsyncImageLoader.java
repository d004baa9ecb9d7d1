/*
 * Loads images by URL, returning an image at once when one is already cached and otherwise
 * downloading it on a fixed pool of five threads and delivering it through a callback. A lookup
 * checks a disk cache in the context's cache directory first, then an in-memory map of soft
 * references. A finished download fills both caches and posts the drawable to a Handler created on
 * the calling thread, which passes it on to ImageCallback.imageLoaded. getInstance must be called
 * before the cache methods, because it sets the static directory path they build file names from;
 * each call replaces the stored context and path but keeps the single instance.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader { 
    //创建一个线程池
    private  ExecutorService mTheadPool = Executors.newFixedThreadPool(5);
    //创建一个缓冲池（这里用软引用实现）
    private  HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private static AsyncImageLoader mAsyncImageLoader;
    private static Context context;
    private static String parentPath;		//图片缓存目录

    private AsyncImageLoader(){
    }

    /**
     * The context and cache path are overwritten on every call, so the shared instance uses
     * whichever context was passed last.
     */
    public static AsyncImageLoader getInstance(Context mcontext) {
    	context = mcontext;
    	parentPath = context.getCacheDir().getAbsolutePath() + File.separator;
		if(mAsyncImageLoader==null) {
			mAsyncImageLoader = new AsyncImageLoader();
 	    }
		return mAsyncImageLoader;
	}

	/**
     * 从URL获取图片
     * @param imageUrl
     * @return
     */
    public static Drawable loadImageFromUrl(String imageUrl) {
    	Drawable d  = null;
    	
    	if(!TextUtils.isEmpty(imageUrl)){
    		URL m;
    		InputStream i = null;
    		try {
    			m = new URL(imageUrl);
    			i = (InputStream) m.getContent();
    		} catch (MalformedURLException e1) {
    			e1.printStackTrace();
    			return d;
    		} catch (IOException e) {
    			e.printStackTrace();
    			return d;
    		} 
    		
    		// createFromStream gives null when the data cannot be decoded, so callers see null for
    		// both network and decoding failures.
    		d = Drawable.createFromStream(i, "src");
    	}
        
        return d;
    }
    /**
     * 预加载图片并回调返回
     * @param imageUrl
     * @param imageCallback
     * @return
     */
    public  Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback, final Object obj) {

    	//缓存有就返回，没有就异步加载
    	Drawable dw = getImageFromCache(imageUrl) ;
    	// A disk hit is returned straight away; the memory map is only consulted after a disk
    	// miss.
    	if(dw == null){
    		//如果缓冲池中有名为imageUrl的图片，则返回
    		synchronized (imageCache) {
    		if(imageCache.containsKey(imageUrl)) {
    			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
    			// The soft reference may already have been cleared by the garbage collector; then
    			// the image is downloaded again.
    			Drawable drawable = softReference.get();
    			if(drawable != null) {
    				dw = drawable ;
    				return dw;
    			}
            }
    		}
    		// A Handler built without a Looper binds to the calling thread's Looper, so
    		// loadDrawable must be called on a thread that has one, and the callback runs on that
    		// thread.
    		final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                	imageCallback.imageLoaded((Drawable) message.obj, imageUrl, obj);
                }
            };
    		
            //缓冲池中无名为imageUrl的图片则去下载
            mTheadPool.execute(new Runnable() {
    			@Override
    			public void run() {
    				Drawable drawable = loadImageFromUrl(imageUrl);
    				
    				//休眠一个时间片
                    try {
						// Each download keeps its pool thread busy for another 100 ms after the
						// fetch.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    				
                    // A failed download sends no message, so the callback is never invoked for
                    // that URL.
                    if(drawable != null) {
                    	// The map is written here from pool threads and read in loadDrawable from
                    	// the caller's thread, both while holding the map's lock.
                    	synchronized (imageCache) {
                    		imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    	}
                    	// The disk copy is written on the pool thread before the message is
                    	// posted.
                    	putImageIntoCache(imageUrl, drawable) ;
                    	Message message = handler.obtainMessage(0, drawable);
                    	handler.sendMessage(message);
    				}
                    
                }
    		});
		}
        // Null here means a download was queued and the image will only arrive through the
        // callback.
        return dw;
    }
    
    /**
     * 从缓存中获取图片
     * @param imageUrl
     * @return
     */
	public Drawable getImageFromCache(String imageUrl){

		BitmapDrawable dwBitmap = null;
		if(!TextUtils.isEmpty(imageUrl)){

			String fileNa = Integer.toHexString(imageUrl.hashCode()) + "_" + imageUrl.substring(imageUrl.lastIndexOf("/")+1, imageUrl.length()).toLowerCase();
			File file = new File(parentPath+fileNa);
			if(file.exists()){
				Bitmap bmpDefaultPic;
				bmpDefaultPic = BitmapFactory.decodeFile(parentPath+fileNa, null);

				if (null != bmpDefaultPic && bmpDefaultPic.toString().length() > 3) {

					dwBitmap = new BitmapDrawable(bmpDefaultPic);
				}
			}
		}
		
		return dwBitmap;
	}
    
	/**
	 * 保存图片到本地
	 * @param imageUrl
	 * @param drawable
	 */
    public void putImageIntoCache(String imageUrl, Drawable drawable) { 
    	
    	try {
    		// A drawable that is not a BitmapDrawable fails this cast; the exception is swallowed
    		// below and nothing is written.
    		BitmapDrawable bd = (BitmapDrawable) drawable; 
    		Bitmap bm = bd.getBitmap();
    		if(!TextUtils.isEmpty(imageUrl)){

    			String fileNa = Integer.toHexString(imageUrl.hashCode()) + "_" + imageUrl.substring(imageUrl.lastIndexOf("/")+1, imageUrl.length()).toLowerCase();
    			File file = new File(parentPath+fileNa);

    			// An existing file is never overwritten, so the first copy saved for a URL is the
    			// one kept.
    			if(!file.exists()){
    				file.createNewFile();
    				BufferedOutputStream bos;
    				bos = new BufferedOutputStream(new FileOutputStream(file));
    				// The image is always stored as JPEG at quality 100, whatever extension the
    				// file name carries.
    				bm.compress(Bitmap.CompressFormat.JPEG,100,bos);
    				bos.flush();
    				bos.close(); 
    			}
    		}
    	}catch (Exception e) {

    	} 

    }
    
    //回调接口
    public interface ImageCallback {
        /**
         * obj is the value passed to loadDrawable, returned unchanged so the caller can tell which
         * request this result answers.
         */
        public  void imageLoaded(Drawable imageDrawable, String imageUrl, Object obj);
    }
}

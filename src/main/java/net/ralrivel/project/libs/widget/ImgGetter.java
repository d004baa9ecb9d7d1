/*
 * Supplies images for Html.fromHtml. getDrawable returns a cached drawable while its soft
 * reference still holds one. Otherwise it returns an empty URLDrawable at once and starts an
 * AsyncTask that downloads the URL, scales it to the screen width and puts it into that
 * placeholder. On completion the result is cached under its URL, and the TextView given to setView
 * is redrawn and made taller by the image height.
 */
package net.ralrivel.project.libs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class ImgGetter implements Html.ImageGetter {

	private TextView mView;
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Context mContext;

	public ImgGetter(Context context) {
		mContext = context;
	}

	public void setView(TextView view) {
		mView = view;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;

		// An entry whose drawable has been garbage-collected falls through to a new download.
		if (imageCache.containsKey(source)) {
			drawable = imageCache.get(source).get();
			if (drawable != null)
				return drawable;

		}

		URLDrawable urlDrawable = new URLDrawable(this.mContext);

		drawable = urlDrawable;

		ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask(urlDrawable);

		getterTask.execute(source);

		return drawable;
	}

	public Rect getDefaultImageBounds(Context context) {

		// mContext must be an Activity, because its window manager supplies the display width; the
		// height is three quarters of that width.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = width * 3 / 4;

		Rect bounds = new Rect(0, 0, width, height);

		return bounds;

	}

	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A null result from a failed or undecodable download leaves the placeholder unchanged
			// and caches nothing.
			if (result != null) {
				urlDrawable.drawable = result;
				imageCache.put(source, new SoftReference<Drawable>(result));

				if (mView != null) {
					mView.invalidate();
					mView.setHeight(mView.getHeight()
							+ result.getIntrinsicHeight());
					mView.setEllipsize(null);
				}
			}
		}

		String source;

		@Override
		protected Drawable doInBackground(String... params) {
			source = params[0];
			return fetchDrawable(source);
		}

		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			try {
				URL url = new URL(urlString);

				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				return drawable;
			}
			if (drawable == null)
				return drawable;
			Rect bounds = getDefaultImageBounds(mContext);

			int newwidth = bounds.width(), newheight = bounds.height();

			double fx = (double) drawable.getIntrinsicWidth() / newwidth;
			double fy = (double) drawable.getIntrinsicHeight() / newheight;

			double factor, max;

			// The factor is the larger of the two ratios and at least 1, so images only shrink. In
			// an 800x600 box, a 1600x600 image gets factor 2 and becomes 800x300, while a 400x300
			// image keeps its size.
			if (fx > fy)
				max = fx;
			else
				max = fy;

			if (max < 1)
				max = 1;

			factor = max;

			newwidth = (int) (drawable.getIntrinsicWidth() / factor);
			newheight = (int) (drawable.getIntrinsicHeight() / factor);

			drawable.setBounds(0, 0, newwidth, newheight);

			return drawable;
		}
	}
}

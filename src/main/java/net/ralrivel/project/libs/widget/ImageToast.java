/*
 * Builds a plain Toast, without showing it, whose view is inflated from the imagetoast layout and
 * filled with the given image resource and text, centred vertically and given the caller's
 * duration.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.project.libs.R;

public class ImageToast extends Toast {

	public ImageToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, int imageResId,
			CharSequence text, int duration) {
		// A plain Toast is created here, so the ImageToast constructor plays no part in makeText.
		Toast result = new Toast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.imagetoast, null);
		ImageView image = (ImageView) v.findViewById(R.id.toastImage);
		TextView tv = (TextView) v.findViewById(R.id.toastText);
		image.setImageResource(imageResId);
		tv.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}
}

/*
 * Binds image data in adapter rows to ImageViews, accepting a byte array, a drawable resource id
 * or a file path. The SimpleAdapter variant decodes whichever form it receives and returns true
 * only when a bitmap was actually set, so the adapter falls back to its default binding otherwise.
 * The cursor variant always returns false, leaving all cursor binding to the adapter.
 */
package net.ralrivel.project.libs.widget;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorTreeAdapter;

/**
 *  simpleAdapter、simpleCursorAdapter 等使用
 * @ClassName: BaseViewBinder 
 * @Description: 用字节数组、资源id或文件路径的方式set图片
 */
public class BaseViewBinder implements SimpleAdapter.ViewBinder,SimpleCursorAdapter.ViewBinder,
										SimpleCursorTreeAdapter.ViewBinder{

	private Resources res;
	
	/**
	 * Used only to decode Integer data as resource ids.
	 */
	public BaseViewBinder(Resources res) {
		this.res = res ;
	}

	// ******************************* SimpleAdapter 的实现
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		
		
		
		boolean result = false;
		if ((view instanceof ImageView)) {
			ImageView iv = (ImageView) view;
			Bitmap bmp = null;
			if ((data instanceof byte[])) {
				byte[] bytes = (byte[]) (byte[]) data;
				bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else if ((data instanceof Integer)) {
				int resid = ((Integer) data).intValue();
				bmp = BitmapFactory.decodeResource(res, resid);
			} else if ((data instanceof String)) {
				//imageView文件路径
				bmp = BitmapFactory.decodeFile(data.toString());
			}
			// Undecodable bytes, a bad resource id or a missing file leave bmp null, and false is
			// returned.
			if (null != bmp) {
				iv.setImageBitmap(bmp);
				result = true;
			}
		}

		return result;
	}

	

	// ******************************* SimpleCursorAdapter、SimpleCursorTreeAdapter 的实现
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		
		return false;
	}
}

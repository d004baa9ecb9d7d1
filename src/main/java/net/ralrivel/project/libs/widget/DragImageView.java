/*
 * An ImageView subclass that adds only a Context-only constructor.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.widget.ImageView;

public class DragImageView extends ImageView{

	
	public DragImageView(Context context) {
		super(context);
	}
}

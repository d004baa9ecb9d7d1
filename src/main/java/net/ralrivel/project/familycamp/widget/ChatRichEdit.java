/*
 * Chat input box built on RichEdit. Each constructor stores its context through initView. setText
 * rebuilds the content from a message string, replacing each "/#&" marker and the three-character
 * key after it with the matching face image from AppContext. insertClientHead appends a header
 * line stamped with the current time.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.widget.FontStyle;
import net.ralrivel.project.libs.widget.RichEdit;

public class ChatRichEdit extends RichEdit{

	public ChatRichEdit(Context context) {
		super(context);
		initView(context);
	}

	public ChatRichEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ChatRichEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 初始化富文本编辑器
	 * @param context 上下文
	 */
	private void initView(Context context){
		// Sets the context field inherited from RichEdit.
		this.context = context;
	}
	/**
	 * 插入客户单提交回来的头信息
	 */
	public void insertClientHead() {
	       //获取当前日期
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
         String str=sdf.format(new Date());    
         //创建字体样式
         FontStyle fontStyle = new FontStyle();
         // The colour is passed as the decimal string of this int literal, not as hex text.
         fontStyle.setFontColor(String.valueOf(0xFFFF0000));
         append("客户001 "+ str +"\n", fontStyle);
	}
	
	/**
	 * 显示录入表情的显示图片
	 */
	public void setText(String msg){
		// Clears the old content first; the rest is rebuilt by appending.
		super.setText("");
		StringBuilder sb=new StringBuilder(msg);
		int i = 0;
		while (true) {
			int start = 0;
			// start is always 0, because each pass deletes everything it has consumed from the
			// front of the builder.
			i = sb.indexOf("/#&");
			if (i == -1) {
				break;
			} else if (i > start) {
				String strMsg = sb.substring(start, i);
				super.append(strMsg);
				sb.delete(start, i);
			}
			// Removes the marker; each marker needs at least three characters after it, or
			// substring throws StringIndexOutOfBoundsException. Example: "ab/#&xyzcd" appends
			// "ab", inserts the image for "xyz", then leaves "cd".
			sb.delete(0, 3);
			String strKey = sb.substring(0, 3);
			BitmapDrawable bd = (BitmapDrawable) AppContext.getInstance().getFaces().get(strKey);
			super.insertImage(bd, strKey);
			sb.delete(0, 3);
		}
		// Text after the last marker is appended here.
		if (sb.length() > 0) {
			super.append(sb.toString());
		}
	}
}

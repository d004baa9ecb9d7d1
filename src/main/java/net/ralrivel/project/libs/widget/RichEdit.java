/*
 * An EditText that keeps italic and underline applied over the whole text while the user types,
 * and embeds images as IMAGE_PREFIX tokens covered by ImageSpans. The style toggles rebuild the
 * text through the shared spannable buffer and setText. After each user edit, afterTextChanged
 * posts a message whose handler sets bChange to false and reapplies the active styles. That
 * restyling setText fires the watcher again; this time it skips the caller's watcher and posts a
 * second message that sets bChange back to true. The caller's TextWatcher therefore sees user
 * edits but not the restyling passes.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import net.ralrivel.project.libs.utils.SystemUtil;

/**
 * 富文本编辑框
 */
public class RichEdit extends EditText {
	// 富文本编辑框消息标识：文本变化
	private static final int MODIFY_MESSAGE_TEXT = 1;
	// 富文本编辑框消息标识：样式变化
	private static final int MODIFY_MESSAGE_STYLE = 2;
	
	// 表情转义前缀标识
	public static final String IMAGE_PREFIX = "/#&";
	
	// 上下文对象
	protected Context context;
	// 文本样式
	private SpannableStringBuilder spannable;
	// 斜体样式
	private CharacterStyle spanItalic;
	// 下划线样式
	private CharacterStyle spanUnderLine;
	// 文本颜色
	private int nColor;
	// 字体
	private int nFont;
	
	// 是否加粗
	private boolean bBold;
	// 是否斜体
	private boolean bItalic;
	// 是否下划线
	private boolean bUnderline;
	
	// 是否变化
	private Boolean bChange = true;
	// 内容变化监听对象
	private TextWatcher textWatcher;
	
	/**
	 * Moves restyling to a later turn of the message loop, outside the watcher callback that
	 * triggered it.
	 */
	private Handler handler;
	
	/**
	 * 构造对象
	 * @param context	上下文对象
	 */
	public RichEdit(Context context) {
		super(context);
		
		initView(context);
		
	}
	
	/**
	 * 构造对象
	 * @param context	上下文对象
	 * @param attrs		XML属性
	 */
	public RichEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	/**
	 * 构造对象
	 * @param context	上下文对象
	 * @param attrs		XML属性
	 * @param defStyle	样式
	 */
	public RichEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}
	
	/**
	 * 初始化视图
	 * @param context	上下文对象
	 */
	private void initView(Context context) {
		
		this.context = context;
		
		spannable = new SpannableStringBuilder();
		
		spanItalic = new StyleSpan(Typeface.ITALIC);
		spanUnderLine = new UnderlineSpan();
		
		// Registered through super, because addTextChangedListener is overridden below and only
		// stores the caller's watcher.
		super.addTextChangedListener(new TextWatcherListener());
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MODIFY_MESSAGE_TEXT:
					// Bold is not handled here, because it lives on the paint rather than in
					// spans.
					if(bItalic || bUnderline) {
						// 在文本变化触发时文本可能会被替换掉
						synchronized (bChange) {
							// 设置变化状态
							bChange = false;
							// 修改文本样式
							setTextModel();
						}
					}
					break;
				case MODIFY_MESSAGE_STYLE:
					synchronized (bChange) {
						// 设置变化状态
						bChange = true;
					}
					break;
				}
			}
		};
	}
	
	/**
	 * 设置富文本内容
	 */
	public void setSpanText() {
		
		// Refills the shared buffer with the current text; every styling method starts from this
		// copy.
		spannable.delete(0, spannable.length());
		spannable.append(getText());
	}

	/**
	 * 追加图片
	 * @param nResid	图片资源标识
	 */
	public void appendImage(int nResid) {
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(nResid);
		// The text stored for the image is IMAGE_PREFIX plus the resource entry name, so reading
		// getText() back gives that token, not the picture.
		String strResName = IMAGE_PREFIX + context.getResources().getResourceEntryName(nResid);
		
		// 原图大小
		drawable.setBounds(0, 1, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
		
		SpannableString spannable = new SpannableString(strResName);
		
		ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span covers the whole token, so those characters are drawn as the bitmap at its own
        // pixel size.
        spannable.setSpan(imgSpan, 0, strResName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(spannable); 	
	}
	
	/**
	 * 追加图片
	 * @param drawable	图片
	 * @param id		图片ID
	 */
	public void appendImage(BitmapDrawable drawable, Integer id) {
		// Uses the given id in the token in place of a resource name.
		String strResName = IMAGE_PREFIX + id;
		// 原图大小
		drawable.setBounds(0, 1, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
		
		SpannableString spannable = new SpannableString(strResName);
		
		ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(imgSpan, 0, strResName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(spannable);
	}
	
	/**
	 * 插入图片
	 * @param drawable
	 * @param id
	 */
	public void insertImage(BitmapDrawable drawable, String id) {
		String strResName = IMAGE_PREFIX + id;
	
		// 固定图片大小为 20dp
		 int width = SystemUtil.dip2px(context,20);
		 int height = SystemUtil.dip2px(context,20);
		 drawable.setBounds(0, 1, width, height);

		SpannableString spannable = new SpannableString(strResName);

		ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(imgSpan, 0, strResName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getText().insert(getSelectionStart(), spannable);
	}
	
	
	/**
	 * 设置文字颜色
	 * @param nColor	颜色值
	 */
	public void setColor(int nColor) {

		setSpanText();
		ForegroundColorSpan spanColor = new ForegroundColorSpan(nColor);
		
		// The color span covers only the text present now; characters typed later at the end fall
		// outside an exclusive-exclusive span, and setTextModel does not reapply color.
		spannable.setSpan(spanColor, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannable);
	}
	
	/**
	 * 设置加粗
	 */
	public void setBold(boolean bFlag) {	
		bBold = bFlag;
		
		TextPaint textPaint = getPaint();
		// Fake bold is set on the paint, so it changes the whole view at once. The text is then
		// set again and the cursor moved to the end.
		textPaint.setFakeBoldText(bFlag);
		
		setText(getText());
		setSelection(length());
	}
	
	/**
	 * 设置斜体
	 */
	public void setItalic(boolean bFlag) {
		bItalic = bFlag;
		
		setSpanText();
		
		if(bFlag) {
			// spanItalic is a single reused object, so setting it again moves it to cover the
			// whole current text instead of adding a second span, and removeSpan clears it
			// completely.
			spannable.setSpan(spanItalic, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannable.removeSpan(spanItalic);
		}
		
		setText(spannable);
		setSelection(getText().length());
	}
	
	/**
	 * 设置下划线
	 */
	public void setUnderline(boolean bFlag) {
		bUnderline = bFlag;
		
		setSpanText();
		
		if(bUnderline) {
			spannable.setSpan(spanUnderLine, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannable.removeSpan(spanUnderLine);
		}
		
		setText(spannable);
		setSelection(length());
	}
	
	/**
	 * 设置文本模式
	 */
	public void setTextModel() {
		// The selection is saved because setText moves the cursor. A negative value, meaning no
		// selection, sends the cursor to the end instead.
		int nStart = getSelectionStart();
		int nEnd = getSelectionEnd();
		setSpanText();
		
		if(bItalic) {
			spannable.setSpan(spanItalic, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} 
		
		if(bUnderline) {
			spannable.setSpan(spanUnderLine, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		setText(spannable);
		if(nStart >= 0 && nEnd >= 0) {
			setSelection(nStart, nEnd);
		} else {
			setSelection(getText().length());
		}
	}
	
	/**
	 * 追加文本样式
	 * @param text		文本对象
	 * @param fontStyle	文本样式
	 */
	public void append(CharSequence text, FontStyle fontStyle) {
		// These spans are new objects covering only the appended text, so setItalic and
		// setUnderline, which handle only the shared spans, never remove them.
		SpannableString ss = new SpannableString(text);
		if(fontStyle.getFontColor() != null) {
			ss.setSpan(new ForegroundColorSpan(Integer.valueOf(fontStyle.getFontColor())), 0, ss.length(), 
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(fontStyle.isFontBold()) {
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(fontStyle.isFontItalic()) {
			ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(fontStyle.isFontUnderline()) {
			ss.setSpan(new UnderlineSpan(), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		append(ss);
	}
	
	@Override
	public void addTextChangedListener(TextWatcher textWatcher) {
		// Keeps only one caller watcher: a later call replaces the earlier one, and nothing is
		// added to the view's own listener list.
		this.textWatcher = textWatcher;
	}
	
	/**
	 * 获取加粗状态
	 * @Return			true:加粗	false:不加粗
	 */
	public boolean isBold() {
		return bBold;
	}
	
	/**
	 * 获取斜体状态
	 * @Return			true:斜体	false:不是斜体
	 */
	public boolean isItalic() {
		return bItalic;
	}
	
	/**
	 * 获取下划线状态
	 * @Return			true:下划线	false:不是下划线
	 */
	public boolean isUnderline() {
		return bUnderline;
	}
	
	/**
	 * 文本输入框监听
	 */
	public class TextWatcherListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			synchronized (bChange) {
				// Forwarded only while bChange is true, that is, for user edits and not for the
				// restyling setText.
				if(bChange && textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			synchronized (bChange) {
				if(bChange && textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			synchronized (bChange) {
				if(bChange) {
					// A user edit schedules restyling; the edit made by that restyling schedules
					// the reset of bChange instead.
					handler.sendEmptyMessage(MODIFY_MESSAGE_TEXT);
					if(textWatcher != null) {
						textWatcher.afterTextChanged(s);
					}
				} else {
					handler.sendEmptyMessage(MODIFY_MESSAGE_STYLE);
				}
			}
		}
	}
}

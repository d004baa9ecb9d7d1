/*
 * Holds one text style in plain mutable fields: a color string, null meaning no color, and bold,
 * italic and underline flags. Nothing here parses or checks the color value.
 */
package net.ralrivel.project.libs.widget;

/**
 * 文本样式：颜色（十进制 ARGB 字符串，如 "-65536" 为红色）与粗体、斜体、下划线
 */
public class FontStyle {

	// 字体颜色，null 表示不设颜色
	private String fontColor;

	// 是否加粗
	private boolean fontBold;

	// 是否斜体
	private boolean fontItalic;

	// 是否下划线
	private boolean fontUnderline;

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public boolean isFontBold() {
		return fontBold;
	}

	public void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}

	public boolean isFontItalic() {
		return fontItalic;
	}

	public boolean isFontUnderline() {
		return fontUnderline;
	}
}

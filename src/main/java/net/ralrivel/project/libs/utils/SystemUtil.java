package net.ralrivel.project.libs.utils;

import android.content.Context;

/**
 * 系统工具类
 */
public class SystemUtil {

	/**
	 * dp 转 px（四舍五入）
	 * @param context 上下文
	 * @param dpValue dp 值
	 * @return px 值
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values; e.g. 10dp at density 1.33 gives 13.3
		// + 0.5, so 13.
		return (int) (dpValue * scale + 0.5f);
	}
}

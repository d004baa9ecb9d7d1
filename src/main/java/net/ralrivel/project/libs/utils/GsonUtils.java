package net.ralrivel.project.libs.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson 工具类
 * 日期字段按 "yyyy-MM-dd HH:mm:ss" 读写，也能读 "yyyy-MM-dd" 和毫秒数
 */
public class GsonUtils {

	// 日期时间格式
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// 日期格式
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * One shared instance; the date adapter makes a new formatter on each call.
	 */
	private static final Gson mGson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new DateAdapter())
			.create();

	/**
	 * 把 json 字符串转换成指定类的对象
	 * @param json	json 字符串
	 * @param clazz	目标类
	 * @return 对象，json 为空或为 "null" 时返回 null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return mGson.fromJson(json, clazz);
	}

	/**
	 * 把 json 字符串转换成泛型对象（如 List<X>、Map<String, Object>）
	 * @param json		json 字符串
	 * @param typeToken	目标类型
	 * @return 对象
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return mGson.fromJson(json, typeToken.getType());
	}

	/**
	 * 把对象转换成 json 字符串，null 转成 "null"
	 * @param obj 对象
	 * @return json 字符串
	 */
	public static String toJson(Object obj) {
		return mGson.toJson(obj);
	}

	/**
	 * 日期读写
	 */
	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			if (src == null) {
				return JsonNull.INSTANCE;
			}
			// SimpleDateFormat 非线程安全，每次新建
			return new JsonPrimitive(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(src));
		}

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			if (!json.isJsonPrimitive()) {
				throw new JsonParseException("日期格式不正确: " + json);
			}
			JsonPrimitive primitive = json.getAsJsonPrimitive();
			// 毫秒数
			if (primitive.isNumber()) {
				// Numbers are taken as epoch milliseconds.
				return new Date(primitive.getAsLong());
			}
			String text = primitive.getAsString().trim();
			// A blank string gives null, not an error.
			if (text.length() == 0) {
				return null;
			}
			// Digit strings, including negative ones, are epoch milliseconds too.
			if (text.matches("-?\\d+")) {
				return new Date(Long.parseLong(text));
			}
			// Date-only text fails this full format and falls through to the next parse.
			try {
				return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).parse(text);
			} catch (ParseException e) {
				// 不是日期时间，再按日期解析
			}
			try {
				// A date without a time gives midnight in the default time zone.
				return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text);
			} catch (ParseException e) {
				throw new JsonParseException("日期格式不正确: " + text, e);
			}
		}
	}
}

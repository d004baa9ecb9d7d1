/*
 * Wraps one shared AsyncHttpClient with a 10-second timeout, and every get and post overload sends
 * its URL through routeUrl, so a system property can point all requests at another server. The
 * four send methods copy a parameter map into RequestParams and issue a GET or POST. On success
 * they decode the body as a JSON object, serialize its "data" member back to JSON and bind that to
 * a Class or TypeToken target. Each outcome is reported to a GenericServiceCallback.
 * setObjectFromJsonString is a separate reflective mapper that fills an object's declared fields
 * from a JSON string, recursing into nested objects and lists.
 */
package net.ralrivel.project.libs.network.http;

import android.annotation.SuppressLint;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.utils.GsonUtils;
import net.ralrivel.project.libs.utils.StringUtil;

import org.apache.http.Header;

public class HttpUtil {
	/**
	 * 声明AsyncHttpClient对象变量
	 */
	private static AsyncHttpClient client;

	static {
		// A single static client serves every request, so settings changed through getClient apply
		// to all later calls.
		client = new AsyncHttpClient();
		// 设置超时时间
		client.setTimeout(10000);
	}

	/**
	 * Returns as soon as the GET is queued; the bound entity or a failure text arrives later
	 * through the callback.
	 */
	public static <T extends CommonEntity> void sendRequest(final String requestUrl,
			final Map<String, Object> params, final GenericServiceCallback<T> callback, final Class<T> clazz) {

		RequestParams requestParams = new RequestParams();
		// A null or empty map sends the request with no parameters; each value goes through
		// RequestParams.put(String, Object).
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				requestParams.put(key, params.get(key));
			}
		}

		HttpUtil.get(requestUrl, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// A null body makes this constructor throw, and the catch below turns that
					// into onFailure.
					String strJson = new String(responseBody, "UTF-8");
					// Gson reads untyped JSON numbers into a Map as Double, which is why
					// resultCode is cast to Double below.
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson,
							new TypeToken<Map<String, Object>>() {
							});
							
					// The "data" subtree is serialized back to a JSON string so Gson can bind it
					// to the typed class.
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					// 用gson字符串创建一个接口实现
					T entity = (T) GsonUtils.fromJson(strJsonData, clazz);
					// resultCode must be a top-level JSON number: for example 200 arrives as 200.0
					// and becomes 200, while a missing or string value throws and ends in
					// onFailure.
					entity.setResultCode(((Double)jsonMap.get("resultCode")).intValue());
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					// This reports the HTTP status as text, not the exception. Because
					// callback.onSuccess sits inside the try, an exception thrown by the callback
					// itself also lands here.
					callback.onFailure(requestUrl, "" + statusCode);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				// The failure body is decoded with the platform default charset, unlike the UTF-8
				// success path; with no body the throwable's text is passed instead.
				String s = (responseBody != null && responseBody.length > 0) ? new String(responseBody) : throwable
						.toString();
				callback.onFailure(requestUrl, s);
			}

		});
	}
	/**
	 * Same flow as the GET variant with a Class target, but the request is sent as a POST.
	 */
	public static <T extends CommonEntity> void sendPostRequest(final String requestUrl,
			final Map<String, Object> params, final GenericServiceCallback<T> callback, final Class<T> clazz) {

		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				requestParams.put(key, params.get(key));
			}
		}

		HttpUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, "UTF-8");
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson,
							new TypeToken<Map<String, Object>>() {
							});
							
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					// 用gson字符串创建一个接口实现
					T entity = (T) GsonUtils.fromJson(strJsonData, clazz);
					entity.setResultCode(((Double)jsonMap.get("resultCode")).intValue());
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					callback.onFailure(requestUrl, "" + statusCode);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				String s = (responseBody != null && responseBody.length > 0) ? new String(responseBody) : throwable
						.toString();
				callback.onFailure(requestUrl, s);
			}

		});
	}
	/**
	 * This TypeToken variant sets no resultCode, so T need not be a CommonEntity, and generic
	 * targets such as lists can be bound.
	 */
	public static <T> void sendRequest(final String requestUrl, final Map<String, Object> params,
			final GenericServiceCallback<T> callback, final TypeToken<T> typeToken) {

		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				requestParams.put(key, params.get(key));
			}
		}
		HttpUtil.get(requestUrl, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, "UTF-8");
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson,
							new TypeToken<Map<String, Object>>() {
							});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					// 用gson字符串创建一个接口实现
					T entity = (T) GsonUtils.fromJson(strJsonData, typeToken);
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					callback.onFailure(requestUrl, "" + statusCode);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				String s = (responseBody != null && responseBody.length > 0) ? new String(responseBody) : throwable
						.toString();
				callback.onFailure(requestUrl, s);
			}

		});
	}
	
	/**
	 * POST counterpart of the TypeToken GET variant, with the same parsing and the same failure
	 * reporting.
	 */
	public static <T> void sendPostRequest(final String requestUrl, final Map<String, Object> params,
			final GenericServiceCallback<T> callback, final TypeToken<T> typeToken) {

		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				requestParams.put(key, params.get(key));
			}
		}
		HttpUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, "UTF-8");
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson,
							new TypeToken<Map<String, Object>>() {
							});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					// 用gson字符串创建一个接口实现
					T entity = (T) GsonUtils.fromJson(strJsonData, typeToken);
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					callback.onFailure(requestUrl, "" + statusCode);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				String s = (responseBody != null && responseBody.length > 0) ? new String(responseBody) : throwable
						.toString();
				callback.onFailure(requestUrl, s);
			}

		});
	}

	/**
	 * Only the fields declared on the object's own class are filled, by name, from the top-level
	 * JSON keys; inherited fields are not visited.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
	@SuppressLint("UseValueOf")
	public static void setObjectFromJsonString(String jsonString, Object pojo) {

		Class pojoClass = pojo.getClass();

		// Here too every JSON number comes back as Double and is narrowed per field further down.
		Map<String, Object> jsonMap = GsonUtils.fromJson(jsonString, new TypeToken<Map<String, Object>>() {
		});

		Field[] fields = pojoClass.getDeclaredFields();

		for (Field pojoField : fields) {
			// The field's original accessibility is saved so the finally block can restore it
			// after the forced write.
			Boolean OAccessible = pojoField.isAccessible();
			try {
				pojoField.setAccessible(true);
				String json = null;
				Object obj;
				Class pt = pojoField.getType();

				// Scalar branch: primitives, the eight wrapper types, String and Map are assigned
				// straight from the parsed JSON value.
				if (pt.isPrimitive() || pt.getName().equals("java.lang.String") || isBoxedPrimitive(pt)
						|| pt == Map.class) {
					// Primitive、包装类、String 和 Map 类型
					Object jsonValue;
					// A JSON text that parses to null leaves jsonMap null, so every scalar field
					// is skipped.
					if (jsonMap == null) {
						jsonValue = null;
					} else {
						jsonValue = jsonMap.get(pojoField.getName());
					}
					// An absent key leaves the field at its current value instead of overwriting
					// it.
					if (jsonValue == null) {
						continue;
					}
					// A primitive int is parsed from the value's text, so 3.0 becomes "3.0" and
					// then 3, and a JSON string "7" also becomes 7.
					if (pt.getName().equals("int")) {

						pojoField.set(pojo, new Double(jsonValue + "").intValue());

					} else {
						// The other scalar types go through convertNumber; booleans, strings and
						// maps pass through unchanged.
						pojoField.set(pojo, convertNumber(jsonValue, pt));
					}
				} else if (pt.getName().equals("java.util.List")) {
					// 集合泛型类
					Type fc = pojoField.getGenericType(); // 关键的地方如果是List类型，得到其Generic的类型
					if (fc == null) {
						continue;
					}
					// The field must be declared with a type argument such as List<Item>; a raw
					// List fails this cast and the field is skipped.
					ParameterizedType pt1 = (ParameterizedType) fc;
					Class genericClazz = (Class) pt1.getActualTypeArguments()[0]; // 得到泛型里的class类型对象
					// The JSON value is expected to be an ArrayList. A missing key gives null, the
					// size call throws, and the field keeps its value.
					ArrayList<?> list = (ArrayList<?>) jsonMap.get(pojoField.getName());
					ArrayList<Object> reList = new ArrayList<Object>();
					for (int i = 0; i < list.size(); i++) {
						Field field = null;
						try {
							// Boxed primitives declare a static TYPE field, so its presence, like a
							// String element, means the element is taken from the JSON value rather
							// than built as a nested object.
							field = genericClazz.getDeclaredField("TYPE");
						} catch (NoSuchFieldException e) {
							// 不是基本类型的包装类
						}

						// Scalar elements are narrowed one by one, so [1.0, 2.0] fills a
						// List<Integer> with 1 and 2.
						if (field != null || genericClazz == String.class) {
							obj = convertNumber(list.get(i), genericClazz);
						} else {
							// Object elements need a no-argument constructor; each one is
							// serialized back to JSON and filled by a recursive call.
							obj = genericClazz.newInstance();
							json = GsonUtils.toJson(list.get(i));
							setObjectFromJsonString(json, obj);
						}
						reList.add(obj);
					}
					pojoField.set(pojo, reList);
				} else if (pt.isArray()) {
					// The JSON array's elements are copied into a new Object[] and assigned as is.
					List<Object> values = (List<Object>) jsonMap.get(pojoField.getName());
					pojoField.set(pojo, values.toArray());
				} else {
					// 如果是其他自定义数据类型
					if (jsonMap == null) {
						json = null;
					} else {
						// The nested JSON object is serialized back to text for the recursive call
						// below.
						json = GsonUtils.toJson(jsonMap.get(pojoField.getName()));
					}
					// The instance is created before the emptiness check, so the field type needs
					// a no-argument constructor even when the key is absent.
					obj = pt.newInstance();
					if (obj == null || StringUtil.isEmpty(json)) {
						continue;
					}
					// Nested fields are filled before the object is assigned to the parent field.
					setObjectFromJsonString(json, obj);
					pojoField.set(pojo, obj);
				}
			} catch (Exception e) {
				// A failure on one field is printed and the loop moves on, so the other fields are
				// still filled.
				e.printStackTrace();
			} finally {
				if (pojoField != null) {
					if (OAccessible != null) {
						// Accessibility is restored even after a failure, because this runs in
						// finally.
						pojoField.setAccessible(OAccessible);
					}
				}
			}
		}
	}

	/**
	 * True only for the eight wrapper classes; String and Map are matched separately by the
	 * caller.
	 */
	private static boolean isBoxedPrimitive(Class type) {
		return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
				|| type == Float.class || type == Double.class || type == Boolean.class || type == Character.class;
	}

	/**
	 * Narrows Gson's Double to the target width; a non-Number value, or a target of double,
	 * Double, boolean or another type, returns the value unchanged. Narrowing truncates and wraps
	 * as Java casts do: 2.9 to int gives 2, and 300.0 to byte gives 44.
	 */
	private static Object convertNumber(Object value, Class type) {
		if (!(value instanceof Number)) {
			return value;
		}
		Number number = (Number) value;
		if (type == int.class || type == Integer.class) {
			return number.intValue();
		} else if (type == long.class || type == Long.class) {
			return number.longValue();
		} else if (type == float.class || type == Float.class) {
			return number.floatValue();
		} else if (type == short.class || type == Short.class) {
			return number.shortValue();
		} else if (type == byte.class || type == Byte.class) {
			return number.byteValue();
		}
		return value;
	}

	/**
	 * 服务器地址设置：系统属性 familycamp.server（如 http://127.0.0.1:8090）设了时，
	 * 把 url 的协议+主机(+端口)换成它，保留路径和参数；没设时原样返回。
	 * 
	 * @param url
	 *            代码里写的地址
	 * @return 实际请求的地址
	 */
	public static String routeUrl(String url) {
		// Routing is opt-in: when the system property is unset or empty, or the URL is null, the
		// URL is used unchanged.
		String server = System.getProperty("familycamp.server");
		if (StringUtil.isEmpty(server) || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		// A URL with no "://" has no host part to replace, so it is returned as is.
		if (hostStart < 0) {
			return url;
		}
		// 主机之后的第一个 / 或 ? 起是路径和参数
		int pathStart = url.length();
		for (int i = hostStart + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?') {
				// If neither character appears, pathStart stays at the URL's length and only the
				// server is returned.
				pathStart = i;
				break;
			}
		}
		if (server.endsWith("/")) {
			// One trailing slash is dropped so joining it with a path that begins with '/' does
			// not produce "//".
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}

	/**
	 * Get请求
	 * 
	 * @param urlString
	 *            请求地址
	 * @param res
	 *            处理响应的接口
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) {
		// Every get and post overload routes its URL here before the shared client sends it.
		client.get(routeUrl(urlString), res);
	}

	/**
	 * 带参数的Get请求
	 * 
	 * @param urlString
	 *            请求地址
	 * @param params
	 *            入参列表
	 * @param res
	 *            处理响应的接口
	 */
	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		client.get(routeUrl(urlString), params, res);
	}
	
	public static void get(String urlString, JsonHttpResponseHandler res) {
		client.get(routeUrl(urlString), res);
	}
	
	public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
		client.get(routeUrl(urlString), params, res);
	}
	
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(routeUrl(uString), bHandler);
	}

	/**
	 * 带参数的Post请求
	 * 
	 * @param urlString
	 *            请求地址
	 * @param params
	 *            入参列表
	 * @param res
	 *            处理响应的接口
	 */
	public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		// POST parameters are passed to the shared client with the routed URL.
		client.post(routeUrl(urlString), params, res);
	}

	/**
	 * 获取网络请求类
	 * 
	 * @see AsyncHttpClient 一个可以异步请求网络的类
	 * @return {@link #client}
	 */
	public static AsyncHttpClient getClient() {
		// This exposes the shared instance itself, so changes to it affect every request made
		// through this class.
		return client;
	}
}

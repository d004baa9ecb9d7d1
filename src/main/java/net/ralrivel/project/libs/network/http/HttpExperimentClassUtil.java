/*
 * Sends GET and POST requests through one shared asynchronous HTTP client and decodes JSON replies
 * that carry "status" and "data" keys into typed objects for a GenericServiceCallback. Each send
 * method copies the caller's map into RequestParams and sends through the get/post wrappers, which
 * route the URL via HttpUtil.routeUrl. The response handler decodes the body with CHARSET,
 * re-reads the data member through GsonUtils and reports success or failure. Only the Class-based
 * variants copy the numeric status into the entity. setObjectFromJsonString separately fills an
 * existing object's fields from a JSON string by reflection, recursing into nested objects and
 * lists.
 */
package net.ralrivel.project.libs.network.http;

import android.annotation.SuppressLint;
import android.util.Log;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.libs.Constant;
import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;
import net.ralrivel.project.libs.utils.GsonUtils;
import net.ralrivel.project.libs.utils.StringUtil;

import org.apache.http.Header;

/**
 * HTTP请求工具类
 */
public class HttpExperimentClassUtil {

	/**
	 * One client serves every call, so its settings, such as the timeout set below, apply to all
	 * requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static{
		// 150 seconds timeout
		client.setTimeout(150000);
	}

	/**
	 * GET variant for entity types. clazz tells GsonUtils what to build from the data member, and
	 * the entity then takes the top-level status.
	 */
	public static <T extends CommonExperimentClassEntity> void sendRequest(final String requestUrl, final Map<String, Object> params, final GenericServiceCallback<T> callback,
			final Class<T> clazz) {
		RequestParams requestParams = new RequestParams();
		// A null or empty map sends no parameters. Otherwise every key is copied, and the original
		// map object itself is what onSuccess later receives.
		if (params != null && !params.isEmpty()) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				requestParams.put(key, params.get(key));
			}
		}
		HttpExperimentClassUtil.get(requestUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Example: for the body {"status":1,"data":{...}}, the whole body becomes a
					// generic map, data is written back to JSON, and that JSON is read as clazz.
					String strJson = new String(responseBody, Constant.CHARSET);
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson, new TypeToken<Map<String, Object>>() {});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					T entity = GsonUtils.fromJson(strJsonData, clazz);
					// Untyped JSON numbers arrive as Double, hence the cast, so 1.0 becomes 1. A
					// missing status throws NullPointerException and a non-numeric one throws
					// ClassCastException; either lands in the catch.
					entity.setStatus(((Double) jsonMap.get("status")).intValue());
					// If the callback's own onSuccess throws, the catch also calls onFailure, so a
					// callback can receive both.
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					// A parsing failure is reported only as the HTTP status code in text, such as
					// "200"; the exception message is not passed on.
					callback.onFailure(requestUrl, statusCode + "");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String s = "";
				// The error text prefers the response body, decoded with the platform default
				// charset rather than CHARSET. Only an absent or empty body falls back to the
				// Throwable's string form.
				if (responseBody != null && responseBody.length > 0) {
					s = new String(responseBody);
				} else {
					s = error.toString();
				}
				callback.onFailure(requestUrl, s);
			}

		});
	}
	
	/**
	 * POST counterpart of the Class-based GET. It differs only in sending through post and in
	 * writing the parsed map and any exception to Log.
	 */
	public static <T extends CommonExperimentClassEntity> void sendPostRequest(final String requestUrl, final Map<String, Object> params, final GenericServiceCallback<T> callback,
			final Class<T> clazz) {
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				requestParams.put(key, params.get(key));
			}
		}
		HttpExperimentClassUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, Constant.CHARSET);
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson, new TypeToken<Map<String, Object>>() {});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					T entity = GsonUtils.fromJson(strJsonData, clazz);
					entity.setStatus(((Double) jsonMap.get("status")).intValue());
					callback.onSuccess(requestUrl, params, entity);
					// This log line runs after the callback, so an exception from onSuccess skips
					// it and goes to onFailure.
					Log.i(requestUrl + "=", jsonMap.toString());
				} catch (Exception e) {
					callback.onFailure(requestUrl, statusCode + "");
					Log.i("HttpExperimentClassUtil", Log.getStackTraceString(e));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String s = "";
				if (responseBody != null && responseBody.length > 0) {
					s = new String(responseBody);
				} else {
					s = error.toString();
				}
				callback.onFailure(requestUrl, s);
			}

		});
	}
	
	/**
	 * TypeToken variant for generic targets such as lists, which a Class cannot express. No status
	 * is copied, so T need not be an entity type, and the top-level status is dropped.
	 */
	public static <T> void sendRequest(final String requestUrl, final Map<String, Object> params, final GenericServiceCallback<T> callback,
			final TypeToken<T> typeToken) {
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				requestParams.put(key, params.get(key));
			}
		}
		HttpExperimentClassUtil.get(requestUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, Constant.CHARSET);
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson, new TypeToken<Map<String, Object>>() {});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					// Example: with TypeToken<List<X>> and data [{...},{...}], the list of X is
					// built directly from the re-serialized array.
					T entity = GsonUtils.fromJson(strJsonData, typeToken);
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					callback.onFailure(requestUrl, statusCode + "");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String s = "";
				if (responseBody != null && responseBody.length > 0) {
					s = new String(responseBody);
				} else {
					s = error.toString();
				}
				callback.onFailure(requestUrl, s);
			}

		});
	}
	
	/**
	 * POST form of the TypeToken variant. Its response handling matches the GET form.
	 */
	public static <T> void sendPostRequest(final String requestUrl, final Map<String, Object> params, final GenericServiceCallback<T> callback,
			final TypeToken<T> typeToken) {
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				requestParams.put(key, params.get(key));
			}
		}
		HttpExperimentClassUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, Constant.CHARSET);
					Map<String, Object> jsonMap = GsonUtils.fromJson(strJson, new TypeToken<Map<String, Object>>() {});
					String strJsonData = GsonUtils.toJson(jsonMap.get("data"));
					T entity = GsonUtils.fromJson(strJsonData, typeToken);
					callback.onSuccess(requestUrl, params, entity);
				} catch (Exception e) {
					callback.onFailure(requestUrl, statusCode + "");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String s = "";
				if (responseBody != null && responseBody.length > 0) {
					s = new String(responseBody);
				} else {
					s = error.toString();
				}
				callback.onFailure(requestUrl, s);
			}

		});
	}
	
	/**
	 * 用josn格式的字符串给一个java bean(单个对象)的变量赋值;
	 * 
	 * jsonString：一个json格式的字符串
	 * pojo :需要赋值的java bean对象
	 * */
	@SuppressLint("UseValueOf")
	public static void setObjectFromJsonString(String jsonString, Object pojo) {
		// Only fields declared on the object's own class are visited; inherited fields stay
		// untouched. The JSON is parsed once into a map, in which numbers are Double.
		Class<?> pojoClass = pojo.getClass();
		Map<String, Object> jsonMap = GsonUtils.fromJson(jsonString, new TypeToken<Map<String, Object>>() {});
		/* “PariameterizedType” 是 “Type”的一个子类型. */

		java.lang.reflect.Field[] fields = pojoClass.getDeclaredFields();
		for (java.lang.reflect.Field pojoField : fields) {
			// wasAccessible stays null if reading the flag fails, which tells the finally block to
			// restore nothing.
			Boolean wasAccessible = null;
			try {
				wasAccessible = pojoField.isAccessible();
				// Opening access lets private fields be written. The finally block restores the
				// earlier flag for each field, even after continue or an exception.
				pojoField.setAccessible(true);
				Class<?> fieldType = pojoField.getType();

				// Missing keys leave primitive, boxed, String and Map fields at their current values.
				if (fieldType.isPrimitive() || fieldType.getName().equals("java.lang.String")
						|| Number.class.isAssignableFrom(fieldType) || fieldType == Boolean.class
						|| fieldType == Map.class) {
					// A null parsed map is handled the same as an absent key.
					Object value = jsonMap == null ? null : jsonMap.get(pojoField.getName());
					if (null == value) {
						continue;
					}

					// Primitive int, long and float go through Double because the map holds Double
					// values: 3.0 gives 3, and a string "3.7" gives 3 after truncation. A
					// non-numeric string throws, and the field is skipped.
					if (fieldType.getName().equals("int")) {
						pojoField.set(pojo, new Double(value + "").intValue());
					} else if (fieldType.getName().equals("long")) {
						pojoField.set(pojo, new Double(value + "").longValue());
					} else if (fieldType.getName().equals("float")) {
						pojoField.set(pojo, new Double(value + "").floatValue());
					} else {
						// Every other simple type, including double, boolean, boxed numbers,
						// String and Map, round-trips through JSON into the field's type.
						pojoField.set(pojo, GsonUtils.fromJson(GsonUtils.toJson(value), fieldType));
					}

				} else if (fieldType.getName().equals("java.util.List")) {
					// This branch matches only fields declared exactly as java.util.List. An
					// ArrayList field falls through to the nested-object branch.
					Type genericType = pojoField.getGenericType();
					if (genericType == null) {
						continue;
					}

					@SuppressWarnings("unchecked")
					ParameterizedType parameterizedType = (ParameterizedType) genericType;
					@SuppressWarnings("unchecked")
					// 将泛型转成相应的数据类型
					Class<Object> genericClazz = (Class<Object>) parameterizedType.getActualTypeArguments()[0];
					// The JSON array is expected as an ArrayList. If the key is absent, list is
					// null, size() throws, and the field is left unchanged.
					ArrayList<?> list = (ArrayList<?>) jsonMap.get(pojoField.getName());
					ArrayList<Object> reList = new ArrayList<Object>();
					for (int i = 0; i < list.size(); i++) {

						Object obj = null;
						Field field = null;

						try {
							// A static TYPE field marks a boxed primitive wrapper such as Integer,
							// whose elements are converted to that type.
							field = genericClazz.getDeclaredField("TYPE");
						} catch (NoSuchFieldException e) {
						}

						// Wrapper types and String are converted directly. For example,
						// List<Integer> with [1,2] yields Integer 1 and 2 from the Double values.
						if (field != null || genericClazz.equals(String.class)) {
							obj = GsonUtils.fromJson(GsonUtils.toJson(list.get(i)), genericClazz);
						} else {
							// Any other element class needs an accessible no-argument constructor.
							// Each element is turned back into JSON and filled by a recursive
							// call.
							obj = genericClazz.newInstance();
							String json = GsonUtils.toJson(list.get(i));
							setObjectFromJsonString(json, obj);
						}

						reList.add(obj);
					}

					// The field always receives a new ArrayList, which replaces any list it held.
					pojoField.set(pojo, reList);
				} else if (fieldType.isArray()) {
					// The JSON list is converted to the field's array type; for example, [1,2]
					// fills an int[] field. An absent key throws, and the field stays as it was.
					List<Object> obj = (List<Object>) jsonMap.get(pojoField.getName());
					// The elements are converted to the field's array type before setting.
					pojoField.set(pojo, GsonUtils.fromJson(GsonUtils.toJson(obj.toArray()), fieldType));
				} else {
					// Every remaining type is treated as a nested object. A new instance is made
					// with the no-argument constructor and filled recursively from the
					// sub-object's JSON.
					String json = jsonMap == null ? null : GsonUtils.toJson(jsonMap.get(pojoField.getName()));
					Object obj = fieldType.newInstance();
					if (null == obj || StringUtil.isEmpty(json)) {
						continue;
					}
					setObjectFromJsonString(json, obj);
					pojoField.set(pojo, obj);
				}
			} catch (Exception e) {
				// A failure on one field is printed and the loop goes on, so the object can end up
				// partly filled without any error reaching the caller.
				e.printStackTrace();
			} finally {
				if(pojoField != null && wasAccessible != null)
					pojoField.setAccessible(wasAccessible);
			}
		}

	}

	public static void get(String urlString, AsyncHttpResponseHandler res)   // 用一个完整url获取一个string对象    
	{  
		// Each wrapper passes the URL through HttpUtil.routeUrl before handing it to the shared
		// client. The send methods above reach the client only through these wrappers.
		client.get(HttpUtil.routeUrl(urlString), res);  
	}  

	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res)   // url里面带参数    
	{  
		client.get(HttpUtil.routeUrl(urlString), params,res);  
	}  

	public static void get(String urlString, JsonHttpResponseHandler res)   // 不带参数，获取json对象或者数组  
	{  
		client.get(HttpUtil.routeUrl(urlString), res);  
	}  

	public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res)   // 带参数，获取json对象或者数组  
	{  
		client.get(HttpUtil.routeUrl(urlString), params, res);  
	}  

	public static void get(String uString, BinaryHttpResponseHandler bHandler)   // 下载数据使用，会返回byte数据  
	{  
		client.get(HttpUtil.routeUrl(uString), bHandler);  
	}  

	public static void post(String urlString, RequestParams params,AsyncHttpResponseHandler res)   // 带参数的post请求  
	{  
		client.post(HttpUtil.routeUrl(urlString), params,res);  
	}  

	/**
	 * Exposes the shared client, so any setting a caller changes, such as the timeout, affects
	 * every later request made through this class.
	 */
	public static AsyncHttpClient getClient()  
	{  
		return client;  
	}
	
}

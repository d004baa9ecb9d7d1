/*
 * Sends synchronous POST requests over HttpURLConnection. doPostSubmit posts a form and returns
 * the raw response bytes; doPostSubmitBody builds a multipart body of text fields plus one file
 * part and maps the JSON response to an entity. Both open their connection through openConnection,
 * which routes the address and sets the shared timeouts, and both read the reply with readAll.
 * Each call owns its connection and disconnects it in finally. A non-200 code, an I/O error, or in
 * doPostSubmitBody any exception, is logged and returns null.
 */
package net.ralrivel.project.familycamp.helper;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.GsonUtils;

/**
 * 基于 HttpURLConnection 的同步请求工具（须在子线程中调用）
 */
public class HttpURLConnHelper {

	private static final String TAG = "HttpURLConnHelper";

	/** 连接超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 10000;

	/** 读取超时（毫秒） */
	private static final int READ_TIMEOUT = 30000;

	/** multipart 中文件字段的名称 */
	private static final String FILE_FIELD_NAME = "file";

	/**
	 * 以表单方式 POST，返回应答的原始字节（如图片）
	 * 
	 * @param urlStr
	 *            地址
	 * @param params
	 *            表单内容，如 a=1&b=2
	 * @return 失败或非200时返回 null
	 */
	public static byte[] doPostSubmit(String urlStr, String params) {
		HttpURLConnection conn = null;
		try {
			// openConnection already sets POST and output mode; only the content type is added
			// here.
			conn = openConnection(urlStr);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// The body is encoded once so its byte length is known before sending.
			byte[] data = params.getBytes("UTF-8");
			// Fixed-length mode sends a Content-Length header instead of buffering or chunking,
			// and requires that exactly data.length bytes are written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			// Any code other than 200, other 2xx codes included, counts as failure, and the body
			// is then not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "请求失败:" + urlStr + " code=" + conn.getResponseCode());
				return null;
			}
			// readAll closes the input stream; the connection itself is closed in finally.
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			Log.e(TAG, "请求异常:" + urlStr, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以 multipart/form-data 方式上传文件内容及参数，应答按 {"resultCode":n,"data":{...}} 解析
	 * 
	 * @param urlStr
	 *            地址
	 * @param params
	 *            普通参数
	 * @param path
	 *            文件路径（取其文件名作为上传文件名）
	 * @param body
	 *            文件内容
	 * @param charset
	 *            参数编码
	 * @param clazz
	 *            data 对应的实体类
	 * @return 失败时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T doPostSubmitBody(String urlStr,
			Map<String, Object> params, String path, byte[] body,
			String charset, Class<T> clazz) {
		// The current time makes the boundary differ per call; the same string must appear in the
		// Content-Type header set below.
		String boundary = "----familycamp" + System.currentTimeMillis();
		String lineEnd = "\r\n";
		HttpURLConnection conn = null;
		try {
			// The whole body is assembled in memory first so its length is known for fixed-length
			// streaming.
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// 普通参数
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each entry becomes one part. For example, key a with value 1 and charset UTF-8
				// gives --boundary, Content-Disposition: form-data; name="a", Content-Type:
				// text/plain; charset=UTF-8, an empty line and 1, each ending in CRLF.
				StringBuilder sb = new StringBuilder();
				sb.append("--").append(boundary).append(lineEnd);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(entry.getKey()).append("\"").append(lineEnd);
				sb.append("Content-Type: text/plain; charset=").append(charset)
						.append(lineEnd);
				sb.append(lineEnd);
				// The value is appended through its string form, so non-string values are sent as
				// their toString text.
				sb.append(entry.getValue());
				sb.append(lineEnd);
				content.write(sb.toString().getBytes(charset));
			}
			// 文件内容
			String fileName = new File(path).getName();
			StringBuilder fileHead = new StringBuilder();
			fileHead.append("--").append(boundary).append(lineEnd);
			fileHead.append("Content-Disposition: form-data; name=\"")
					.append(FILE_FIELD_NAME).append("\"; filename=\"")
					.append(fileName).append("\"").append(lineEnd);
			fileHead.append("Content-Type: application/octet-stream").append(lineEnd);
			fileHead.append(lineEnd);
			content.write(fileHead.toString().getBytes(charset));
			content.write(body);
			content.write(lineEnd.getBytes(charset));
			// The closing delimiter adds two dashes after the boundary and ends the body.
			content.write(("--" + boundary + "--" + lineEnd).getBytes(charset));

			byte[] data = content.toByteArray();
			conn = openConnection(urlStr);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "上传失败:" + urlStr + " code=" + conn.getResponseCode());
				return null;
			}
			// The reply is decoded as UTF-8 whatever charset was used for the request fields.
			String json = new String(readAll(conn.getInputStream()), "UTF-8");
			// Parsing into a generic map leaves data as a Gson map structure, so it is serialized
			// back to JSON and parsed again as clazz.
			Map<String, Object> jsonMap = GsonUtils.fromJson(json,
					new TypeToken<Map<String, Object>>() {
					});
			T entity;
			Object dataObj = jsonMap.get("data");
			if (dataObj != null) {
				entity = (T) GsonUtils.fromJson(GsonUtils.toJson(dataObj), clazz);
			} else {
				// Without a data field an empty entity is created, which needs an accessible
				// no-argument constructor; otherwise the exception is caught below and null is
				// returned.
				entity = clazz.newInstance();
			}
			// 结果码在应答顶层
			Object resultCode = jsonMap.get("resultCode");
			// Gson reads JSON numbers in an Object map as Double, hence the Number check and
			// intValue; for example, 200 arrives as 200.0 and is set as 200. Entities that are not
			// a CommonEntity get no result code.
			if (entity instanceof CommonEntity && resultCode instanceof Number) {
				((CommonEntity) entity).setResultCode(((Number) resultCode)
						.intValue());
			}
			return entity;
		} catch (Exception e) {
			Log.e(TAG, "上传异常:" + urlStr, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openConnection(String urlStr)
			throws IOException {
		// Every request passes through HttpUtil.routeUrl before the URL object is built.
		URL url = new URL(HttpUtil.routeUrl(urlStr));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		// Caching is off so every POST reaches the server.
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, then closes it; an empty reply
	 * gives an empty array.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}

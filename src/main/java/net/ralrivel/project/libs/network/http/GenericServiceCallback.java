package net.ralrivel.project.libs.network.http;

import java.util.Map;

/**
 * Service回调接口
 *
 * @param <T>
 */
public interface GenericServiceCallback<T> {
	
	/**
	 * 请求成功
	 * 
	 * @param url 请求URL地址
	 * @param params 请求参数
	 * @param t 解析后的实体类
	 */
	public void onSuccess(String url, Map<String, Object> params, T t);
	
	/**
	 * 请求失败
	 * 
	 * @param url 请求URL地址
	 * @param errorMsg 错误消息
	 */
	public void onFailure(String url, String errorMsg);

}

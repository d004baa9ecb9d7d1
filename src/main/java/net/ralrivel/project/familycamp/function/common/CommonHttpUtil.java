/*
 * Sends requests to the main server root through HttpUtil. It follows the same check, merge and
 * dispatch path as CommonExperimentClassHttpUtil, with these differences: no signature is added,
 * the identity keys are named deviceId and sessionId, the session comes from getSessionId, and
 * Class variants require T to extend CommonEntity. The four methods differ only in GET-or-POST
 * dispatch and in whether parsing uses a Class or a TypeToken. Their only shared state is the
 * AppContext singleton.
 */
package net.ralrivel.project.familycamp.function.common;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class CommonHttpUtil {

    /**
     * Merges parameters and passes them with clazz to HttpUtil.sendRequest, which parses into T
     * and reports through callback.
     */
    public static <T extends CommonEntity> void sendRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, Class<T> clazz) {
        // When there is no network, the method shows a toast, dismisses the loading dialog and
        // returns without the callback ever being handed on.
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        // The two identity entries go in first, so a caller key named deviceId or sessionId
        // overrides them. Null or empty params add nothing.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        AppContext appContext = AppContext.getInstance();
        requestParams.put("deviceId", appContext.getDeviceId_2());
        requestParams.put("sessionId",appContext.getSessionId());
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        // The root constant ends in a slash, and requestUri is appended without any separator
        // being added.
        HttpUtil.sendRequest(FamilyCampConstant.APPROOTHTTP + requestUri, requestParams, callback,clazz);
    }

    /**
     * Same map building as sendRequest, handed to HttpUtil.sendPostRequest.
     */
    public static <T extends CommonEntity> void sendPostRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, Class<T> clazz) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        AppContext appContext = AppContext.getInstance();
        requestParams.put("deviceId", appContext.getDeviceId_2());
        requestParams.put("sessionId",appContext.getSessionId());
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        HttpUtil.sendPostRequest(FamilyCampConstant.APPROOTHTTP + requestUri, requestParams, callback,clazz);
    }

    /**
     * The TypeToken variant allows an unbounded or generic T, for example a list type, that a
     * Class argument cannot describe.
     */
    public static <T> void sendRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, TypeToken<T> typeToken) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        AppContext appContext = AppContext.getInstance();
        requestParams.put("deviceId", appContext.getDeviceId_2());
        requestParams.put("sessionId",appContext.getSessionId());
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        HttpUtil.sendRequest(FamilyCampConstant.APPROOTHTTP + requestUri, requestParams, callback,typeToken);
    }

    /**
     * POST counterpart of the TypeToken sendRequest, with identical connectivity handling and
     * parameter merging.
     */
    public static <T> void sendPostRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, TypeToken<T> typeToken) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = new HashMap<String, Object>();
        AppContext appContext = AppContext.getInstance();
        requestParams.put("deviceId", appContext.getDeviceId_2());
        requestParams.put("sessionId",appContext.getSessionId());
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        HttpUtil.sendPostRequest(FamilyCampConstant.APPROOTHTTP + requestUri, requestParams, callback,typeToken);
    }
}

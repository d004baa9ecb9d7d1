/*
 * Sends requests to the experimental-class server root. Each of the four entry points follows the
 * same path: check connectivity, build the common parameter map from getRequestParams, merge the
 * caller's parameters, add a SHA1 signature computed with KEY, then hand the URL and map to
 * HttpExperimentClassUtil. The Class variants require T to extend CommonExperimentClassEntity. The
 * TypeToken variants accept any T. The only shared state is the static KEY and the AppContext
 * singleton read for session and device identifiers.
 */
package net.ralrivel.project.familycamp.function.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpExperimentClassUtil;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.utils.SHA1Utils;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class CommonExperimentClassHttpUtil {

    private static String TAG = "==CommonExperimentClassHttpUtil==";

    /**
     * Passed to SHA1Utils.makeSignature on every call. Because it is public, static and not final,
     * reassigning it changes the signature of every later request.
     */
    public static String KEY = "YOUR_SIGNATURE_KEY";

    /**
     * Goes through HttpExperimentClassUtil.sendRequest. The result is parsed into clazz and
     * delivered through callback.
     */
    public static <T extends CommonExperimentClassEntity> void sendRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback , Class<T> clazz) {
        // When offline, the method shows a toast, closes any loading dialog and returns. The
        // callback is never handed on, so callers get no success or failure notice in this case.
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        // A new map is built for each call, so merging and signing never leak into another
        // request.
        Map<String, Object> requestParams = getRequestParams();
        // Caller values are put after the common ones, so a caller key of the same name wins. For
        // example, params {"timestamp": 0} replaces the current time before signing. Null or empty
        // params skip the loop.
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        // The signature is computed over the merged map before "signature" is added, so the
        // signature entry is not part of its own input. If makeSignature returns null or an empty
        // string, no signature parameter is sent.
        String signature = SHA1Utils.makeSignature(requestParams, KEY);
        if (!TextUtils.isEmpty(signature)) {
            requestParams.put("signature", signature);
        }
        // requestUri is appended as is, with no separator added. The root constant already ends in
        // a slash.
        HttpExperimentClassUtil.sendRequest(FamilyCampConstant.APPEXPERIMENTALCLASSROOTHTTP + requestUri, requestParams, callback,clazz);
    }

    /**
     * Same steps as sendRequest, but hands off to HttpExperimentClassUtil.sendPostRequest.
     */
    public static <T extends CommonExperimentClassEntity> void sendPostRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback , Class<T> clazz) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = getRequestParams();
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        String signature = SHA1Utils.makeSignature(requestParams, KEY);
        if (!TextUtils.isEmpty(signature)) {
            requestParams.put("signature", signature);
        }
        HttpExperimentClassUtil.sendPostRequest(FamilyCampConstant.APPEXPERIMENTALCLASSROOTHTTP + requestUri, requestParams, callback,clazz);
    }

    /**
     * The TypeToken form lets T be a generic type, such as a parameterized list, that a Class
     * object cannot express. It is not bounded to CommonExperimentClassEntity.
     */
    public static <T> void sendRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, TypeToken<T> typeToken) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = getRequestParams();
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        String signature = SHA1Utils.makeSignature(requestParams, KEY);
        if (!TextUtils.isEmpty(signature)) {
            requestParams.put("signature", signature);
        }
        HttpExperimentClassUtil.sendRequest(FamilyCampConstant.APPEXPERIMENTALCLASSROOTHTTP + requestUri, requestParams, callback,typeToken);
    }

    /**
     * Same steps as the TypeToken sendRequest, delivered through
     * HttpExperimentClassUtil.sendPostRequest.
     */
    public static <T> void sendPostRequest(Context context, String requestUri, Map<String, Object> params, GenericServiceCallback<T> callback, TypeToken<T> typeToken) {
        if (!NetWorkUtils.checkNetWork(context)) {
            Toast.makeText(context, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        Map<String, Object> requestParams = getRequestParams();
        if(params!=null && !params.isEmpty()){
            for (Iterator<String> keyIterator = params.keySet().iterator(); keyIterator.hasNext();) {
                String key = keyIterator.next();
                requestParams.put(key,params.get(key));
            }
        }
        String signature = SHA1Utils.makeSignature(requestParams, KEY);
        if (!TextUtils.isEmpty(signature)) {
            requestParams.put("signature", signature);
        }
        HttpExperimentClassUtil.sendPostRequest(FamilyCampConstant.APPEXPERIMENTALCLASSROOTHTTP + requestUri, requestParams, callback,typeToken);
    }

    /**
     * Returns a new mutable HashMap with the session id, device id, deviceType "1" and the current
     * time in milliseconds, boxed as a Long. The time is read on each call, so two otherwise
     * identical requests are signed over different timestamps.
     */
    public static Map<String,Object> getRequestParams(){
        Map<String,Object> requestParams = new HashMap<String,Object>();
        requestParams.put("KEY_SESSIONID",AppContext.getInstance().getKEY_SESSIONID());
        requestParams.put("KEY_DEVICEID",AppContext.getInstance().getDeviceId_2());
        requestParams.put("deviceType", "1");
        requestParams.put("timestamp",System.currentTimeMillis());
        return requestParams;
    }
}

/*
 * Logs the app user into and out of the Hyphenate chat service through one shared instance. A
 * login reads the stored chat user name from preferences, then posts to the server on the current
 * activity's UI thread. When the post succeeds, the group and contact data it returns is cached in
 * CacheDataManager. Only then does Hyphenatelogin check the network and credentials and start the
 * asynchronous EMClient login, whose HyphenateEMCallBack records the login state and notifies the
 * static login callback. Logout shows a progress dialog, calls DemoHelper.logout and reports to
 * the logout callback; logoutAndLogin chains a fresh login onto that. The context, credentials and
 * callbacks are fields shared by every caller, so the most recent call's values are the ones used.
 */
package net.ralrivel.project.familycamp.function.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.easeui.manager.CacheDataManager;
import com.hyphenate.easeui.manager.ContactInfoEntity;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.LoginHyphenateStateEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * Lazily created singleton; its fields carry the context, credentials and callbacks from one step
 * of the login or logout chain to the next.
 */
public class HyphenateLoginUtils {
    private String TAG = "=HyphenateLoginUtils=";
    private static HyphenateLoginUtils instance;
    /**
     * Static, so the EMClient callback and the server callback reach the same listener;
     * getInstance clears it on every call.
     */
    private static HyphenateLoginCallBack hyphenateLoginCallBack;
    public static final int CALLBACK_SUCCESSFUL = 0;
    public static final int CALLBACK_FAILTURE = -1;
    /**
     * Not cleared after use, so once logoutAndLogin sets it, a later plain logout(context) also
     * runs its re-login.
     */
    private HyphenateLogoutCallBack hyphenateLogoutCallBack;
    private HyphenateFriendShipCallBack hyphenateFriendShipCallBack;

    /**
     * Creation is not synchronized, and each call nulls the login callback, so
     * getInstance().login(context) runs with no listener even if an earlier caller registered one.
     */
    public static HyphenateLoginUtils getInstance() {
        if (instance == null) {
            instance = new HyphenateLoginUtils();
        }
        hyphenateLoginCallBack = null;
        return instance;
    }
    /**
     * Last context passed to any public method; logoutHyphenate reads it for the dialog and its
     * resources, so a method must set it before logging out.
     */
    private Context context;
    private String currentUsername;
    private String currentPassword;
    /**
     * Same chain as the callback overload, but the login callback stays as it is, which is null
     * when reached through getInstance().
     */
    public void login(Context context) {
        this.context = context;
        // Yields null when the key was never stored; Hyphenatelogin then treats the name as empty,
        // shows a toast and stops.
        currentUsername = AppContext.getInstance().getPreference().getString("key_hyphenat_user_name", null);
        currentPassword = "<hyphenate-password>";
        initHyphenateFriendShips(context, currentUsername, currentPassword);
    }
    /**
     * The listener is stored before the chain starts because the server and EMClient callbacks
     * fire later and read the static field.
     */
    public void login(Context context, HyphenateLoginCallBack hyphenateLoginCallBack) {
        HyphenateLoginUtils.hyphenateLoginCallBack = hyphenateLoginCallBack;
        this.context = context;
        currentUsername = AppContext.getInstance().getPreference().getString("key_hyphenat_user_name", null);
        currentPassword = "<hyphenate-password>";
        initHyphenateFriendShips(context, currentUsername, currentPassword);
    }

    public void logout(Context context) {
        this.context = context;
        logoutHyphenate();
    }
    /**
     * The listener stays stored after this call, so later logouts report to it too.
     */
    public void logout(Context context, HyphenateLogoutCallBack hyphenateLogoutCallBack) {
        this.context = context;
        this.hyphenateLogoutCallBack = hyphenateLogoutCallBack;
        logoutHyphenate();
    }
    /**
     * Both logout outcomes run the same re-login, so a failed logout still leads to a login
     * attempt with freshly read preferences.
     */
    public void logoutAndLogin(final Context context) {
        this.context = context;
        hyphenateLogoutCallBack = new HyphenateLogoutCallBack() {
            @Override
            public void successful() {
                currentUsername = AppContext.getInstance().getPreference().getString("key_hyphenat_user_name", null);
                currentPassword = "<hyphenate-password>";
                initHyphenateFriendShips(context, currentUsername, currentPassword);
            }
            @Override
            public void failture(int code, String message) {
                currentUsername = AppContext.getInstance().getPreference().getString("key_hyphenat_user_name", null);
                currentPassword = "<hyphenate-password>";
                initHyphenateFriendShips(context, currentUsername, currentPassword);
            }
        };
        logoutHyphenate();
    }
    /**
     * Fetches and caches the same contact data as the login chain but does not log in; the result
     * goes to the handler as arg1, 0 on success and -1 on failure. With no current activity no
     * request is made and the handler never receives a message.
     */
    public void getHyphenateFriendShips(final Context context, final Handler handler) {
        this.context = context;
        if (AppContext.getInstance().getCurrentActivity()!=null) {
            AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userName", AppContext.getInstance().getUserInfo().getUserName());

                    CommonExperimentClassHttpUtil.sendPostRequest(context, "mobile/instantmessaging/getGroupAndMembersForParent.do", params,
                            new GenericServiceCallback<ContactInfoEntity>() {
                                @Override
                                public void onSuccess(String requestUri, Map<String, Object> params, ContactInfoEntity entity) {
                                    // Caches the whole entity, then the parent's user name, image
                                    // path and the student's real name for the chat screens.
                                    CacheDataManager.getInstance().setContactInfoEntity(entity);
                                    CacheDataManager.getInstance().setParentUsername(AppContext.getInstance().getUserInfo().getUserName());
                                    if (AppContext.getInstance().getUserInfo()!=null) {
                                        CacheDataManager.getInstance().setParentAbsImagePath(AppContext.getInstance().getUserInfo().getAbsImagePath());
                                    }
                                    CacheDataManager.getInstance().setParentRealName(AppContext.getInstance().getSybUserInfo().getStudent().getRealName());
                                    // Group info is optional; when it is absent the cached group
                                    // id and icon keep their earlier values.
                                    if (entity.getGroupInfo()!=null)  {
                                        CacheDataManager.getInstance().setGroupId(entity.getGroupInfo().getGroupId());
                                        CacheDataManager.getInstance().setGroupIconUrl(entity.getGroupInfo().getGroupImagePath());
                                        Log.e(TAG, "=entity.getGroupInfo().getGroupImagePath()="+entity.getGroupInfo().getGroupName());
                                        Log.e(TAG, "=entity.getGroupInfo().getGroupId()="+entity.getGroupInfo().getGroupId());
                                    }
                                    // Messages come from the handler's own pool and go to that
                                    // handler's thread.
                                    Message message = handler.obtainMessage();
                                    message.arg1 = 0;
                                    handler.sendMessage(message);
                                }
                                @Override
                                public void onFailure(String requestUri, String errorMessage) {
                                    Log.e(TAG, "=getHyphenateFriendShips=onFailure="+errorMessage);
                                    Message message = handler.obtainMessage();
                                    message.arg1 = -1;
                                    handler.sendMessage(message);
                                }
                            }, ContactInfoEntity.class);
                }
            });
        }
    }

    /**
     * Returns early, with only a toast, when the network is down or either credential is blank; no
     * login callback fires on those paths. Otherwise it sets the current user name and starts the
     * asynchronous EMClient login.
     */
    public void Hyphenatelogin(final Context context, String currentUsername, String currentPassword) {
        if (!EaseCommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // the stored user name may be missing; treat it as empty
        String username = currentUsername == null ? "" : currentUsername.trim();
        // Password is trimmed only for the emptiness check; the value passed to the client is the
        // one received.
        String password = currentPassword.trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();

            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The local chat database is closed before the current user name is switched.
        DemoDBManager.getInstance().closeDB();
        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        // Returns at once; the outcome arrives later on HyphenateEMCallBack.
        EMClient.getInstance().login(currentUsername,currentPassword,new HyphenateEMCallBack());
    }

    /**
     * Inner class, so it reads the outer TAG and the static login callback at the moment the SDK
     * responds.
     */
    class HyphenateEMCallBack implements EMCallBack {
        @Override
        public void onSuccess() {
            LoadingProgressDialog.cancelLoadingDialog();
            // Login state is set before groups and conversations load, so code that reads the
            // state during loading already sees a logged-in user.
            AppContext.getInstance().setIsLoginHyphenate(LoginHyphenateStateEnum.LoginState.getValue());
            // ** manually load all local groups and conversation
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            // update current user's display name
            boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                    AppContext.currentUserNick.trim());
            if (!updatenick) {
                Log.e("LoginActivity", "update current user nick fail");
            }

            // get user's info
            DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            // The listener is told only after local groups and conversations load and the profile
            // fetch starts.
            if (hyphenateLoginCallBack!=null) {
                hyphenateLoginCallBack.successful();
            }
        }
        @Override
        public void onProgress(int progress, String status) {
        }
        @Override
        public void onError(final int code, final String message) {
            // The dialog is dismissed and the state reset to logged out before the SDK's code and
            // message go to the listener.
            LoadingProgressDialog.cancelLoadingDialog();
            Log.e(TAG, "login: onError: " + code+"=message="+message);
            AppContext.getInstance().setIsLoginHyphenate(LoginHyphenateStateEnum.UnLoginState.getValue());
            if (hyphenateLoginCallBack!=null) {
                hyphenateLoginCallBack.failture(code, message);
            }
        }
    }


    /**
     * logout
     *
     */
    void logoutHyphenate() {
        // The dialog cannot be cancelled by the user and is dismissed by whichever callback
        // arrives first.
        LoadingProgressDialog.showLoadingProgressDialog(context, context.getResources().getString(R.string.logout_label), false);
        DemoHelper.getInstance().logout(false,new EMCallBack() {

            @Override
            public void onSuccess() {
                LoadingProgressDialog.cancelLoadingDialog();
                if (hyphenateLogoutCallBack!=null) {
                    hyphenateLogoutCallBack.successful();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                // The dialog is dismissed on the first progress report, before logout finishes.
                LoadingProgressDialog.cancelLoadingDialog();
            }

            @Override
            public void onError(int code, String message) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (hyphenateLogoutCallBack!=null) {
                    hyphenateLogoutCallBack.failture(code, message);
                }
            }
        });
    }


    /**
     * Fetches contact and group data, then logs into chat. With no current activity nothing
     * happens and the login callback is never called.
     */
    private void initHyphenateFriendShips(final Context context, final String currentUsername, final String currentPassword) {
        if (AppContext.getInstance().getCurrentActivity()!=null) {
            AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userName", AppContext.getInstance().getUserInfo().getUserName());
                    // Same endpoint and parameters as getHyphenateFriendShips; only the follow-up
                    // differs.
                    CommonExperimentClassHttpUtil.sendPostRequest(context, "mobile/instantmessaging/getGroupAndMembersForParent.do", params,
                            new GenericServiceCallback<ContactInfoEntity>() {
                                @Override
                                public void onSuccess(String requestUri, Map<String, Object> params, ContactInfoEntity entity) {
                                    CacheDataManager.getInstance().setContactInfoEntity(entity);
                                    CacheDataManager.getInstance().setParentUsername(AppContext.getInstance().getUserInfo().getUserName());
                                    if (AppContext.getInstance().getUserInfo()!=null) {
                                        CacheDataManager.getInstance().setParentAbsImagePath(AppContext.getInstance().getUserInfo().getAbsImagePath());
                                    }
                                    CacheDataManager.getInstance().setParentRealName(AppContext.getInstance().getSybUserInfo().getStudent().getRealName());
                                    if (entity.getGroupInfo()!=null)  {
                                        CacheDataManager.getInstance().setGroupId(entity.getGroupInfo().getGroupId());
                                        CacheDataManager.getInstance().setGroupIconUrl(entity.getGroupInfo().getGroupImagePath());
                                        Log.e(TAG, "=entity.getGroupInfo().getGroupImagePath()="+entity.getGroupInfo().getGroupName());
                                        Log.e(TAG, "=entity.getGroupInfo().getGroupId()="+entity.getGroupInfo().getGroupId());
                                    }
                                    // Chat login starts only after the contact data is cached, so
                                    // the chat screens find it in place once the login succeeds.
                                    Hyphenatelogin(context, currentUsername, currentPassword);
                                }
                                @Override
                                public void onFailure(String requestUri, String errorMessage) {
                                    Log.e(TAG, "=requestUri="+requestUri+"=errorMessage="+errorMessage);
                                    // A failed fetch marks the user as logged out and reaches the
                                    // listener with code 0 and the server's error text; EMClient
                                    // login is not tried.
                                    AppContext.getInstance().setIsLoginHyphenate(LoginHyphenateStateEnum.UnLoginState.getValue());
                                    if (hyphenateLoginCallBack!=null) {
                                        hyphenateLoginCallBack.failture(0, errorMessage);
                                    }
                                }
                            }, ContactInfoEntity.class);
                }
            });
        }
    }




    /**
     * Login listener; failture receives the SDK's error code, or 0 when the server request failed.
     */
    public interface HyphenateLoginCallBack {
        void successful();
        void failture(int code, String message);
    }
    /**
     * Logout listener; failture receives the code and message from DemoHelper.logout.
     */
    public interface HyphenateLogoutCallBack {
        void successful();
        void failture(int code, String message);
    }
    /**
     * Takes its error code as a String, unlike the other two listeners.
     */
    public interface HyphenateFriendShipCallBack {
        void successful();
        void failture(String code, String message);
    }
}

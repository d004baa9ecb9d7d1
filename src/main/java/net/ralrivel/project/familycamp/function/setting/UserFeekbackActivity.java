/*
 * Collects feedback text and posts it to the server. The button handler reads and trims the input,
 * shows a loading dialog, and sends the content, session id and device id through HttpUtil. The
 * callback cancels the dialog and shows a toast with the result. The screen closes only after a
 * server response; after a network failure it stays open so the user can send again.
 */
package net.ralrivel.project.familycamp.function.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/*
 * 用户反馈
 * 
 */
public class UserFeekbackActivity extends MainFrameActivity {

    UserFeekbackActivity instance;
    private EditText entrytext;
    private String Feekbacktext;
    private Button  sure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.activity_user_feekback);
        settitle("用户反馈");
        initview();
    }

    private void initview() {
        entrytext=(EditText) instance.findViewById(R.id.entry_text);
        sure=(Button) instance.findViewById(R.id.make_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as is, so an empty entry is submitted as an empty
                // string.
                Feekbacktext = entrytext.getText().toString().trim();
                LoadingProgressDialog.showLoadingProgressDialog(instance, true);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("content", Feekbacktext);
                params.put("sessionId", appContext.getSessionId());
                params.put("deviceId", appContext.getDeviceId_2());
                // The last argument tells HttpUtil which type to parse the response into before it
                // calls onSuccess.
                HttpUtil.sendRequest("http://study.school.example/megrezmobile/feedback/sendFeedback.do", params, new GenericServiceCallback<CommonEntity>() {
                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params, CommonEntity entity) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // A result code that is neither Success nor Failure shows no toast, but
                        // the screen still finishes below.
                        if (entity.getResultCode() == ResultCodeEnum.Success.getValue()) {
                            showCommonToast("反馈成功");
                        } else if (entity.getResultCode() == ResultCodeEnum.Failure.getValue()) {
                            showCommonToast("反馈失败");
                        }
                        instance.finish();
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage) {
                        // The dialog is cancelled here too, so the screen is not left blocked
                        // after a network error.
                        LoadingProgressDialog.cancelLoadingDialog();
                        showCommonToast("反馈失败");
                    }
                }, CommonEntity.class);

            }
        });




    }
}

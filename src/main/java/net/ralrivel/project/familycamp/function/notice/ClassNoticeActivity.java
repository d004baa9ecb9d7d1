/*
 * Shows the student's class notices as a paged pull-to-refresh list and opens a detail screen when
 * one is tapped. Each page request goes through initData to a single endpoint, and the reply
 * arrives at onSuccess or onFailure on this same object. Those callbacks read the shared pageNo to
 * choose between rebuilding the adapter (page 1) and appending to it (later pages). onResume
 * restarts at page 1 each time the screen comes back and registers for unread-count changes, which
 * onStop removes.
 */
package net.ralrivel.project.familycamp.function.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.notice.adapter.ClassNoticeAdapter;
import net.ralrivel.project.familycamp.function.unreadnum.IUnReadNumChangedListener;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class ClassNoticeActivity extends MainFrameActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, GenericServiceCallback<ClassNoticeListEntity>,IUnReadNumChangedListener {
    private XListView mXListView;
    @SuppressWarnings("unused")
    private static String TAG = "=ClassNoticeActivity=";
    private ClassNoticeAdapter mClassNoticeAdapter;
    private Activity mActivity;
    /**
     * pageNo is the page most recently requested, starting at 1. pageSize is set to 10 by
     * onResume.
     */
    private int pageSize, pageNo;
    private List<String> messageIds=new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notice);
        mActivity = this;
        mXListView = (XListView) findViewById(R.id.activity_class_notice_xlistview);
        settitle("班级通知");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        pageSize = 10;
        pageNo = 1;
        // Reloading page 1 here means that coming back from the detail screen rebuilds the list
        // from scratch.
        initData(FindNoticeListTypeEnum.School101.getValue(),pageSize,pageNo);
        UnReadNumContext.getContext().registerUnReadNumChangedListener(UnReadNumTypeEnum.ClassNotice.getValue(), this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(UnReadNumTypeEnum.ClassNotice.getValue(), this);
    }
    /**
     * Replaces the whole adapter, so any pages appended earlier are dropped. This is also the only
     * place the activity becomes the list's refresh, load-more and click listener, so those
     * gestures start working only after the first non-empty page.
     */
    private void init(List<ClassNoticeEntity> ClassNoticeEntities) {
        mClassNoticeAdapter = new ClassNoticeAdapter(mActivity, ClassNoticeEntities);
        mXListView.setAdapter(mClassNoticeAdapter);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    private void initData(int type,int pageSize,int pageNo) {
        // The loading dialog opened here is closed by onSuccess or onFailure.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity, false);
        Map<String, Object> params = new HashMap<String, Object>();
        // The logged-in user's student id limits the request to that student's notices.
        params.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        CommonExperimentClassHttpUtil
                .sendPostRequest(mActivity,
                        "mobile/student/klassmessage/findNotifyListForParent.do", params,
                        this, ClassNoticeListEntity.class);
    }

    @Override
    public void onRefresh() {
        // 刷新回到第1页：onSuccess 按 pageNo 决定替换还是追加
        pageNo = 1;
        initData(FindNoticeListTypeEnum.System.getValue(),pageSize,pageNo);
    }

    @Override
    public void onLoadMore() {
        // pageNo is bumped before the reply arrives, and it is rolled back on failure or an
        // empty page.
        initData(FindNoticeListTypeEnum.System.getValue(),pageSize,++pageNo);
    }

    /**
     * Both onSuccess and onFailure call this on every path, so the refresh and load-more
     * indicators are always stopped after a reply.
     */
    private void onLoaded(XListView listview) {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is the ClassNoticeEntity itself. It is sent as a Serializable inside a
        // nested Bundle, together with the type value that the detail screen uses as a
        // notification id to cancel.
        ClassNoticeEntity classNoticeEntity = (ClassNoticeEntity) parent.getAdapter().getItem(
                position);
        Intent intent = new Intent();
        intent.setClass(this, ClassNoticeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ClassNoticeEntity", classNoticeEntity);
        intent.putExtra("Bundle", bundle);
        intent.putExtra("type", UnReadNumTypeEnum.ClassNotice.getValue());
        startActivity(intent);
    }

    @Override
    public void onSuccess(String requestUri, Map<String, Object> params,
            ClassNoticeListEntity t) {
        Log.d(TAG, "=onSuccess=");
        LoadingProgressDialog.cancelLoadingDialog();

        // The branch follows the current pageNo, not the params of the reply, so each reply is
        // treated as the page requested most recently.
        switch (pageNo) {
        case 1:
            // An empty first page shows the no-data layout and stops the refresh or load-more
            // indicators.
            if (t == null || t.getMessageList() == null || t.getMessageList().size() ==0) {
                showNoDataLayout(mActivity.getResources().getDrawable(R.drawable.face_sad),
                    "这里空空的，什么都没有！");
                onLoaded(mXListView);
                return;
            }else{
                // For example, a fresh load of 10 notices builds a new adapter over exactly those
                // 10.
                init(t.getMessageList());
                onLoaded(mXListView);
                return;
            }
        default:
            // An empty later page means there is no more data. pageNo goes back, for example from
            // 3 to 2, so the next load-more asks for page 3 again.
            if(null==t || t.getMessageList() == null || t.getMessageList().isEmpty()){
                pageNo--;
                onLoaded(mXListView);
            }else{
                // skip the page if its first notice is already in the list
                boolean flag=false;
                // Only the first notice of the new page is compared with every notice already
                // shown. If any messageId matches, the whole page is dropped, so the same page is
                // not appended twice. The loop keeps scanning after a match.
                for(int i=0;i<mClassNoticeAdapter.getCount();i++){
                    if(mClassNoticeAdapter.classNoticeEntities.get(i).getMessageId().equals(t.getMessageList().get(0).getMessageId())){
                        flag=true;
                    }
                }
                if(flag){
                    onLoaded(mXListView);
                    return;
                }else{
                    mClassNoticeAdapter.addlist(t.getMessageList());
                    onLoaded(mXListView);
                }                
            }
            return;
        }
    }

    @Override
    public void onFailure(String requestUri, String errorMessage) {
        Log.d(TAG, "=onFailure=");
        LoadingProgressDialog.cancelLoadingDialog();
        // pageNo never drops below 1. A failed load-more of page 3 sets it back to 2.
        if (pageNo > 1) {
            pageNo--;
        }
        onLoaded(mXListView);
    }

    @Override
    public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
        
    }

}

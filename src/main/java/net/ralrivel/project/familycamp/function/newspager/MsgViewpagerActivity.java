/*
 * Runs a two-tab screen: a chat with the bound student's class leader, and a local system message
 * list. onCreate reads the binding type and a starting sequence from the intent, then initView
 * picks one of two load flows. For a BindingXsbStudent binding it asks the server whether a class
 * leader exists and fetches new messages after the locally stored lastSequence. Otherwise it
 * fetches after sybLastSequence when a Syb class leader id is known. Fetched messages are stored
 * locally, then loadHistoryMsgs fills the list, and scrolling to the top pages older history in
 * through displayStartSequence. Sent messages appear at once as Sending, and SendMessageCallback
 * marks them succeeded or failed.
 */
package net.ralrivel.project.familycamp.function.newspager;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.RoleTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.familycamp.entity.UserMsgSequence;
import net.ralrivel.project.familycamp.entity.UserSybMsgLog;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.message.MessageAdapter;
import net.ralrivel.project.familycamp.function.unreadnum.IUnReadNumChangedListener;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.service.UserMsgLogService;
import net.ralrivel.project.familycamp.service.UserMsgSequenceService;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.PullToRefreshProxyView;
import net.ralrivel.project.libs.widget.dialog.CircleProgressDialog;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.libs.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.libs.widget.tabindicator.ViewPagerIndicatorView;

/**
 * Receives tab changes from the pager indicator and unread-count changes; onCreate registers it
 * only for TeacherMsg, while onDestroy unregisters it for both TeacherMsg and Message.
 */
public class MsgViewpagerActivity extends MainFrameActivity implements TabIndicatorView.OnIndicateChangeListener,IUnReadNumChangedListener{
	private String TAG = "=MsgViewpagerActivity=";
	/**
	 * Read from the stored UserMsgSequence record in initView; both this and lastSequence stay 0
	 * when no record exists.
	 */
	private long startSequence = 0;
	private long lastSequence = 0;
    /**
     * Sequence just below the oldest message shown; it starts at Integer.MAX_VALUE and is lowered
     * by refreshHistoryMsgs, and the scroll listener pages history from it.
     */
    private long displayStartSequence = Integer.MAX_VALUE;
    /**
     * Highest sequence on screen; an outgoing message is stamped with it before the server returns
     * its real sequence.
     */
    private long displayLastSequence = 0;
    private ListView msListView;
    private UserMsgLogAdapter adapter;
	private AppContext appContext;
	private CircleProgressDialog mCircleProgressDialog;
	/**
	 * Kept so anonymous callbacks can pass the activity as a Context.
	 */
	private MsgViewpagerActivity instance;
	private Button btnSendMsg;
	private EditText inputText;
	private UserMsgLogService userLogService = new UserMsgLogService();
	private UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
	private String mUserId;
	private ViewPagerIndicatorView viewpagerIndicatorView;
	private PullToRefreshProxyView mPullToRefreshProxyView;
	private MessageAdapter mAdapter;
	/**
	 * Compared only against BindingXsbStudent; any other value takes the Syb path throughout.
	 */
	private int isBindType ;
	private View haveTeacherView;//已绑定
	private View noTeacherView;//未绑定
	private View haveDataView;//有消息记录
	private View noDataView;//无消息记录
	/**
	 * Moves up when newer messages arrive and is set to one below the oldest loaded history
	 * message in refreshHistoryMsgs.
	 */
	private Long sybLastSequence;//通用lastsequence
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_newspager);
		settitle("班主任留言");
		setControlVisible(0, 0);
		appContext=AppContext.getInstance();
		instance = this;
        mUserId=appContext.getUserInfo().getId();
		isBindType = appContext.getBindingStudentType();
		// Without the extra, the start point is 2147483647, the same value as Integer.MAX_VALUE.
		sybLastSequence=getIntent().getLongExtra("lastSybSequence", 2147483647L);
        UnReadNumContext.getContext().registerUnReadNumChangedListener(UnReadNumTypeEnum.TeacherMsg.getValue(), this);
		
		// initView runs first, so the views it looks up, and the Syb path's initTeacherMsgView,
		// are found while the teacher page is still in the content layout.
		initView();
		initViewPager();
	}

	/**
	 * 两个页签：班主任留言（initView 已在布局里取好控件的聊天页，移进页签）、系统消息（本地消息列表）
	 */
	private void initViewPager() {
		viewpagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.msg_viewpager_indicator_view);
		View teacherMsgView = findViewById(R.id.msg_teacher_page);
		((ViewGroup) teacherMsgView.getParent()).removeView(teacherMsgView);
		View messageView = LayoutInflater.from(this).inflate(R.layout.activity_message, null);
		mPullToRefreshProxyView = (PullToRefreshProxyView) messageView.findViewById(R.id.PullRefreshView);
		mPullToRefreshProxyView.setDataEmptyTextResource(R.string.message_no_data);
		// LinkedHashMap keeps insertion order, so the teacher page goes in first and the message
		// page second; onTabChanged treats index 1 as the message page.
		Map<String, View> map = new LinkedHashMap<String, View>();
		map.put(UnReadNumTypeEnum.TeacherMsg.getLabel(), teacherMsgView);
		map.put(UnReadNumTypeEnum.Message.getLabel(), messageView);
		viewpagerIndicatorView.setupLayout(map);
		viewpagerIndicatorView.setIndicateChangeListener(this);
	}

	
   private void initView(){
	   	 	haveTeacherView=findViewById(R.id.msg_list_have_teacher);
			haveDataView=findViewById(R.id.msg_list_have_data);
			noDataView=findViewById(R.id.msg_list_no_data);
			noTeacherView=findViewById(R.id.msg_list_no_teacher);
            // Each ending of the load flow dismisses this dialog: a failure callback, the
            // no-teacher or no-data branch, or refreshHistoryMsgs.
            mCircleProgressDialog = CircleProgressDialog.show(instance,"正在加载",true);
           // With no record, both sequences stay 0, so haveData reports no messages and initData
           // is skipped.
           UserMsgSequence userMsgSequence = userMsgSequenceService.findUnique(mUserId);
            if(userMsgSequence!=null){
                startSequence=userMsgSequence.getStartSequence();
                lastSequence=userMsgSequence.getLastSequence();
            }
            if(isBindType==BindingTypeEnum.BindingXsbStudent.getValue()){//新思邦绑定学生 班主任
			Map<String,Object> params = new HashMap<String,Object>();
			if(appContext.getStudentUserInfo() != null){
				// studentId is left out of the request when no student info is loaded.
				params.put("studentId", appContext.getStudentUserInfo().getId());
			}
			CommonHttpUtil.sendPostRequest(instance, "message/existClassleader.do", params, //该学生是否存在班主任
					new GenericServiceCallback<Map<String,Object>>(){
						@Override
						public void onSuccess(String requestUri,Map<String,Object> params,
								Map<String,Object> resultMap) {
							// The reply must hold this key as a Boolean; the cast unboxes it, so a
							// missing key would throw NullPointerException.
							if((boolean) resultMap.get("isExistClassleader")){//存在班主任
								haveTeacherView.setVisibility(View.VISIBLE);
								initTeacherMsgView();
                                if(haveData(lastSequence)){//有消息记录
                                    haveDataView.setVisibility(View.VISIBLE);
                                    initData();
                                }else{//无消息记录
                                    noDataView.setVisibility(View.VISIBLE);
                                    mCircleProgressDialog.dismiss();
                                    // Shows the data view once the adapter holds a row, for
                                    // example after the parent sends the first message.
                                    adapter.registerDataSetObserver(new DataSetObserver(){
                                        @Override
                                        public void onChanged() {
                                            if(adapter.getCount()>0){
                                                haveDataView.setVisibility(View.VISIBLE);
                                                noDataView.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
							}else{
								noTeacherView.setVisibility(View.VISIBLE);
								mCircleProgressDialog.dismiss();
							}
						}
						@Override
						public void onFailure(String requestUri, String errorMessage) {
							mCircleProgressDialog.dismiss();
						}
				}, new TypeToken<Map<String,Object>>() {});
		}else{//思邦绑定学生
            // The Syb path decides from the locally known class leader id alone, with no server
            // check.
            if(appContext.getSybClassLeaderId()!=null) {//存在班主任
                //加载数据
                initSybMsgLogData();
                noTeacherView.setVisibility(View.GONE);
                    haveTeacherView.setVisibility(View.VISIBLE);
            }else{
                mCircleProgressDialog.dismiss();
                noTeacherView.setVisibility(View.VISIBLE);
                haveTeacherView.setVisibility(View.GONE);
            }

        }
		
	}
    //判断是否有消息记录
    private boolean haveData(long lastSequence) {
        // Zero or a negative value means no message sequence has been recorded.
        if(lastSequence >0){
            return true;
        }
        return false;
    }

    /**
     * 获取思邦message
     */
    private void initSybMsgLogData() {
        // Builds the adapter before the request so the callback has a list to fill.
        initTeacherMsgView();
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("lastSequence",sybLastSequence);
        params.put("receiveUser",appContext.getUserInfo().getId());
        CommonExperimentClassHttpUtil.sendPostRequest(this, "mobile/parentmessage/findNewMessage.do", params, new GenericServiceCallback<UserSybMsgLog>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, UserSybMsgLog newUserMsgLogs) {
                if(newUserMsgLogs.getMessageList()!=null && !newUserMsgLogs.getMessageList().isEmpty()) {
                    UserMsgLogUtil.setSybSendStatusSuccess(newUserMsgLogs);
                    List<UserMsgLog>  messageList =newUserMsgLogs.getMessageList();
                    //最开始获取的消息
                    Collections.reverse(messageList);
                    UserMsgLogService userMsgLogService =new UserMsgLogService();
                    for(int i=0;i<messageList.size();i++){
                        // Skips ids already stored, so a repeated fetch does not insert
                        // duplicates.
                        if(!userMsgLogService.isExist(messageList.get(i).getId())){
                            userMsgLogService.create(messageList.get(i));
                        }
                    }
                    //存储lastSequence
                    long newLastSequence=messageList.get(messageList.size()-1).getSequence();
                    // The stored and in-memory marks only move forward; an older reply leaves them
                    // unchanged.
                    if(newLastSequence>sybLastSequence){
                        UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
                        userMsgSequenceService.updateLastSequence(newLastSequence,mUserId);
                        sybLastSequence=newLastSequence;
                    }
                }
                displayLastSequence=sybLastSequence;
                // The Syb path passes the mark unchanged, so with sybLastSequence 50 the local
                // history query receives 51.
                loadHistoryMsgs(displayLastSequence);
                UnReadNumContext.getContext().clearUnReadNum(UnReadNumTypeEnum.TeacherMsg.getValue());
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                mCircleProgressDialog.dismiss();
                showCommonToast("网络异常,请稍后重试");
            }
        }, UserSybMsgLog.class);

    }

    /**
	 * 加载topview
	 */
	private void initTeacherMsgView() {

		// Chat controls are looked up here rather than in initView; each call replaces the adapter
		// and rebinds the list and button.
		inputText = (EditText)findViewById(R.id.input_text);
		btnSendMsg = (Button)findViewById(R.id.btn_send_msg);
		msListView = (ListView) findViewById(R.id.msg_list_view);
		// Falls back to the bundled user_img drawable when no local avatar is available.
		Bitmap parentAvatarBitmap = appContext.loadLocalImg();
		if (parentAvatarBitmap == null) {
			parentAvatarBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.user_img);
		}
		adapter = new UserMsgLogAdapter(this, R.layout.newtalk_item, new ArrayList(), msListView, parentAvatarBitmap);
		msListView.setAdapter(adapter);
		//设置OnScrollListener
		msListView.setOnScrollListener(new OnMsgListScrollListener(adapter));
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString();
				// Empty input is ignored, and no message is created.
				if (StringUtil.isNotEmpty(content)) {
					UserMsgLog userMsgLog = new UserMsgLog();
					userMsgLog.setId(StringUtil.getUUID());
					userMsgLog.setParentId(AppContext.getInstance().getUserInfo().getId());
					userMsgLog.setContent(content);
					userMsgLog.setTargetType(RoleTypeEnum.Classleader.getValue());
					userMsgLog.setSequence(displayLastSequence);
					userMsgLog.setCreateTime(new Date());
					userMsgLog.setSendStatus(UserMsgLogSendStatusEnum.Sending.getValue());
					// The row is displayed and the input cleared before the network call; the
					// callback later flips the same object's status.
					displayNewMessage(userMsgLog);//界面先显示
					if(isBindType==BindingTypeEnum.BindingXsbStudent.getValue()) {//新思邦绑定学生
						String studentId = "";
						userMsgLog.setTeacherId(appContext.getClassLeaderId());
						if (appContext.getStudentUserInfo() != null) {
							studentId = appContext.getStudentUserInfo().getId();
						}
						// The new-send path passes 1 as the third argument, while
						// OnFailResendBtnClick passes 0.
						userLogService.sendMessage(instance, userMsgLog, 1, studentId, new SendMessageCallback(userMsgLog), new CheckMsgReturnHandler(adapter));
					}else{//思邦绑定学生
                        String teacherId="";
                        // With no Syb class leader id, teacherId stays empty and is not set on the
                        // message.
                        if (appContext.getSybClassLeaderId() != null) {//存在班主任
                            teacherId = appContext.getSybClassLeaderId();
                            userMsgLog.setTeacherId(teacherId);
                        }
                        userLogService.sybSendMessage(instance, userMsgLog, 1, teacherId, new SendMessageCallback(userMsgLog), new CheckMsgReturnHandler(adapter));
                    }
				}
			}
		});

	}    
	

	private void initData(){
		Map<String,Object> params = new HashMap<String,Object>();
		// Asks only for messages after the locally stored lastSequence.
		params.put("lastSequence",lastSequence);
		if(appContext.getStudentUserInfo() != null){
			params.put("studentId",appContext.getStudentUserInfo().getId());
		}
		CommonHttpUtil.sendPostRequest(instance, "message/findNewMessage.do", params, new QueryNewMsgCallBack(), new TypeToken<List<UserMsgLog>>() {});
	}
	
	/**
	 * Handles new messages for the BindingXsbStudent path: it stores them, advances lastSequence
	 * and then loads the history that ends at that mark.
	 */
	class QueryNewMsgCallBack implements GenericServiceCallback<List<UserMsgLog>>{
		
		@Override
		public void onSuccess(String requestUri,
				Map<String, Object> params, List<UserMsgLog> newUserMsgLogs) {
			if(newUserMsgLogs != null && !newUserMsgLogs.isEmpty()){
				UserMsgLogUtil.setSendStatusSuccess(newUserMsgLogs);
				Collections.reverse(newUserMsgLogs);
				UserMsgLogService userMsgLogService =new UserMsgLogService();
				// Each message is created without the existence check used on the Syb path.
				for(int i=0;i<newUserMsgLogs.size();i++)
					userMsgLogService.create(newUserMsgLogs.get(i));
				// After the reverse, the last element holds the sequence saved as the new
				// lastSequence when it is higher.
				long newLastSequence=newUserMsgLogs.get(newUserMsgLogs.size()-1).getSequence();
				if(newLastSequence>lastSequence){
					UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
					userMsgSequenceService.updateLastSequence(newLastSequence,mUserId);
					lastSequence = newLastSequence;
				}
			}else{
                //加载无数据，界面显示“无消息”
                noDataView.setVisibility(View.VISIBLE);
                adapter.registerDataSetObserver(new DataSetObserver(){
                    @Override
                    public void onChanged() {
                        if(adapter.getCount()>0){
                            haveDataView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }
                    }
                });
			}
            displayLastSequence=lastSequence;
			// Adds one before loadHistoryMsgs, which adds another, so with lastSequence 50 the
			// local query receives 52.
			loadHistoryMsgs(displayLastSequence+1);
            UnReadNumContext.getContext().clearUnReadNum(UnReadNumTypeEnum.TeacherMsg.getValue());
		}

		@Override
		public void onFailure(String requestUri, String errorMessage) {
			// Only the dialog is dismissed; no message is shown on this failure.
			mCircleProgressDialog.dismiss();
		}
		
	}
	
	
	/**
	 * Appends to the adapter's own list, scrolls to the last row and clears the input box.
	 */
	private void displayNewMessage(UserMsgLog userMsgLog){
		adapter.getUserMsgLogs().add(userMsgLog);
		adapter.notifyDataSetChanged();
		msListView.setSelection(adapter.getCount() - 1);
		inputText.setText("");
	}

	/**
	 * Rebuilt on every switch to the message tab; the loading dialog opens and closes within this
	 * call, around the adapter setup only.
	 */
	private void loadNativeMessageData(){
			LoadingProgressDialog.showLoadingProgressDialog(this, true);
			Map<String,String> params = new HashMap<String,String>();
			params.put("userId", mUserId);
			params.put("pageSize", "10");
			// MessageAdapter receives a query name and the user id with a page size of 10 as
			// parameters.
			mAdapter = new MessageAdapter(this, "NativeDBService.findMessage", params,null);
			mPullToRefreshProxyView.setAdapter(mAdapter);
			LoadingProgressDialog.cancelLoadingDialog();
	}


	@Override
	public void onTabChanged(int newIndex) {
		// Only the second tab triggers work: it loads the local message list and clears the
		// Message unread count.
		if(newIndex==1){
			loadNativeMessageData();
			UnReadNumContext.getContext().clearUnReadNum(UnReadNumTypeEnum.Message.getValue());
		}
	}

	/**
	 * 发送消息回调
	 *
	 */
	class SendMessageCallback implements GenericServiceCallback<UserMsgLog>{
		private UserMsgLog userMsgLog;
		public SendMessageCallback(UserMsgLog userMsgLog){
			this.userMsgLog = userMsgLog;
		}
		@Override
		public void onSuccess(String requestUri,
				Map<String, Object> params, UserMsgLog userMsgLog) {
			this.userMsgLog.setSendStatus(UserMsgLogSendStatusEnum.SendSuccess.getValue());
			adapter.notifyDataSetChanged();
			userMsgLog.setSendStatus(UserMsgLogSendStatusEnum.SendSuccess.getValue());
			userLogService.update(userMsgLog);
			if(userMsgLog.getSequence()>displayLastSequence){
				displayLastSequence=userMsgLog.getSequence();
			}
			if(userMsgLog.getSequence()>lastSequence){
				// Saves the reply's sequence as the stored last sequence when it is beyond
				// lastSequence.
				userMsgSequenceService.updateLastSequence(userMsgLog.getSequence(),mUserId);
			}
		}

		@Override
		public void onFailure(String requestUri, String errorMessage) {
			// Marks the displayed row failed so the list can offer a resend.
			userMsgLog.setSendStatus(UserMsgLogSendStatusEnum.SendFail.getValue());
			adapter.notifyDataSetChanged();
		}
		
	}
    /**
     * 加载历史聊天记录监听
     *
     */
    class OnMsgListScrollListener implements AbsListView.OnScrollListener{

        private UserMsgLogAdapter userMsgLogAdapter;
        /**
         * Set in onScroll; only firstItem is read, when deciding whether the list has reached its
         * top.
         */
        private int lastItem;
        private int firstItem;
        public OnMsgListScrollListener(UserMsgLogAdapter userMsgLogAdapter){
            this.userMsgLogAdapter = userMsgLogAdapter;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //如果已经滚到第一个item则向前加载更多的数据
            if(userMsgLogAdapter != null){
                // Fires once scrolling stops at row 0; for example, with messages 41 to 50 shown,
                // displayStartSequence is 40 and history is requested from 40.
                if((firstItem == 0) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)){
                    loadHistoryMsgs(displayStartSequence);
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount - 1;
            firstItem=firstVisibleItem;
        }

    }
    /**
     * 加载历史消息
     *
     * @param startSequence
     */
    private void loadHistoryMsgs(long startSequence) {
        // Loads nothing when startSequence is 0 or less, so once history reaches sequence 1 and
        // displayStartSequence becomes 0, scrolling up stops loading.
        if(startSequence > 0){
            //获取班主任id
            String teacherId ;
            // The teacher id used for the local query depends on the binding type.
            if(isBindType==BindingTypeEnum.BindingXsbStudent.getValue()) {
                teacherId = appContext.getClassLeaderId();
            }else{
                teacherId = appContext.getSybClassLeaderId();
            }
            String parentId = appContext.getUserInfo().getId();
            if(isBindType==BindingTypeEnum.BindingXsbStudent.getValue()) {//新思邦学生
            // Local history is tried first; the server is asked only when the local query returns
            // nothing.
            List<UserMsgLog> historyMessageLocal = userLogService.findHistoryMessageLocal(startSequence+1, parentId, teacherId);
            if(historyMessageLocal != null && !historyMessageLocal.isEmpty()){
                // Reversed before prepending, because refreshHistoryMsgs takes index 0 as the
                // oldest message.
                Collections.reverse(historyMessageLocal);
                UserMsgLogUtil.setSendStatusSuccess(historyMessageLocal);
                refreshHistoryMsgs(historyMessageLocal);
            }else{
                String studentId = "";
                if(appContext.getStudentUserInfo() != null){
                    studentId = appContext.getStudentUserInfo().getId();
                }
                // The server query gets the unincremented startSequence, while the local query
                // gets startSequence + 1.
                userLogService.findHistoryMessageServer(instance, startSequence, studentId, new GenericServiceCallback<List<UserMsgLog>>() {
                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params, List<UserMsgLog> userMsgLogs) {
                        if(userMsgLogs != null && !userMsgLogs.isEmpty()) {
                            Collections.reverse(userMsgLogs);
                            UserMsgLogUtil.setSendStatusSuccess(userMsgLogs);
                            refreshHistoryMsgs(userMsgLogs);
                        }else{
                            // An empty server page ends the paging attempt with a toast and
                            // dismisses the dialog.
                            mCircleProgressDialog.dismiss();
                            Toast.makeText(instance,"没有更多历史消息了",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage) {
                        mCircleProgressDialog.dismiss();
                        showCommonToast("网络异常,请稍后重试");
                    }
                });
            }
        }else{//Sybxs思邦学生
            List<UserMsgLog> historyMessageLocal = new ArrayList<>();
                // When either id is null, the local query is skipped and the empty list leads
                // straight to the server request.
                if(parentId!=null&&teacherId!=null) {
                    historyMessageLocal = userLogService.findHistoryMessageLocal(startSequence + 1, parentId, teacherId);
                }
            if(historyMessageLocal != null && !historyMessageLocal.isEmpty()){
                Collections.reverse(historyMessageLocal);
                UserMsgLogUtil.setSendStatusSuccess(historyMessageLocal);
                refreshHistoryMsgs(historyMessageLocal);
            }else{
                //本地聊天记录中加载不到lastSequence之前的 更多聊天记录，从服务端获取，case:1、之前聊过天已卸载，reinstall;2、本地无聊天记录，却有最新的lastSequence
                userLogService.sybFindHistoryMessageServer(instance, startSequence, parentId, new GenericServiceCallback<UserSybMsgLog>() {
                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params, UserSybMsgLog entity) {
                        if(entity.getMessageList() != null && !entity.getMessageList().isEmpty()) {
                            Collections.reverse(entity.getMessageList());
                            UserMsgLogUtil.setSendStatusSuccess(entity.getMessageList());
                            refreshHistoryMsgs(entity.getMessageList());
                        }else{
                            // This observer switches between data and no-data views in both
                            // directions on any later adapter change.
                            adapter.registerDataSetObserver(new DataSetObserver(){
                                @Override
                                public void onChanged() {
                                    if(adapter.getCount()>0){//有消息记录
                                        haveDataView.setVisibility(View.VISIBLE);
                                        noDataView.setVisibility(View.GONE);
                                    }else{
                                        haveDataView.setVisibility(View.GONE);
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            mCircleProgressDialog.dismiss();
                            Toast.makeText(instance,"没有更多历史消息了",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage) {
                        mCircleProgressDialog.dismiss();
                        showCommonToast("网络异常,请稍后重试");
                    }
                });
            }
        }
    }
}

	/**
	 * Appends messages at the bottom, moves displayLastSequence only forward and scrolls to the
	 * last row.
	 */
	public void refreshNewMsgs(List<UserMsgLog> newMessages) {
		if(newMessages != null && !newMessages.isEmpty()){
			adapter.getUserMsgLogs().addAll(newMessages);
			adapter.notifyDataSetChanged();
			//位置判定
			long nLastSequence = newMessages.get(newMessages.size()-1).getSequence();
			if(nLastSequence > displayLastSequence){
				//更新最后位置
				displayLastSequence = nLastSequence;
			}
			msListView.setSelection(adapter.getCount() - 1);
		}
	}
	

    /**
     * Prepends a page of older messages, lowers the display start and may store an older start
     * sequence.
     */
    private void refreshHistoryMsgs(List<UserMsgLog> historyMessages) {
        if(historyMessages != null && !historyMessages.isEmpty()){
        haveDataView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        	// Inserting at index 0 keeps the older messages above those already shown.
        	adapter.getUserMsgLogs().addAll(0, historyMessages);
        	adapter.notifyDataSetChanged();
    		
        	//更新显示的第一个位置
        	long nStartSequence = historyMessages.get(0).getSequence();
        	// For example, an oldest loaded sequence of 41 sets both marks to 40, which the next
        	// scroll-to-top requests.
        	displayStartSequence = nStartSequence -1;
            sybLastSequence = nStartSequence -1;
        	// With startSequence 30, an oldest of 41 stores nothing, while an oldest of 21 stores
        	// 21; with no stored record startSequence is 0, so nothing is stored.
        	if(nStartSequence < startSequence){
        		//更新最先的位置
            	userMsgSequenceService.updateStartSequence(nStartSequence,mUserId);
        	}
    		// Places the last prepended row at the top, which keeps the previously top message
    		// just below it in view.
    		msListView.setSelection(historyMessages.size()-1);
    	}else{
            noDataView.setVisibility(View.VISIBLE);
            haveDataView.setVisibility(View.GONE);
    	}
        // The dialog is dismissed on both branches, which ends the initial load.
        mCircleProgressDialog.dismiss();
    }

    /***
     * 页面销毁时取消事件注册
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters for both unread types, including Message, which onCreate did not register.
		UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(UnReadNumTypeEnum.Message.getValue(), this);
        UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(UnReadNumTypeEnum.TeacherMsg.getValue(),this);
	}

	@Override
	public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
		
	}

	/**
	 * Resends a failed message by reusing the same object, so its existing row updates in place.
	 */
	class OnFailResendBtnClick implements View.OnClickListener {
		private UserMsgLog userMsgLog = null;
		public OnFailResendBtnClick(UserMsgLog userMsgLog){
			this.userMsgLog = userMsgLog;
		}
		@Override
		public void onClick(View v) {
			userMsgLog.setSendStatus(UserMsgLogSendStatusEnum.Sending.getValue());
			adapter.notifyDataSetChanged();
			if(isBindType==BindingTypeEnum.BindingXsbStudent.getValue()) {
				userMsgLog.setTeacherId(appContext.getClassLeaderId());
				String studentId = "";
				if (appContext.getStudentUserInfo() != null) {
					studentId = appContext.getStudentUserInfo().getId();
				}
				// Resends pass 0 as the third argument, unlike the 1 used for a first send.
				userLogService.sendMessage(instance, userMsgLog, 0, studentId, new SendMessageCallback(userMsgLog), new CheckMsgReturnHandler(adapter));
			}else{
				String teacherId="";
				if (appContext.getSybClassLeaderId() != null) {
					teacherId = appContext.getSybClassLeaderId();
				}
				// The Syb path always sets the teacher id on a resend, empty when no class leader
				// id is known.
				userMsgLog.setTeacherId(teacherId);
				userLogService.sybSendMessage(instance, userMsgLog, 0, teacherId, new SendMessageCallback(userMsgLog), new CheckMsgReturnHandler(adapter));
			}
		}
		
	}


}

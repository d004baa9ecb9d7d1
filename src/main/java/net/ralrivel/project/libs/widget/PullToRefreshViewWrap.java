/*
 * Wraps a list view with a loading spinner and an empty-state text, and can put the list inside a
 * PullToRefreshView that reports header and footer pulls. initView inflates the configured list
 * layout, then the progress bar, then the text, and setState chooses which of the three is
 * visible. A pull sets mPullState and notifies the external listener. A following loadData reads
 * that state to add pull parameters and to decide how the result goes into mListData, and the
 * completion methods put the state back to the default. Without the adapterViewLayout attribute,
 * only the spinner and the text are built.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.entity.BaseEntity;
import net.ralrivel.project.libs.network.http.ServiceCallback;

/**
 * 带上下拉框架的封装类
 */
public class PullToRefreshViewWrap extends FrameLayout implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private Context mContext;
	
	/**
	 * 空状态，用于表示默认状态
	 */
	public static final int EMPTY_STATE = 0;
	/**
	 * 正常状态，用于表示内容正常显示,隐藏 PgbLoad 和 TvText
	 */
	public static final int QUERY_STATE_NORMAL = 1;
	/**
	 * 查询加载中
	 */
	public static final int QUERY_STATE_LOADING = 2;
	/**
	 * 加载结束，没有数据
	 */
	public static final int QUERY_STATE_NODATA = 3;
	
	/**
	 * 正常状态，没有执行上下拉操作
	 */
	public static final int PULL_STATE_DEFAULT = 0;
	
	/**
	 * 上拉状态，表示手指从下往上滑动
	 */
	public static final int PULL_STATE_UP = 1;
	/**
	 * 下拉状态，表示手从上往下滑动
	 */
	public static final int PULL_STATE_DOWN = 2;
	
	/**
	 * 提示文字控件
	 */
	private TextView mTvText;
	/**
	 * 加载ProgressBar
	 */
	private ProgressBar mPgbLoad;
	
	/**
	 * Holds one of the PULL_STATE_ constants. The two pull callbacks set it, the refresh-complete
	 * methods reset it to PULL_STATE_DEFAULT, and loadData and refreshList read it to decide how
	 * results are requested and merged.
	 */
	private int mPullState = 0;
	
	/**
	 * The inflated list view in plain mode. It stays null in PullToRefreshView mode, where
	 * getAdapterView reads the view held by mPullToRefreshView instead.
	 */
	private AdapterView<?> mWrapAdapterView;
	
	private BaseAdapter mAdapter;
	/**
	 * 列表数据源
	 */
	private List<BaseEntity> mListData = new ArrayList<BaseEntity>();
	
	
	/**
	 * Layout resource for the list view, read from the adapterViewLayout attribute. A value of 0
	 * means none was given, which is always so with the one-argument constructor; then only the
	 * spinner and text are built.
	 */
	private int mAdapterViewLayoutId;
	
	/**
	 * When true, the list layout goes inside a PullToRefreshView and pull gestures come back to
	 * this class. When false, it is added directly to this FrameLayout with no pull support.
	 */
	private boolean mIsUsePullToRefreshView;
	
	// 使用基础下拉组件 PullToRefreshView 时的容器
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * 外部下拉刷新监听接口
	 */
	private OnPullToRefreshListener mOnPullToRefreshListener;
	
	/**
	 * Called with PULL_STATE_UP after a header pull and with PULL_STATE_DOWN after a footer pull.
	 */
	public interface OnPullToRefreshListener {
		/**
		 * 下拉刷新回调接口
		 * @param pullState 下拉状态
		 */
		public void onPullToRefresh(int pullState);
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public PullToRefreshViewWrap(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public PullToRefreshViewWrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// Both attributes are read before initView, because initView uses them to decide what to
		// inflate.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PullToRefreshViewWrap);
		mAdapterViewLayoutId = typedArray.getResourceId(R.styleable.PullToRefreshViewWrap_adapterViewLayout, 0);
		mIsUsePullToRefreshView = typedArray.getBoolean(R.styleable.PullToRefreshViewWrap_isUsePullToRefreshView, false);
		
		initView();
	}
	
	/**
	 * 设置下拉刷新事件监听器
	 * @param onPullToRefreshListener
	 */
	public void setOnPullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener){
		mOnPullToRefreshListener = onPullToRefreshListener;
	}
	
	private void initView(){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(mAdapterViewLayoutId!=0){
			if(mIsUsePullToRefreshView){
				mPullToRefreshView = new PullToRefreshView(mContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	    
			    addView(mPullToRefreshView,lp);
			    layoutInflater.inflate(mAdapterViewLayoutId, mPullToRefreshView);
				mPullToRefreshView.initContentAdapterView();
				mPullToRefreshView.setOnHeaderRefreshListener(this);
				mPullToRefreshView.setOnFooterRefreshListener(this);
				
			}else{
					
				layoutInflater.inflate(mAdapterViewLayoutId, this);
				
				// Inflating with a root attaches the layout as the last child, so the newest child
				// is the list view; the layout's root must therefore be an AdapterView.
				mWrapAdapterView = (AdapterView<?>) getChildAt(getChildCount()-1);
			}
		}
		
		// The spinner and text are added after the list, so this FrameLayout draws them on top of
		// it. Each one is again picked up as the last child right after its inflate.
		layoutInflater.inflate(R.layout.pulltorefresh_progressbar, this);
		mPgbLoad = (ProgressBar) getChildAt(getChildCount()-1);
		
		layoutInflater.inflate(R.layout.pulltorefresh_textview, this);
		mTvText = (TextView) getChildAt(getChildCount()-1);
		
		// Starts in the no-data state, so the list stays hidden and the text shows until a load
		// returns items.
		setState(QUERY_STATE_NODATA);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
	}
	
	@Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) { 
        super.onLayout(changed, l, t, r, b); 
    }
	
	
	
	/**
	 * 设置显示文字
	 * @param text
	 */
	public void setDataEmptyText(CharSequence text){
		mTvText.setText(text);
	}
	
	/**
	 * 设置显示文字（根据资源Id）
	 * @param resid		资源Id
	 */
	public void setDataEmptyTextResource(int resid){
		mTvText.setText(resid);
	}
	
	/**
	 * 设置当前状态
	 * @param state 可取值为：QUERY_STATE_NORMAL、QUERY_STATE_LOADING、QUERY_STATE_NODATA
	 */
	private void setState(int state){
		// After each handled state, exactly one of list, spinner and text is visible. EMPTY_STATE
		// and any other value change nothing.
		switch(state){
			//正常状态
			case QUERY_STATE_NORMAL:
				if(mIsUsePullToRefreshView){
					mPullToRefreshView.setVisibility(View.VISIBLE);
				}else if(mWrapAdapterView != null){
					mWrapAdapterView.setVisibility(View.VISIBLE);
					int width = mWrapAdapterView.getWidth();
				}
				
				mPgbLoad.setVisibility(View.GONE);
				mTvText.setVisibility(View.GONE);
				break;
			//加载状态
			case QUERY_STATE_LOADING:
				if(mIsUsePullToRefreshView){
					mPullToRefreshView.setVisibility(View.GONE);
				}else if(mWrapAdapterView != null){
					mWrapAdapterView.setVisibility(View.GONE);
				}
				mPgbLoad.setVisibility(View.VISIBLE);
				mTvText.setVisibility(View.GONE);
				break;
			//无数据
			case QUERY_STATE_NODATA:
				if(mIsUsePullToRefreshView){
					mPullToRefreshView.setVisibility(View.GONE);
				}else if(mWrapAdapterView != null){
					mWrapAdapterView.setVisibility(View.GONE);
				}
				mPgbLoad.setVisibility(View.GONE);
				mTvText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	public int getPullState() {
		return mPullState;
	}

	public AdapterView<?> getAdapterView(){
		// In pull mode the list lives inside mPullToRefreshView, so it is fetched from there.
		return mIsUsePullToRefreshView ? mPullToRefreshView.mAdapterView : mWrapAdapterView;
	}
	
	/**
	 * 根据Service名称来获取数据
	 * @param request
	 * @param parameMap
	 * @param callback
	 */
	public void loadData(String request,Map<String, String> parameMap,final ServiceCallback callback){
		// Only a plain load hides the list behind the spinner. During a pull the current list
		// stays visible, and the request also carries pullState plus a targetCode: the first
		// item's for an up pull, the last item's for a down pull.
		if(mPullState == PULL_STATE_DEFAULT){
			setState(QUERY_STATE_LOADING);
		}else{
			//上下拉处理
			parameMap.put("pullState", String.valueOf(mPullState));
			if(mPullState == PULL_STATE_UP){
				parameMap.put("targetCode", mListData.get(0).getTargetCode());
			}else {
				parameMap.put("targetCode", mListData.get(mListData.size()-1).getTargetCode());
			}
		}
		// request has the form ClassName.methodName; for example "Foo.bar" calls method bar(Map,
		// ServiceCallback) of class Foo in the fixed service package. The Class object is passed
		// as the receiver, so the method has to be static.
		String[] temp = request.split("[.]");
		String className = temp[0];
		String methodName = temp[1];
		try {
			Class c = Class.forName("net.ralrivel.project.familycamp.service."+className);
			Method m = c.getMethod(methodName, Map.class,ServiceCallback.class);
			m.invoke(c, parameMap, new ServiceCallback() {
				@Override
				public void onSuccess(String request, Map<String, String> parames, Object... obj) {
					// The service must pass the result list as the first extra argument.
					List<BaseEntity> list = (List<BaseEntity>) obj[0];
					// A plain load picks between the no-data text and the list depending on
					// whether any items came back. A pull leaves the view as it is and only shows
					// a toast for an empty page.
					if(mPullState == PULL_STATE_DEFAULT){
						if(list == null || list.size() == 0){
							setState(QUERY_STATE_NODATA);
						}else{
							setState(QUERY_STATE_NORMAL);
						}
					}else{
						//上下拉显示内容
						if(list == null || list.size() == 0){
							Toast.makeText(mContext, "没有更多的记录", 1000).show();
						}
					}
						
					// Order matters here. refreshList reads mPullState to choose replace, prepend
					// or append, and the caller's callback can still see the pull state. Both
					// therefore run before the completion calls below reset it to
					// PULL_STATE_DEFAULT.
					refreshList(list);
					if(callback!=null){
						callback.onSuccess(request, parames, obj);
					}
					//完成上下拉
					if(mPullState == PULL_STATE_UP){
						onHeaderRefreshComplete("更新于:"  + new Date().toLocaleString());
					}else if(mPullState == PULL_STATE_DOWN){
						onFooterRefreshComplete();
					}
				}

				@Override
				public void onFailure(String request, String errorMessage) {
					Toast.makeText(mContext, R.string.queryhttp_failure , Toast.LENGTH_LONG).show();
					if(callback!=null){
						callback.onFailure(request, errorMessage);
					}
					completeFailedLoad();
				}
			});
		} catch (Exception e) {
			// An unknown class or method, or an exception thrown while invoking, lands here and is
			// reported to the caller as a failure.
			e.printStackTrace();
			if(callback!=null){
				callback.onFailure(request, e.getMessage());
			}
			completeFailedLoad();
			try {
				// The exception is printed and then rethrown into an empty catch, so loadData
				// itself never throws; the callback is told of the failure instead.
				throw e;
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * A failed load ends the pull it came from, or shows the no-data state for a default load.
	 */
	private void completeFailedLoad(){
		//完成上下拉
		if(mPullState == PULL_STATE_UP){
			onHeaderRefreshComplete("更新于:"  + new Date().toLocaleString());
			// Going back to NORMAL keeps the rows already loaded on screen after a failed pull.
			setState(QUERY_STATE_NORMAL);
		}else if(mPullState == PULL_STATE_DOWN){
			onFooterRefreshComplete();
			setState(QUERY_STATE_NORMAL);
		}else if(mPullState == PULL_STATE_DEFAULT){
			// A failed plain load leaves the list hidden behind the no-data text.
			setState(QUERY_STATE_NODATA);
		}
	}
	
	/**
	 * 列表数据源刷新
	 * @param List<BaseEntity> 需要刷新的列表数据
	 */
	private void refreshList(List<BaseEntity> list){
		// Null or empty results leave mListData unchanged. For example, with items [a, b], an up
		// pull returning [x] gives [x, a, b], a down pull gives [a, b, x], and a plain load gives
		// [x].
		if(list != null && list.size() > 0){
			if(getPullState() == PullToRefreshViewWrap.PULL_STATE_DEFAULT){
				mListData.clear();
				mListData.addAll(list);
			}else if(getPullState() == PullToRefreshViewWrap.PULL_STATE_UP){
				mListData.addAll(0, list);
			}else if(getPullState() == PullToRefreshViewWrap.PULL_STATE_DOWN){
				mListData.addAll(list);
			}
		}
	}
	
	public Object getListData() {
		// Returns the live list, so changes made through it also change which targetCode later
		// pulls send.
		return mListData;
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdatper(BaseAdapter adapter){
		// The adapter view must be an AbsListView for the cast that follows. The adapter is also
		// kept so that getAdapter can return it.
		mAdapter = adapter;
		((AbsListView)getAdapterView()).setAdapter(adapter);
	}
	
	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * 上拉刷新事件
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The state is set before the listener runs, so a loadData started from the listener sees
		// the up pull.
		mPullState = PULL_STATE_UP;
		if(mOnPullToRefreshListener != null){
			mOnPullToRefreshListener.onPullToRefresh(mPullState);
		}
	}
	
	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullState = PULL_STATE_DOWN;
		if(mOnPullToRefreshListener != null){
			mOnPullToRefreshListener.onPullToRefresh(mPullState);
		}
	}
	 
	/**
	 * 设置最后更次时间
	 * @param lastUpdated
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// Needs PullToRefreshView mode; mPullToRefreshView is only created when both attributes
		// are set.
		mPullToRefreshView.setLastUpdated(lastUpdated);
	}

	/**
	 * 隐藏上下拉刷新箭头及文字，并显示固定文字
	 */
	public void onHeaderRefreshComplete(){
		// Resets the pull state so the next loadData is a plain load again.
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * 隐藏上下拉刷新箭头及文字，并显示固定文字
	 * @param lastUpdated
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onHeaderRefreshComplete(lastUpdated);
	}
	
	/**
	 * 隐藏上下拉刷新箭头及文字，并显示上下拉文字
	 */
	public void onFooterRefreshComplete() {
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
}

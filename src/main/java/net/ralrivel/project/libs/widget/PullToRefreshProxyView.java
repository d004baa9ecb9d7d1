/*
 * Wraps a list in a FrameLayout that shows one child at a time: the adapter view (alone or inside
 * a PullToRefreshView), a progress bar while loading, or a text view when there is no data.
 * setAdapter connects a PullToRefreshBaseAdapter and, if that adapter loads its own data, starts
 * the first load with this view as callback. Header and footer pulls start further loads in the up
 * or down state. onSuccess and onFailure then attach or refresh the adapter, choose the visible
 * child, notify the pull listener and close the refresh, which resets the pull state to default.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.entity.BaseEntity;
import net.ralrivel.project.libs.network.http.ServiceCallback;

public class PullToRefreshProxyView extends FrameLayout implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, ServiceCallback {
	
	public static final int QUERY_STATE_NORMAL = 1;
	public static final int QUERY_STATE_LOADING = 2;
	public static final int QUERY_STATE_NODATA = 3;

	/**
	 * Same value as PULL_STATE_DEFAULT, so the first load sent by setAdapter is handled as a
	 * default load.
	 */
	public static final int EMPTY_STATE = 0;
	
	public static final int PULL_STATE_DEFAULT = 0;
	public static final int PULL_STATE_UP = 1;
	public static final int PULL_STATE_DOWN = 2;
	
	private PullToRefreshView mPullToRefreshView;
	
	private AdapterView<?> mWrapAdapterView;
	
	private Context mContext;
	
	private PullToRefreshBaseAdapter mAdapter;
	
	private TextView mTvText;
	
	private ProgressBar mPgbLoad;
	
	private int mAdapterViewLayoutId;
	
	private boolean mIsFirstLoad;
	
	private boolean mIsUsePullToRefreshView;
	
	private int mPullState = PULL_STATE_DEFAULT;
	
	private OnPullToRefreshListener mOnPullToRefreshListener;
	
	public interface OnPullToRefreshListener {
		public void onPullToRefresh(int pullState);
	}
	
	public void setOnPullToRefreshListener(
			OnPullToRefreshListener onPullToRefreshListener) {
		this.mOnPullToRefreshListener = onPullToRefreshListener;		
	}
	
	public PullToRefreshProxyView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	/**
	 * The layout id and the choice of PullToRefreshView come only from XML attributes; the
	 * one-argument constructor leaves the id at 0, so no adapter view is built.
	 */
	public PullToRefreshProxyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshProxyView);
		mAdapterViewLayoutId = typedArray.getResourceId(R.styleable.PullToRefreshProxyView_layout_adapter_view, 0);
		mIsUsePullToRefreshView = typedArray.getBoolean(R.styleable.PullToRefreshProxyView_use_pulltorefreshview, false);
		initView();
	}
	
	/**
	 * Each child is found as the last child right after it is inflated into this layout, so the
	 * order adapter view, progress bar, text view must be kept.
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mAdapterViewLayoutId != 0){
			if ( mIsUsePullToRefreshView){
				mPullToRefreshView = new PullToRefreshView(mContext);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				addView(mPullToRefreshView,lp);
				inflater.inflate(mAdapterViewLayoutId, mPullToRefreshView);
				// Runs after the layout has been inflated into the PullToRefreshView;
				// getAdapterView later reads that view's mAdapterView.
				mPullToRefreshView.initContentAdapterView();
				mPullToRefreshView.setOnHeaderRefreshListener(this);
				mPullToRefreshView.setOnFooterRefreshListener(this);
			} else {
				inflater.inflate(mAdapterViewLayoutId, this);
				mWrapAdapterView = (AdapterView<?>)this.getChildAt(this.getChildCount() - 1);
			}
		}
		
		inflater.inflate(R.layout.pulltorefresh_progressbar, this);
		mPgbLoad = (ProgressBar)this.getChildAt(this.getChildCount() - 1);
		
		inflater.inflate(R.layout.pulltorefresh_textview, this);
		mTvText = (TextView)this.getChildAt(this.getChildCount() - 1);
		
		if (mAdapterViewLayoutId != 0){
			setState(QUERY_STATE_LOADING);
		}
	}
	
	public void setDataEmptyText(CharSequence text) {
		mTvText.setText(text);
	}
	
	public void setDataEmptyTextResource(int resid) {
		mTvText.setText(resid);
	}
	
	/**
	 * Values other than the three query states are ignored, and each branch uses
	 * mPullToRefreshView or mWrapAdapterView, so the matching one must exist.
	 */
	public void setState(int state){
		switch (state){
		case QUERY_STATE_NORMAL:
			if (mIsUsePullToRefreshView){
				mPullToRefreshView.setVisibility(View.VISIBLE);
			} else {
				mWrapAdapterView.setVisibility(View.VISIBLE);
				mWrapAdapterView.getWidth();
			}
			mPgbLoad.setVisibility(View.GONE);
			mTvText.setVisibility(View.GONE);
			break;
		case QUERY_STATE_LOADING:
			if (mIsUsePullToRefreshView){
				mPullToRefreshView.setVisibility(View.GONE);
			} else {
				mWrapAdapterView.setVisibility(View.GONE);
			}
			mPgbLoad.setVisibility(View.VISIBLE);
			mTvText.setVisibility(View.GONE);
			break;
		case QUERY_STATE_NODATA:
			if (mIsUsePullToRefreshView){
				mPullToRefreshView.setVisibility(View.GONE);
			} else {
				mWrapAdapterView.setVisibility(View.GONE);
			}
			mPgbLoad.setVisibility(View.GONE);
			mTvText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	public int getPullState(){
		return mPullState;
	}
	
	public AdapterView<?> getAdapterView(){
		return mIsUsePullToRefreshView ? mPullToRefreshView.mAdapterView : mWrapAdapterView;
	}
	
	/**
	 * When the adapter loads its own data, the list stays hidden behind the progress bar and is
	 * given the adapter only on the first successful load; otherwise it is attached at once. The
	 * adapter receives this view through setView after loading starts.
	 */
	public void setAdapter(PullToRefreshBaseAdapter adapter){
		this.mAdapter = adapter;
		mIsFirstLoad = true;
		if (adapter.isLoadData()){
			setState(QUERY_STATE_LOADING);
			adapter.loadData(EMPTY_STATE, this);
		} else {
			((AbsListView)getAdapterView()).setAdapter(mAdapter);
		}
		adapter.setView(this);
	}
	
	public BaseAdapter getAdapter(){
		return mAdapter;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullState = PULL_STATE_UP;
		mAdapter.loadData(mPullState, this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullState = PULL_STATE_DOWN;
		mAdapter.loadData(mPullState, this);
	}
	
	public void setLastUpdated(CharSequence lastUpdated) {
		mPullToRefreshView.setLastUpdated(lastUpdated);
    }

	/**
	 * Each completion method resets the pull state before closing the header or footer, and all of
	 * them need the PullToRefreshView.
	 */
	public void onHeaderRefreshComplete() {
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onHeaderRefreshComplete(lastUpdated);
	}
	
	public void onFooterRefreshComplete() {
		mPullState = PULL_STATE_DEFAULT;
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String request, Map<String, String> parames, Object... obj) {
		List<BaseEntity> list = (List<BaseEntity>) obj[0];
		// The first success attaches the adapter to the list; later ones go through the adapter's
		// notifyDataSetChanged, which also sets the no-data or normal state from its total count.
		if (mIsFirstLoad){
			((AbsListView)getAdapterView()).setAdapter(mAdapter);
			mIsFirstLoad = false;
		} else {
			mAdapter.notifyDataSetChanged();
			
		}
		// For a default load, the state follows the size of the returned batch. For a pull, an
		// empty batch shows a toast saying there are no more records; then the listener is told,
		// and either the header closes with the current time or the footer closes.
		if (mPullState == PULL_STATE_DEFAULT){
			if (list == null || list.size() == 0){
				setState(QUERY_STATE_NODATA);
			} else {
				setState(QUERY_STATE_NORMAL);
			}
		} else {
			if (list == null || list.size() == 0){
				Toast.makeText(mContext, "没有更多的记录", 1000).show();
			}
			if(mOnPullToRefreshListener != null){
				mOnPullToRefreshListener.onPullToRefresh(mPullState);
			}
			if (mPullState == PULL_STATE_UP){
				onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			} else if (mPullState == PULL_STATE_DOWN){
				onFooterRefreshComplete();
			}
		}
	}

	@Override
	public void onFailure(String request, String errorMessage) {
		// A failure still shows the list area rather than the no-data text, and a failed first
		// load leaves mIsFirstLoad set, so the adapter stays unattached until a later success.
		Toast.makeText(mContext, R.string.queryhttp_failure, Toast.LENGTH_LONG).show();
		setState(QUERY_STATE_NORMAL);
		if (mPullState != PULL_STATE_DEFAULT){
			if(mOnPullToRefreshListener != null){
				mOnPullToRefreshListener.onPullToRefresh(mPullState);
			}
			if (mPullState == PULL_STATE_UP){
				onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			} else if (mPullState == PULL_STATE_DOWN){
				onFooterRefreshComplete();
			}
		}
	}
}

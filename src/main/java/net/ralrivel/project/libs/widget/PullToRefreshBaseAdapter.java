/*
 * Base adapter for a PullToRefreshProxyView whose rows come from a service method named in a
 * string. When built with a request, loadData splits it into a class and a method, calls the
 * method by reflection with the parameter map and a callback, and then merges the returned list
 * into mEntityList according to the pull state before telling the subclass and the callbacks.
 * Counts and items are read straight from mEntityList, and notifyDataSetChanged switches the proxy
 * view between its no-data and normal states.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.libs.entity.BaseEntity;
import net.ralrivel.project.libs.network.http.ServiceCallback;

public abstract class PullToRefreshBaseAdapter<T extends BaseEntity> extends BaseAdapter {
	protected Context mContext;
	private PullToRefreshProxyView mPullToRefreshProxyView;
	protected List<T> mEntityList;
	private String mIORequest;
	private Map<String, String> mParameMap;
	private boolean mIsLoadData;
	private ServiceCallback mCallback;
	
	/**
	 * This form leaves mEntityList null and loading off, so setEntityList must supply the rows
	 * before the list asks for a count.
	 */
	public PullToRefreshBaseAdapter(Context context){
		mContext = context;
		mIsLoadData = false;
	}
	
	public PullToRefreshBaseAdapter(Context context, 
			String IORequest, 
			Map<String, String> parameMap,
			ServiceCallback callback){
		mContext = context;
		mIORequest = IORequest;
		mParameMap = parameMap;
		mCallback = callback; 
		mIsLoadData = true;
		mEntityList = new ArrayList<T>();
	}
	
	/**
	 * mIORequest must read ClassName.methodName, and the method, looked up under the fixed service
	 * package, must take a Map and a ServiceCallback. pullState and targetCode are written into
	 * the stored map itself. An up pull sends the first entity's code and a down pull the last
	 * entity's, so both need a non-empty list.
	 */
	@SuppressWarnings("unchecked")
	void loadData(final int pullState, final ServiceCallback callback) {
		if (mIsLoadData) {
			String[] temp = mIORequest.split("[.]");
			String className = temp[0];
			String methodName = temp[1];
			
			mParameMap.put("pullState", String.valueOf(pullState));
			
			if (pullState == PullToRefreshProxyView.PULL_STATE_UP){
				mParameMap.put("targetCode", mEntityList.get(0).getTargetCode());
			} else if (pullState == PullToRefreshProxyView.PULL_STATE_DOWN){
				mParameMap.put("targetCode", mEntityList.get(mEntityList.size() - 1).getTargetCode());
			}

			try {
				Class c = Class.forName("net.ralrivel.project.familycamp.service." + className);
				Method m = c.getMethod(methodName, Map.class, ServiceCallback.class);
				// The Class object is passed as the receiver, which Method.invoke ignores for a
				// static method; any lookup or invocation error is only printed.
				m.invoke(c, mParameMap, 
						new ServiceCallback(){
							@Override
							public void onSuccess(String request, Map<String, String> parames, Object... obj) {
								// The list is merged before the callbacks run, so the proxy view
								// sees the new rows; the per-call callback is told before the
								// constructor's callback.
								List<T> list = (List<T>) obj[0];
								refreshList(pullState, list);
								onLoadDataComplete(mEntityList, list);
								if (callback != null){
									callback.onSuccess(request, parames, obj);
								}
								
								if (mCallback != null) {
									mCallback.onSuccess(request, parames, obj);
								}
							}
							@Override
							public void onFailure(String request, String errorMessage) {
								if (callback != null){
									callback.onFailure(request, errorMessage);
								}
								
								if (mCallback != null) {
									mCallback.onFailure(request, errorMessage);
								}
							}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void refreshList(int pullState, List<T> list){
		// A null or empty result changes nothing. Otherwise a default load replaces all rows, an
		// up pull puts the new rows first, and a down pull appends them.
		if (list != null && list.size() > 0){
			if (pullState == PullToRefreshProxyView.PULL_STATE_DEFAULT) {
				mEntityList.clear();
				mEntityList.addAll(list);
			} else if (pullState == PullToRefreshProxyView.PULL_STATE_UP) {
				mEntityList.addAll(0, list);
			} else if (pullState == PullToRefreshProxyView.PULL_STATE_DOWN) {
				mEntityList.addAll(list);
			}
		}
	}
	
	public abstract void onLoadDataComplete(Object entityList, Object loadedList);
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// setView must have been called first; PullToRefreshProxyView.setAdapter does this.
		if (getCount() == 0){
			mPullToRefreshProxyView.setState(PullToRefreshProxyView.QUERY_STATE_NODATA);
		} else {
			mPullToRefreshProxyView.setState(PullToRefreshProxyView.QUERY_STATE_NORMAL);
		}
	}

	@Override
	public int getCount() {
		return mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<T> getEntityList() {
		return mEntityList;
	}

	public void setEntityList(List<T> entityList) {
		this.mEntityList = entityList;
	}

	public String getIORequest() {
		return mIORequest;
	}

	public void setmIORequest(String mIORequest) {
		this.mIORequest = mIORequest;
	}
	
	public Map<String, String> getParameMap() {
		return mParameMap;
	}

	public void setmParameMap(Map<String, String> parameMap) {
		this.mParameMap = parameMap;
	}
	
	public boolean isLoadData() {
		return mIsLoadData;
	}
	
	public void setLoadData(boolean isLoadData) {
		this.mIsLoadData = isLoadData;
	}

	public List<T> getData() {
		return mEntityList;
	}
	
	void setView(PullToRefreshProxyView pullToRefreshProxyView) {
		this.mPullToRefreshProxyView = pullToRefreshProxyView;
	}
}

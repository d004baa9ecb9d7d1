/*
 * Activity base class that places every subclass screen inside a shared frame: a title bar with
 * left, center and right areas, plus a content area. onCreate inflates the frame and caches its
 * containers. The overridden setContentView methods then replace only the content area's children,
 * so subclasses must call super.onCreate before setting content. The back key and taps on the left
 * title group both close the screen. Other helpers show empty or no-network placeholders, a
 * loading dialog and fade transitions, and format study figures and percentages by activity type.
 */
package net.ralrivel.project.familycamp.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 主框架模块的页面基类
 */
public class MainFrameActivity extends BaseActivity  {
	
	/**
	 * 控件：Title布局
	 */
	private RelativeLayout titleLayout;
	
	/**
	 * 控件：Title容器
	 */
	private ViewGroup titleContentParent;
	
	/**
	 * title左端布局
	 */
	protected RelativeLayout titleContentLeftGroup;
	
	/**
	 * title右端布局
	 */
	private ViewGroup titleContentRightGroup;
	
	/**
	 * 控件：内容区容器
	 */
	private ViewGroup contentParent;
	/**
	 * 控件：返回按钮
	 */
	protected ImageView mBackBtn;
	
	private Context instence;
	
	private View.OnClickListener mChildOnClickListener;
	
	/**
	 * Only a click whose view id matches the left title group closes the screen; every other id is
	 * ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//返回按钮
			if (v.getId() == titleContentLeftGroup.getId()) {
				finish();
			} 
		
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, so a held key does not repeat. Every
		// other key returns false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}
	
	 @Override 
	 public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	        // Calls super.setContentView because this class's own override writes into
	        // contentParent, which is still null at this point and would throw
	        // NullPointerException.
	        super.setContentView(R.layout.activity_main_fragment);
	        instence = this;
	        titleLayout = (RelativeLayout) findViewById(R.id.activity_mainfragment_title_layout);
	        titleContentParent = (ViewGroup) findViewById(R.id.activity_mainfragment_content_title);
	        titleContentLeftGroup = (RelativeLayout) findViewById(R.id.activity_mainfragment_title_left_layout);
	        titleContentRightGroup = (ViewGroup) findViewById(R.id.activity_mainfragment_content_right_btn);
	        contentParent = (ViewGroup) findViewById(R.id.activity_mainfragment_content);
	        mBackBtn = (ImageView) findViewById(R.id.activity_mainframe_back_title_btn);
	        // The listener sits on the whole left group, not on mBackBtn, so any tap inside the
	        // left region acts as back.
	        titleContentLeftGroup.setOnClickListener(mOnClickListener);
	 }
	 
	
	@Override
	protected void onResume() {
		super.onResume();
			
	}
	

	/**
	 * 设置TITLE的TextView
	 * @param title  Title标题
	 * @return  TextView返回一个TextView
	 */
	public TextView settitle(CharSequence title) {
		// Each call inflates a new common_title view and replaces whatever the title area held. It
		// returns the TextView so the caller can style the text further.
		View mtitleRootView = View.inflate(this,
				R.layout.common_title, null);
		TextView mTxtTitle = (TextView) mtitleRootView.findViewById(R.id.common_title_tv);
        
        mTxtTitle.setText(title);
        ViewGroup titleContentParent = (ViewGroup) findViewById(R.id.activity_mainfragment_content_title);
        titleContentParent.removeAllViews();
        titleContentParent.addView(mtitleRootView);
		return mTxtTitle;
	}
	
	/**
	 * 设置title的视图
	 * @param titleView  类型View
	 */
	public void setTitleView(View titleView) {
		ViewGroup contentParent = (ViewGroup) findViewById(R.id.activity_mainfragment_content_title);
        contentParent.removeAllViews();
        contentParent.addView(titleView);
	}

	/**
	 * 设置titlebar是否可见
	 * @param titleBarVisible  int类型visible为可见，gone为隐藏，不占用位置
	 */
	public void setTitleBarVisible(int titleBarVisible){
		// Hides or shows the whole title bar, including the back area. setControlVisible only
		// toggles the center title content.
		titleLayout.setVisibility(titleBarVisible);
	}
	
	/**
	 * 设置title右端的视图
	 * @param view  类型View
	 */
	public void setTitleRightView(View view) {
		ViewGroup titleContentRightGroup = (ViewGroup) findViewById(R.id.activity_mainfragment_content_right_btn);
        titleContentRightGroup.removeAllViews();
        titleContentRightGroup.addView(view);
	}

	/**
	 * 设置title的左端布局是否可见
	 * @param backButtonVisible  int类型visible为可见，gone为隐藏，不占用位置
	 */
	public void setLeftHanderBackBtnVisible(int backButtonVisible){
		// Sets both the icon and its parent group, so GONE also removes the clickable back region.
		mBackBtn.setVisibility(backButtonVisible);
		titleContentLeftGroup.setVisibility(backButtonVisible);
	}
	
	/**
	 * 设置标题栏和返回按钮的是否可见
	 * @param backButtonVisible 左端按钮可见与否，int类型visible为可见，gone为隐藏，不占用位置
	 * @param titleVisible 标题栏视图是否可见，int类型visible为可见，gone为隐藏，不占用位置   
	 */
	public void setControlVisible(int backButtonVisible, int titleVisible){
		setLeftHanderBackBtnVisible(backButtonVisible);
		titleContentParent.setVisibility(titleVisible);
	}
	
	 /**
     * 设置页面主体内容区域
     * @param v 类型View
     */
	@Override
	public void setContentView(View v) {
		// All three setContentView overrides replace only the content area's children, so the
		// title bar stays in place.
		contentParent.removeAllViews();
		contentParent.addView(v);
	}
	
	/**
     * 加载主体布局
     * @param resId 布局资源ID
     */
	@Override
	public void setContentView(int resId) {
		contentParent.removeAllViews();
		// Passing contentParent as the root attaches the inflated layout directly and keeps the
		// layout parameters declared in its XML.
		getLayoutInflater().inflate(resId, contentParent);
	}
	
	/**
	 * 加载主体布局
	 * @param v  类型View
	 * @param vl  LayoutParams类型显示参数
	 */
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams vl){
		contentParent.removeAllViews();
		contentParent.addView(v, vl);
	}
	
	/**
	 * 加载无数据布局
	 * @param mContext     上下文实例
	 * @param imageRes     提示图片资源ID
	 * @param tipRes       提示详情资源ID
	 * @return             无数据布局
	 */
	protected View showNoDataLayout(Context mContext,int imageRes,int tipRes){
		// Resolves both resource ids through this activity's resources; an invalid id throws
		// Resources.NotFoundException. It then delegates to the Drawable overload.
		Drawable imageDrawable = getResources().getDrawable(imageRes);
		String tip = getResources().getString(tipRes);
		return showNoDataLayout(imageDrawable,tip);
	}
	/**
	 * 加载无数据布局
	 * @param imageDrawable     提示图片Drawable
	 * @param tip               提示详情
	 * @return                  加载无数据布局
	 */
	protected View showNoDataLayout(Drawable imageDrawable,CharSequence tip){
		// The placeholder replaces the current content. A null image or tip leaves the default
		// from common_no_data in place.
		contentParent.removeAllViews();
		View view = View.inflate(this, R.layout.common_no_data, null);
		if (imageDrawable != null) {
			ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
			ivNodata.setImageDrawable(imageDrawable);
		}
		if (tip != null) {
			TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
			tvNodata.setText(tip);
		}
		contentParent.addView(view);
		return view;
	}

	/***
	 * 加载没有网络布局
	 * @param mContext        上下文环境
	 * @param imageRes        提示图片资源ID
	 * @param tipRes          提示详情资源ID
	 * @return                无数据布局
	 */
	protected View showNoNetLayout(Context mContext,int imageRes,int tipRes){
		Drawable imageDrawable = getResources().getDrawable(imageRes);
		String tip = getResources().getString(tipRes);
		return showNoNetLayout(imageDrawable,tip);
	}
	
	/**
	 * 加载无网络布局
	 * @param imageDrawable         提示图片drawable
	 * @param tip                   提示详情
	 * @return                      无网络布局
	 */
	protected View showNoNetLayout(Drawable imageDrawable,CharSequence tip){
		// Works like showNoDataLayout but inflates common_no_net and uses its own view ids.
		contentParent.removeAllViews();
		View view = View.inflate(this, R.layout.common_no_net, null);
		if (imageDrawable != null) {
			ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_no_net);
			ivNodata.setImageDrawable(imageDrawable);
		}
		if (tip != null) {
			TextView tvNodata = (TextView) view.findViewById(R.id.tv_no_net);
			tvNodata.setText(tip);
		}
		contentParent.addView(view);
		return view;
	}
	
	//加载进度dialog
	public void showLoadingProgressDialog(Context mContext, CharSequence message){
		// A null message is passed on as an empty string.
		if(message == null){
			LoadingProgressDialog.showLoadingProgressDialog(mContext, "", true);
		}else{
			LoadingProgressDialog.showLoadingProgressDialog(mContext, message, true);
		}
	}
	
	//撤销进度dialog
	public void cancelLoadingDialog(){
		LoadingProgressDialog.cancelLoadingDialog();
	}
	
	/**
	 *功能说明：回调
	 */
	public void fragmentCallback(int requestCode, Object ... obj) {
		
	}
	
	 /**
     * 设置右侧按钮的点击事件监听
     */
    public void setHeaderButtonOnClickListener(View.OnClickListener l) {
        mChildOnClickListener = l;
    }
	
    public ImageView getBackBtn(){
    	return mBackBtn;
    }
    
    
    public TextView getTitleTextView(){
    	return new TextView(this);
    }
	/**
	 * The Runnable runs at once on the calling thread, so this must be called on the UI thread. It
	 * starts a 1500 ms fade from opaque to transparent and sets GONE in the same step.
	 */
	public void hiddenView(final View view){
		Runnable mViewGone = new Runnable() {
			
			@Override
			public void run() {
				AlphaAnimation animationClose= new AlphaAnimation(1, 0.0f); 
				animationClose.setDuration(1500); 
			   	view.setAnimation(animationClose);     			   	
				animationClose.startNow();
			   	view.setVisibility(View.GONE);
			}
		};
		mViewGone.run();
	}
	
	public void showView(final View view){
		// Both MeasureSpec values are 0, which means UNSPECIFIED. The view is measured at its
		// wanted size before it becomes visible.
		view.measure(0, 0);
		Runnable mViewCome = new Runnable() {
			
			@Override
			public void run() {
				AlphaAnimation animationClose= new AlphaAnimation(0.0f, 1); 
				animationClose.setDuration(1500); 
			   	view.setAnimation(animationClose);     			   	
				animationClose.startNow();
			   	view.setVisibility(View.VISIBLE);
			}
		};
		mViewCome.run();
	}
	public void showErrorMessage(int resultCode){
        // An unknown result code parses to null and shows a fixed generic message. A known code is
        // looked up through appContext by its enum value.
        ResultCodeEnum result = ResultCodeEnum.parse(resultCode);
        if(result == null){
        	showCommonToast("程序异常");
        }else{
        	showCommonToast(appContext.getResultMessage(result.getValue()));
        }
			
	}
	
	/**
	 * 得到周学习中显示的数据
	 * @param activityType
	 * @param resArr
	 * @return
	 */
	public String[] getShowData(int activityType, float[] resArr){
		// The result always has seven slots. Null or empty input returns seven nulls, fewer values
		// leave the trailing slots null, and more than seven throw ArrayIndexOutOfBoundsException.
		String[] result = new String[7];
		if (resArr != null && resArr.length != 0) {
			if (activityType == ActivityTypeEnum.Video.getValue()) {
				int time;
				//将秒转换成分钟
				for (int i = 0; i < resArr.length; i++) {
					// Video values are seconds truncated to int. A zero stays "0"; for example,
					// 125 is formatted as 2 minutes and 5 seconds.
					time = (int) resArr[i];
					if (time == 0) {
						result[i] = time + "";
					}else {
						result[i] = getVideoTime(time);
					}
				}
			}else {
				for (int i = 0; i < resArr.length; i++) {
					result[i] = (int)resArr[i] + "";
				}
			}
		}
		return result;
	}
	
	@SuppressLint("StringFormatMatches")
	private String getVideoTime(int time){
		String str = getResources().getString(R.string.common_show_video_time);
		// Splits the seconds into whole minutes and leftover seconds for the resource format
		// string.
		return String.format(str, time/60, time % 60);
	}
	

	
	/**
	 * 计算完成百分比
	 * @param res
	 * @param target
	 * @return
	 */
	public float[] calculateFinishPercent(float[] res, int target){
		float[] tar = null;
		// Returns null rather than dividing by a zero target.
		if (res == null || res.length <= 0 || target == 0) {
			return tar;
		}else {
			tar = new float[res.length];
			for (int i = 0; i < res.length; i++) {
				// Truncates each percent toward zero and caps it at 100. For example, with target
				// 60, a value of 45 gives 75, 20 gives 33 (from 33.3), and 90 gives 150, capped to
				// 100.
				int num =(int) (res[i] / target * 100);
				tar[i] = num;
				if (tar[i] > 100) {
					tar[i] = 100;
				}
			}
			return tar;
		}
	}
	
	/**
	 * 得到完成百分比
	 * @param activityType
	 * @param count  路径计数或是考试成绩
	 * @param target 目标数
	 * @return 百分数（不带%号）
	 */
	public float getPathPercent(int activityType, float count, float target){
		float percent = 0;
		if (activityType == ActivityTypeEnum.Video.getValue()) {
			// For video, count is in seconds and target in minutes: 900 s against 30 min gives
			// 900/1800*100 = 50. Exam ignores target and divides by 12. Float division by a zero
			// target gives Infinity, which is capped to 100, or NaN when count is also 0, which is
			// returned as is.
			percent = (float)count/(60*target) * 100 ;
		}else if (activityType == ActivityTypeEnum.Exam.getValue()) {
			percent = (float)count/12  * 100 ;
		}
		else {
			percent = (float)count/target * 100 ;
		}
		if (percent > 100) {
			percent = 100;
		}
		return percent;
	}
	/**
	 * 学习路径显示的数值
	 * @param activityType
	 * @param count 完成目标数
	 * @param target 目标
	 * @param isWeekDate 是否是周学习数据， 周学习显示百分比，其余显示分数/答题数/观看分钟数, 考试活动显示具体的答题数和分数
	 * @return
	 */ 
	@SuppressLint("UseValueOf")
	public String getPathPercentTxt(int activityType, float count, float target, boolean isWeekDate){
		String percentText = "";
		if (activityType == ActivityTypeEnum.Video.getValue()) {
			if (isWeekDate) {
				// The weekly video percent is rounded up and not capped: 100 s against 1 min gives
				// 166.67, shown as "167%".
				percentText = new Double(Math.ceil((100 * count / (60 * target)))).intValue() + "%";
			}else {
				// Non-weekly video shows whole minutes watched over the target: 150 s with target
				// 5 gives "2/5".
				percentText = new Double(count / 60).intValue()+ "/" + (int)target+"";
			}
		}else if(activityType == ActivityTypeEnum.Test.getValue()){
			if (isWeekDate) {
				percentText = new Double(Math.ceil((100 * count / target))).intValue() + "%";
			}else {
				percentText = (int)count + "/" + (int)target+"";
			}
		}
		else {
			// Every type other than Video and Test shows the count truncated, followed by the 次
			// suffix.
			percentText = new Float(count).intValue()+"次";
		} 
		
		return percentText;
	}
	
}

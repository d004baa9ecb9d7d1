/*
 * Supplies shared behaviour to fragments whose host activity implements BackHandledInterface. On
 * create it caches the host activity, the AppContext singleton and its preference service.
 * Whenever the fragment becomes visible, whether on start or when unhidden, it reports itself to
 * the host as the selected fragment. It also shows toasts for result codes, fades views in and
 * out, and computes progress values and text keyed by ActivityTypeEnum.
 */
package net.ralrivel.project.familycamp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class BaseFragment extends Fragment {
	protected Activity activity;
	protected AppContext appContext;
	protected PreferenceService preferenceService;
	/**
	 * Dismissed on back in onKeyDown if set.
	 */
	protected LoadingProgressDialog loadingProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getInstance();
		activity = this.getActivity();
		preferenceService = appContext.getPreference();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	// 显示出来的页签告诉宿主（BackHandledInterface）它是当前选中的
	@Override
	public void onStart() {
		super.onStart();
		// A host that does not implement BackHandledInterface makes the cast below throw
		// ClassCastException.
		if (!isHidden()) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * Covers switching by show and hide, which changes visibility without running onStart again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * Fragment has no key callback of its own, so this runs only when the host calls it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isDone = false;
		// Returns true only for the first back event (repeat count 0), dismissing the loading
		// dialog if one exists; other keys and repeats return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			isDone = true;
			if (this.loadingProgressDialog != null)
			{
				this.loadingProgressDialog.dismiss();
			}
			
		}
		
		return isDone;
		
	}
	
    /**
     * showErrorMessage{}
     */
    public void showErrorMessage(int resultCode) {
    	ResultCodeEnum result = ResultCodeEnum.parse(resultCode);
    	// A code that ResultCodeEnum cannot parse yields null and gets a fixed generic message.
    	if (result == null){
    		Toast.makeText(activity, "程序异常", Toast.LENGTH_LONG).show();
        }else{
        	Toast.makeText(getActivity(), appContext.getResultMessage(result.getValue()), 
        			Toast.LENGTH_LONG).show();
        }
  }
    
  /**
   * 动画将view 隐藏
   * @param view
   */
    public void hiddenView(final View view){
    	Runnable mViewGone = new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animationClose = new AlphaAnimation(1.0f,0.0f);
				animationClose.setDuration(1500);
			
				view.setAnimation(animationClose);
				// The view is set to GONE at once; the attached fade plays over 1500 ms.
				animationClose.startNow();
				view.setVisibility(View.GONE);
			}
		};
		// run() executes immediately on the calling thread, so this must be called on the UI
		// thread, like any view change.
		mViewGone.run(); 
    }
    
    /**
     * 动画显示view
     * @param view
     */
    public void showView(final View view){
    	Runnable mViewCome = new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animationClose = new AlphaAnimation(0.0f,1.0f);
				animationClose.setDuration(1500);
				
				view.setAnimation(animationClose);
				animationClose.startNow();
				view.setVisibility(View.VISIBLE);
			}
		};
		mViewCome.run();
    }
    
    /**
     * 计算进度显示进度条长度
     * @param type ActivityTypeEnum
     * @param count 当前值
     * @param target 目标
     * @return
     */
    public float getPathPercent(int type, float count, float target){
        // The result is capped at 100 but has no lower bound.
        float result = 0;
        if (type == ActivityTypeEnum.Video.getValue()) {
          // Example: count 300 with target 10 gives 300 / 600 * 100 = 50.
          result = (count / (target * 60)) * 100;
        } else if (type == ActivityTypeEnum.Exam.getValue()) {
          // The exam branch ignores target: count 6 gives 50, and count 12 or more gives 100.
          result = (count / 12.0f) * 100;
        } else { // 抢答与测验
        	// With target 0, float division gives Infinity, which is capped to 100, or NaN when
        	// count is also 0.
        	result = (count / target) * 100;
        }
        if (result > 100) {
        	result = 100;
        }
        return result;
    }

    /**
     * 获取进度文本
     * @param type  ActivityTypeEnum
     * @param count 当前值
     * @param target 目标
     * @return
     */
    @SuppressLint("UseValueOf")
    public String getPathPercentTxt(int type, float count, float target){
        String result = "";
        if (type == ActivityTypeEnum.Video.getValue()) {
        	// Rounded up and not capped: count 301 with target 10 gives ceil(50.17) = 51, shown as
        	// "51%".
        	double round = Math.ceil(100 * count / (target * 60));
        	result = new Double(round).intValue() + "%";
        } 
        else if (type == ActivityTypeEnum.Test.getValue()) {
        	double round = Math.ceil(100 * count / target);
          result = new Double(round).intValue() + "%";
        } 
        else { // 抢答与考试
        	// The exam falls in this branch, so its text is the truncated count, such as 7.9
        	// becoming "7次", not a percentage.
        	result = new Float(count).intValue() + "次";
        }
        return result;
    }
    
    /**
     * 获取时间-分钟显示
     * @param time
     * @return
     */
    public String getVideoTime(int time) {
    	
    	String timeFormat = getResources().getString(R.string.common_show_video_time);
    	
    	// Integer division drops leftover seconds: 125 fills the format with 2.
    	return String.format(timeFormat, (time / 60));
    }
	
}

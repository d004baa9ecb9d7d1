/*
 * Variant of the base fragment whose view is a single FrameLayout, inflated once and reused.
 * Subclasses swap their content, a no-data page or a no-network page into it. It requires a
 * MainFrameActivity host, cast in onAttach, and uses that host to inflate those pages and show the
 * shared loading dialog. Video progress is measured in whole elapsed minutes. The exam, test and
 * time helpers follow the same rules as BaseFragment's.
 */
package net.ralrivel.project.familycamp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.widget.CommonToast;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class BaseFragmentTesting extends Fragment {
	protected Activity activity;
	protected AppContext appContext;
	protected PreferenceService preferenceService;

	/**
	 * Attaching to any other activity type makes the cast in onAttach throw ClassCastException.
	 */
	private MainFrameActivity mActivity;
	
	//布局容器
	private FrameLayout mLayoutContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getInstance();
		activity = this.getActivity();
		preferenceService = appContext.getPreference();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainFrameActivity) activity;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same FrameLayout is returned each time the view is recreated, so content set earlier
		// survives.
		if(mLayoutContent == null){
            mLayoutContent = (FrameLayout) inflater.inflate(R.layout.fragment_base_testing, container, false);
		}
		return mLayoutContent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
    /**
     * 初始化主内容布局
     * @param view
     */
    protected void setContentView(View view){
    	// Requires onCreateView to have run first; before that mLayoutContent is null.
    	mLayoutContent.removeAllViews();
    	mLayoutContent.addView(view);
    }
    /**
     * 移除所有视图
     */
    protected void removeAllViews(){
    	mLayoutContent.removeAllViews();
    }
	
    protected View showNoDataLayout(int id, int tip){
    	// Resolves resource ids to a drawable and string, then delegates to the overload below.
    	Drawable imageDrawable = getResources().getDrawable(id);
    	String tipString = getResources().getString(tip);
    	
    	return showNoDataLayout(imageDrawable, tipString);
    }
	/**
	 * 抽取无数据公用布局
	 */
	protected View showNoDataLayout(Drawable image, CharSequence tip){
		// Any current content is replaced, so only the no-data page remains in the container.
		mLayoutContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.common_no_data, null);
		// A null image or tip leaves the layout's own default in place.
		if(image != null){
			ImageView iv_nodata = (ImageView)view.findViewById(R.id.iv_nodata);
			iv_nodata.setImageDrawable(image);
		}
		if(tip != null){
			TextView tv_nodata = (TextView)view.findViewById(R.id.tv_nodata);
			tv_nodata.setText(tip);
		}

		mLayoutContent.addView(view);
		return view;
	}
	
    protected View showNoNetLayout(int id, int tip){
    	Drawable imageDrawable = getResources().getDrawable(id);
    	String tipString = getResources().getString(tip);
    	
    	return showNoNetLayout(imageDrawable, tipString);
    }
    
	/**
	 * 抽取无网络数据公用布局
	 */
	protected View showNoNetLayout(Drawable image, CharSequence tip){
		// Same pattern as the no-data page, but with the no-network layout and its view ids.
		mLayoutContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.common_no_net, null);
		if(image != null){
			ImageView iv_nodata = (ImageView)view.findViewById(R.id.iv_no_net);
			iv_nodata.setImageDrawable(image);
		}
		if(tip != null){
			TextView tv_nodata = (TextView)view.findViewById(R.id.tv_no_net);
			tv_nodata.setText(tip);
		}

		mLayoutContent.addView(view);
		return view;
	}
	
    /**
     * 显示进度对话框
     */
    public void showLoadingProgressDialog(CharSequence message)
    {
    	// A null message is replaced by an empty string before the dialog is shown.
    	if (message == null){
    		LoadingProgressDialog.showLoadingProgressDialog(mActivity, "", true);
        }else{
        	LoadingProgressDialog.showLoadingProgressDialog(mActivity, message, true);
        }
    }
    
    /**
     * 关闭进度对话框
     */
	public void cancelLoadingDialog() {
		LoadingProgressDialog.cancelLoadingDialog();
	}
    
    /**
     * showErrorMessage{}
     */
    public void showErrorMessage(int resultCode) {
    	ResultCodeEnum result = ResultCodeEnum.parse(resultCode);
    	if (result == null){
    		// Uses the activity captured in onCreate; each call creates a new CommonToast.
    		new CommonToast(activity).show("程序异常");
        }else{
        	new CommonToast(activity).show(appContext.getResultMessage(result.getValue()));
        }
    }
    
    /**
     * 计算进度显示进度条长度
     * @param type ActivityTypeEnum
     * @param count 当前值
     * @param target 目标
     * @return
     */
    public float getPathPercent(int type, float count, float target){
        float result = 0;
        // Seconds are truncated to whole minutes before dividing, so 359 counts as 5 minutes.
        if (type == ActivityTypeEnum.Video.getValue()) {
          // 整分钟数对目标分钟数的百分比：300 秒对 10 分钟为 50
          result = ((int)(count / 60.0f)) / target * 100;
        } else if (type == ActivityTypeEnum.Exam.getValue()) {
          // The exam branch ignores target and caps at 100 below.
          result = (count / 12.0f) * 100;
        } else { // 抢答与测验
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
        	// Math.round, not ceil: count 359 with target 7 gives round(5 / 7 * 100) =
        	// round(71.43) = 71, shown as "71%", with no cap.
        	double round = Math.round(((int)(count / 60.0f)) / target * 100);
        	result = new Double(round).intValue() + "%";
        } 
        else if (type == ActivityTypeEnum.Test.getValue()) {
        	// Rounded up: count 1 with target 3 gives ceil(33.33) = 34.
        	double round = Math.ceil(100 * count / target);
          result = new Double(round).intValue() + "%";
        } 
        else { // 抢答与考试
        	// The exam falls in this branch and shows the truncated count followed by 次.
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
    	
    	// Whole minutes only: 125 seconds fills the format with 2.
    	return String.format(timeFormat, (time / 60));
    }
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	
    }
}

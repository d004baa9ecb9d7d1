/*
 * Serves as the common base activity: it locks portrait orientation, records itself as the app's
 * current activity on create and resume, and forwards pause and resume to the MobclickAgent
 * analytics. A Handler and the isExit flag give a press-back-twice-to-exit rule, where a second
 * back press within two seconds closes the app. On resume a broadcast receiver is registered once
 * for the rebinding and logout actions. It routes them to the empty reBinding and logout hooks,
 * which subclasses override, and it is unregistered in onDestroy. Subclasses and fragments also
 * get helpers for toasts, confirm dialogs, starting activities and hiding the soft keyboard.
 */
package net.ralrivel.project.familycamp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.log.LogcatFileManager;
import net.ralrivel.project.familycamp.widget.CommonToast;

/**
 * Activity type should inherit from this class.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends FragmentActivity {
	
    /**
     * Both singletons are fetched when the instance is constructed, before onCreate runs.
     */
    protected AppContext appContext = AppContext.getInstance();

    protected DBBaseService mDbBaseService = DBBaseService.getInstance();
    
    private CommonToast mCommonToast;
    
    /**
     * True from the first back press until mHandler's delayed message clears it two seconds later.
     */
    private boolean isExit;
    
    private Handler mHandler;
    
    /**
     * Created lazily by registerLoginReciver; it stays null until the first onResume.
     */
    private BindingAndLogoutReciver bindingAndLogoutReciver;
    
    /**
     * Cleared by hideSoftKeyboard; nothing in this class sets it to true, so subclasses maintain
     * it.
     */
    protected boolean isShowKeyborad;
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set here and again in onResume, so that returning to this activity makes it current
        // again.
        appContext.setCurrentActivity(this);
        mCommonToast = new CommonToast(this);
        // Created in onCreate on the main thread; any message, whatever its what value, just ends
        // the two-second exit window.
        mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        appContext.setCurrentActivity(this);
        // The null check inside means repeated resumes reuse the one registered receiver rather
        // than registering again.
        registerLoginReciver();//注册监听
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Any exception from unregistering is swallowed so that destruction always completes.
    	try {
			unregisterReceiver(bindingAndLogoutReciver);
		} catch (Exception e) {
			//防止多次unregisterReceiver
		}
    	
    }
    
    /**
     * Empty hook that fragments can call with a request code and any values; subclasses override
     * it to react.
     */
    public void fragmentCallBack(int requestCode, Object... obj) {
    	
    }
    
    protected void reBinding() {
        
    }
    protected void logout(){
    	
    }
    
    /**
     * 显示通用提示
     * @param message
     */
    public void showCommonToast(String message) {
        mCommonToast.show(message);
    }
    
    /**
     * 显示通用提示
     * @param message
     * @param toWhere
     */
    public void showCommonToast(String message, String toWhere) {
        mCommonToast.show(message, toWhere);
    }
    
    /**
     * 弹出确认对话框
     * @param title
     * @param message
     * @param button1
     * @param button2
     */
    public void popupDialog(String title, String message, String button1, String button2, OnClickListener onClickListener) {
        // Both buttons share one listener, so the listener must tell them apart by the which
        // argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(button1, onClickListener);
        builder.setNegativeButton(button2, onClickListener);
        builder.create().show();
    }

    /**
     * 显示推出确认窗口
     * @param keyCode
     * @param event
     */
    public void showQuitConfirm(int keyCode, KeyEvent event) {
        // Only the first back event counts; auto-repeat events from a held key are ignored.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {    
            OnClickListener listener = new OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button does nothing here beyond the dialog's own dismissal.
                    if(which == AlertDialog.BUTTON_POSITIVE) {
                        appContext.closeApp();
                    }
                }
            };
            popupDialog("", "是否要退出程序?", "确定", "取消", listener);
        }
    }
    
    /**
     * 跳转activity
     */
    public void startActivity(Class<?> cls){
    	
    	Intent intent0 = new Intent();
    	
    	intent0.setClass(this, cls);
    	
    	startActivity(intent0);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(Activity activity){
    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Hides the keyboard using the window token of the view that currently has focus in the
    	// given activity.
    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    	this.isShowKeyborad = false;
    }
    
		/**
	     * 获取键盘
	     * @return
	     */
	    public InputMethodManager getSoftKeyBorad() {
	        
	    	return (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    }
    
    /**
     * 点击返回按钮提示
     */
	public boolean onKeyDown(int keyCode, KeyEvent event) {    

		// Back is consumed by exit() and reported as not handled (false); every other key goes to
		// the default handling.
		boolean isEventDown = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			exit();
			
		} else {
			
			isEventDown = super.onKeyDown(keyCode, event);
			
		}
		
		return isEventDown;
	}
	
	public void exit() {
		// Trace: a press at 0 s sets isExit, shows the toast and schedules the reset for 2 s; a
		// press at 1.5 s closes the app; a press at 3 s counts as a first press again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			appContext.closeApp();
			LogcatFileManager.getInstance().stopLogcatManager();
		}
	}

	/**
	 * 注册重新绑定与退出登录的广播
	 */
	private void registerLoginReciver() {
		// Registration happens once per activity instance, which is why onResume can call this
		// every time.
		if (bindingAndLogoutReciver == null) {
		
			bindingAndLogoutReciver = new BindingAndLogoutReciver();  
			
			IntentFilter filterDynamic = new IntentFilter();  
			
		    // Senders must broadcast these exact action strings for the hooks to run.
		    filterDynamic.addAction("broadcast_rebinding_action");
		    
			filterDynamic.addAction("broadcast_logout_action");
	   
		    registerReceiver(bindingAndLogoutReciver, filterDynamic); 
		    
		}
	}
	
	/**
     * 接收广播事件
     */
	private class BindingAndLogoutReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// Rebinding and logout are dispatched to the overridable hooks and run on the main
        	// thread.
        	if (intent.getAction().equals("broadcast_rebinding_action")) {
        		
        		reBinding();
        		
        	} else if (intent.getAction().equals("broadcast_logout_action")) {
        		logout();
        	}
            
        }
        
    }
	
}

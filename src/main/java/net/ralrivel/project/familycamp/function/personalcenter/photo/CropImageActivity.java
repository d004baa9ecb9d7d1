/*
 * Lets the user crop and rotate a picture named by the "path" intent extra, then uploads the
 * cropped result as the new avatar. onCreate reads the user info and runs init, which decodes a
 * screen-sized bitmap, hands it to a CropImage bound to the image view and the progress handler,
 * and adds a spinner. The save button crops, uploads on a worker thread, applies the reply on the
 * main thread, writes a local PNG and a database row, and returns the saved path to the caller.
 */
package net.ralrivel.project.familycamp.function.personalcenter.photo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hyphenate.easeui.manager.CacheDataManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.UserImageEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.helper.HttpURLConnHelper;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.libs.utils.DrawableTools;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.utils.UploadDownloadImgUtils;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	
	
	 /**
	  * Each saved avatar is written into the FILE_LOCAL directory on external storage under a
	  * fresh UUID name, and the directory is created on the first save if it is absent.
	  */
	 private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	 private final File FILE_LOCAL = new File(FILE_SDCARD,
	            "familycamp/headerImg/");
	 /**
	  * Filled from the display metrics in getWindowWH and used as the target bounds for
	  * createBitmap.
	  */
	 public int screenWidth = 0;
	 public int screenHeight = 0;
	 private CropImage mCrop;
	 private Bitmap  mBitmap;
	 /**
	  * Overwritten in init by the "path" intent extra, which names the file to decode.
	  */
	 private String mPath = "CropImageActivity";
	 /**
	  * Message codes handled by mHandler, which is handed to CropImage in resetImageView.
	  */
	 public final static int SHOW_PROGRESS = 2000;
	 public final static int REMOVE_PROGRESS = 2001;
	 private ProgressBar mProgressBar;
	 private Button mSave;
	 private Button mCancel;
	 private CropImageView mImageView;
	 private Button rotateLeft;
	 private Button rotateRight;
	 /**
	  * 日志标签
	  */
	 private String TAG = CropImageActivity.class.getSimpleName();
	 //获取用户数据类
	 private  UserInfoEntity mUserInfo;
	
	 /**
	  * Created along with the activity on the main thread, so its messages and the Runnable posted
	  * after the upload run on the UI thread. REMOVE_PROGRESS also drops any queued SHOW_PROGRESS,
	  * so a pending show cannot reappear after the hide.
	  */
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {  
	        public void handleMessage(Message msg) {
	        	switch (msg.what) {
				case REMOVE_PROGRESS:
					mHandler.removeMessages(SHOW_PROGRESS);
					mProgressBar.setVisibility(View.INVISIBLE);
					break;
				case SHOW_PROGRESS:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
	        }   
	    };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);

		// 获取UserInfoEntity 用户本地数据库数据
		mUserInfo = appContext.getUserInfo();
		
		init();
    }
	
	/**
	 * Only the field is cleared; no recycle call is made here.
	 */
	@Override
	protected void onStop() {
        super.onStop();
        if(mBitmap != null){
            mBitmap = null ;
        }
        
    }
	
	 /**
	  * Order matters: the screen size must be known before createBitmap, and the listeners are set
	  * before decoding. A null bitmap or any exception shows a toast and finishes without creating
	  * the progress bar or the CropImage.
	  */
	 private void init(){
		 getWindowWH();
		 mPath = getIntent().getStringExtra("path");
		 Log.i(TAG, "得到的图片的路径是 = " + mPath);
		 mImageView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);
		 mSave = (Button) findViewById(R.id.image_save_bt);
		 mCancel = (Button) findViewById(R.id.image_cancle_bt);
		 rotateLeft = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
		 rotateRight = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);
		 
         mSave.setOnClickListener(this);
         mCancel.setOnClickListener(this);
         rotateLeft.setOnClickListener(this);
         rotateRight.setOnClickListener(this);
	        
         try {
        	mBitmap = createBitmap(mPath, screenWidth, screenHeight);
		    if(mBitmap == null){
		    	Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				finish();
				return;
		    }
			resetImageView(mBitmap);
		 }catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
         // The spinner is added only after a successful decode; startRotate(0) then runs the
         // rotation path with no turn.
         addProgressbar();
         mCrop.startRotate(0);
	 }
	 
	 private void getWindowWH(){
		// 获取屏幕分辨率
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
	     screenHeight = dm.heightPixels;
	 }
	 
	 /**
	  * Clears the view, shows the bitmap with a reset base, then builds a new CropImage around the
	  * view and handler and starts cropping this bitmap; mCrop is assigned only here.
	  */
	 private void resetImageView(Bitmap b){
		 mImageView.clear();
		 mImageView.setImageBitmap(b);
		 mImageView.setImageBitmapResetBase(b, true);
	     mCrop = new CropImage(this, mImageView, mHandler);
	     mCrop.crop(b);
	 }

	public void onClick(View v) {
		switch (v.getId()) {
		// Left rotation is expressed as 270 degrees clockwise, right rotation as 90.
		case R.id.gl_modify_avatar_rotate_left:
			mCrop.startRotate(270);
			break;
		case R.id.image_cancle_bt:
			finish();
			break;
		case R.id.gl_modify_avatar_rotate_right:
			mCrop.startRotate(90);
			break;
		case R.id.image_save_bt:
			// The cropped bitmap, generated name and path are final because both the worker thread
			// and the posted Runnable read them.
			final Bitmap bitmap = mCrop.cropAndSave();
			final String imgName = StringUtil.getUUID()+ ".png";
			final String path = FILE_LOCAL + "/" + imgName;
			Log.i(TAG, "截取后图片的路径是 = " + path);
            if (!FILE_LOCAL.exists()) {
            	FILE_LOCAL.mkdirs();
            }
            // The loading dialog stays up until one of the result branches on the main thread
            // cancels it.
            LoadingProgressDialog.showLoadingProgressDialog(
            		CropImageActivity.this,
                    "上传图片中\n请稍候...", true);
            
        	// Device and session values are read on the click thread, before the worker starts.
        	final Map<String, Object> params = new HashMap<String, Object>();
        	final AppContext appContext = AppContext.getInstance();
    		params.put("deviceId", appContext.getDeviceId_2());
    		params.put("sessionId", appContext.getSessionId());
        	        	
    		
    		
            // Network work runs off the UI thread, and the reply is handed back through
            // mHandler.post because toasts, dialogs and finish must run on the main thread.
            new Thread(new Runnable() {
                public void run() {
                	//上传到服务器
                	byte[] body_data = DrawableTools.Bitmap2Bytes(bitmap);
                	
                	String url = "http://study.example/megrezmobile/picture/mobileSubmitImage.do";
                	// A null entity is treated as a failed upload below.
                	final UserImageEntity entity  = HttpURLConnHelper.doPostSubmitBody(url,
            				params, path, body_data, "utf-8" ,UserImageEntity.class);
                	mHandler.post(new Runnable() {
                        public void run() {
                        	Log.i(TAG, "上传头像返回值:entity=" + entity);
        					if (entity != null) {
        						int resultCode = entity.getResultCode();
        						Log.i(CropImageActivity.class.getSimpleName(), "上传头像返回状态码:"+resultCode);
                        		// On Success the server URLs go into the chat cache and the
                        		// in-memory user info before the local copy is written. A failed
                        		// local save still reports failure, even though the server has
                        		// already accepted the image.
                        		if (resultCode == ResultCodeEnum.Success.getValue()) {
                        			//服务端上传图片地址
                            		CacheDataManager.getInstance().setParentAbsImagePath(entity.getAbsImageUrl());
                            		AppContext.getInstance().getUserInfo().setAbsImagePath(entity.getAbsImageUrl());
                            		AppContext.getInstance().getUserInfo().setImagePath(entity.getImagePath());
                            		boolean isSave = UploadDownloadImgUtils.saveLocalImg(FILE_LOCAL+"/"+imgName, bitmap);
                        			if (!isSave) {
                        				Toast.makeText(CropImageActivity.this, "头像上传失败，请重试！",Toast.LENGTH_LONG).show();
                        				LoadingProgressDialog.cancelLoadingDialog();
                        				return;
                        			}else {
                        				// Inserts a new image row when the user has none,
                        				// otherwise updates the existing row with the new local
                        				// file name.
                        				if(StringUtil.isEmpty(NativeDBService.findUserResourceImage(mUserInfo.getId()))){
                        					ContentValues contentValues = new ContentValues();
                        					contentValues.put("id", StringUtil.getUUID());
                        					contentValues.put("userId", mUserInfo.getId());
                        					contentValues.put("imagePath", entity.getImagePath());
                        					contentValues.put("nativeImagePath", imgName);
                        					NativeDBService.insertUserImage(contentValues);
                        				}else{
                        					
                        					Log.e(TAG, "=mUserInfo.getId()="+mUserInfo.getId());
                        					Log.e(TAG, "=mUserInfo.getImagePath()="+mUserInfo.getImagePath());
                        					Log.e(TAG, "=imgName="+imgName);
                        					
                        					// An update error is only printed, and the flow still
                        					// reports success.
                        					try {
												NativeDBService.updateUserImage(mUserInfo.getId(), mUserInfo.getImagePath(), imgName);
											} catch (Exception e) {
												e.printStackTrace();
											}
                        				}
                        				LoadingProgressDialog.cancelLoadingDialog();
                        				Toast.makeText(CropImageActivity.this, "头像上传成功!", Toast.LENGTH_LONG).show();
                            			Intent intent = new Intent();  
                            			intent.putExtra("path", path);
                                    	// -1 equals Activity.RESULT_OK, and the caller receives
                                    	// the local file path in the "path" extra.
                                    	setResult(-1, intent);
                                        finish();
                                    }
                        		}else{
                        			// Non-success codes show the message that AppContext maps from
                        			// the code.
                        			LoadingProgressDialog.cancelLoadingDialog();
    								Toast.makeText(CropImageActivity.this, appContext.getResultMessage(resultCode),Toast.LENGTH_LONG).show();
    								return;
                        		}
        					}else{
        						LoadingProgressDialog.cancelLoadingDialog();
        						Toast.makeText(CropImageActivity.this, "头像上传失败，请重试！",Toast.LENGTH_LONG).show();
        						return;
        					}
                      }
                  });
                }
            }).start();
			break;
		default:
			break;
		}
	}
	
	
    
    /**
     * Overlays a centred spinner on the content view, hidden until a SHOW_PROGRESS message
     * arrives.
     */
    protected void addProgressbar(){
        mProgressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addContentView(mProgressBar, params);
        mProgressBar.setVisibility(View.INVISIBLE);
    }
	
	/**
	 * 生成缩略图
	 * @param url 图片路径地址
	 * @param w 要生成略图的宽
	 * @param h 要生成略图的高
	 * @return 返回一张缩略图
	 */
	public Bitmap createBitmap(String url,int w,int h){
		// First decodes only the bounds to learn the source size. If either side is smaller than
		// the target, ratio stays 0 and the file decodes at full size with inSampleSize 1.
		// Otherwise the longer side sets the ratio: a 3000x4000 file on a 1080x1920 screen gives
		// ratio 4000/1920 ≈ 2.08, a desired size of 1440x1920 and an inSampleSize of (int)2.08+1 =
		// 3. Any exception leaves the result null, which init treats as a missing image.
		Bitmap bitmap = null;
        try{
             final BitmapFactory.Options opts = new BitmapFactory.Options();
             opts.inJustDecodeBounds = true;
             BitmapFactory.decodeFile(url, opts);
             int srcWidth = opts.outWidth;
             int srcHeight = opts.outHeight;
             int desWidth = 0;
             int desHeight = 0;
             double ratio = 0.0;
             if (srcWidth < w || srcHeight < h) {
                 ratio = 0.0;
                 desWidth = srcWidth;
                 desHeight = srcHeight;
             } else {
                 if(srcWidth > srcHeight){
                     ratio = (double) srcWidth/w;
                     desWidth = w;
                     desHeight = (int) (srcHeight/ratio);
                 }else{
                     ratio = (double) srcHeight/h;
                     desHeight = h;
                     desWidth = (int) (srcWidth/ratio);
                 }
             }
             BitmapFactory.Options newOpts = new BitmapFactory.Options();
             newOpts.inSampleSize = (int) ratio + 1;
             newOpts.inJustDecodeBounds = false;
             newOpts.outHeight = desHeight;
             newOpts.outWidth = desWidth;
             bitmap = BitmapFactory.decodeFile(url, newOpts);
        }
        catch(Exception e){
        }
        return bitmap;
    }
	
}

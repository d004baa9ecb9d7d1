package net.ralrivel.project.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传图片与下载图片的工具类
 * @ClassName: UploadDownloadImg 
 */
public class UploadDownloadImgUtils {

	private static String TAG = "UploadDownloadImgUtils" ;
	
	/**
	 * 保存图片到本地
	 * @Title: saveLocalImg 
	 * @param imgPath 本地图片的路径
	 * @param bm 图片的Bitmap
	 * @return boolean    返回类型 
	 */
	public  static boolean saveLocalImg(String imgPath, Bitmap bm){
		
		boolean isSuccess = false;
		
		try {
			Log.i(TAG, imgPath) ;
			FileOutputStream fos = new FileOutputStream(imgPath);
			bm.compress(Bitmap.CompressFormat.PNG, 75, fos) ;
			fos.flush() ;
			fos.close() ;
			isSuccess = true ;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isSuccess ;
	}
	
	/**
	 * 加载本地图片
	 * @Title: loadLocalImg 
	 * @param imgPath 本地图片的路径
	 * @param imgName 图片名字
	 * @return Bitmap    返回类型 
	 */
	public static Bitmap loadLocalImg(String imgPath,String imgName){
		
		Bitmap bitmap =null;
		// A null or empty name, or any name containing the text "null", yields null without
		// touching the disk.
		if(!TextUtils.isEmpty(imgName) && !imgName.contains("null")){
			
			File myFile = new File(imgPath);
			//拼接出路径的文件名称
			String pathName = imgPath + imgName ;
			Log.i(TAG, pathName) ;
			// Only the directory imgPath is checked for existence, not the joined file; decodeFile
			// returns null if that file is missing or undecodable.
			if (myFile.exists()) {
				bitmap = BitmapFactory.decodeFile(pathName) ;
			}
		}
		return bitmap ;
	}
}

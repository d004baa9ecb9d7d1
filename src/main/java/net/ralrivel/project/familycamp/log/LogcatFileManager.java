/*
 * Copies the logcat lines of this process into a log file on a background thread. getInstance
 * gives the single manager. startLogcatManager picks the directory and a file named after the
 * current date, then starts a LogDumper unless one is still running; stopLogcatManager stops it.
 * The dumper runs logcat as a child process and keeps lines that contain this process's pid. It
 * appends those lines to the file until it is stopped or the stream ends.
 */
package net.ralrivel.project.familycamp.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志管理：把本应用进程的 logcat 输出写入日志文件
 * 文件位置：外部存储可用时为 &lt;外部文件目录&gt;/log，否则为 &lt;内部文件目录&gt;/log，每天一个文件
 */
public class LogcatFileManager {

	private static final String TAG = "LogcatFileManager";

	private static LogcatFileManager mInstance;

	private LogDumper mLogDumper;

	private final SimpleDateFormat mFileDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	private LogcatFileManager() {
	}

	public static synchronized LogcatFileManager getInstance() {
		if (mInstance == null) {
			mInstance = new LogcatFileManager();
		}
		return mInstance;
	}

	/**
	 * 开始记录日志（已在记录时不重复启动）
	 * 
	 * @param context
	 */
	public synchronized void startLogcatManager(Context context) {
		// Only a live thread blocks a new start; a dumper whose thread has ended is simply
		// replaced.
		if (mLogDumper != null && mLogDumper.isAlive()) {
			return;
		}
		File dir = null;
		// External storage is tried first; getExternalFilesDir can return null, so internal
		// storage stays the fallback.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			dir = context.getExternalFilesDir("log");
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "log");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "无法创建日志目录:" + dir);
			return;
		}
		// The date is taken once here, so one run keeps appending to the file of the day it
		// started.
		File logFile = new File(dir, mFileDateFormat.format(new Date())
				+ ".log");
		// The pid is passed as text so each logcat line can be matched by substring.
		mLogDumper = new LogDumper(String.valueOf(android.os.Process.myPid()),
				logFile);
		mLogDumper.start();
	}

	/**
	 * 停止记录日志
	 */
	public synchronized void stopLogcatManager() {
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			// Clearing the field lets the next start create a new dumper at once, without waiting
			// for the old thread to finish.
			mLogDumper = null;
		}
	}

	/**
	 * 读取 logcat 输出并写入文件的线程
	 */
	private static class LogDumper extends Thread {

		private final String mPid;
		private final File mLogFile;
		/**
		 * Volatile because stopLogs writes it from another thread while run reads it in its loop.
		 */
		private volatile boolean mRunning = true;
		private Process mLogcatProc;

		LogDumper(String pid, File logFile) {
			mPid = pid;
			mLogFile = logFile;
			setName("LogcatFileManager");
			// A daemon thread does not keep the process alive.
			setDaemon(true);
		}

		void stopLogs() {
			mRunning = false;
			if (mLogcatProc != null) {
				// The loop checks mRunning only between lines, so destroying logcat is what ends a
				// readLine that is waiting for output.
				mLogcatProc.destroy();
			}
			interrupt();
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			FileOutputStream out = null;
			try {
				// Opened in append mode, so a restart on the same day adds to the existing file.
				out = new FileOutputStream(mLogFile, true);
				mLogcatProc = Runtime.getRuntime().exec(
						new String[] { "logcat", "-v", "time" });
				reader = new BufferedReader(new InputStreamReader(
						mLogcatProc.getInputStream()), 1024);
				String line;
				while (mRunning && (line = reader.readLine()) != null) {
					// 只记录本进程的日志
					if (line.length() == 0 || !line.contains(mPid)) {
						continue;
					}
					out.write((line + "\n").getBytes("UTF-8"));
				}
			} catch (IOException e) {
				Log.e(TAG, "日志记录停止:" + e.getMessage());
			} finally {
				if (mLogcatProc != null) {
					mLogcatProc.destroy();
					mLogcatProc = null;
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.e(TAG, "关闭读取流失败", e);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Log.e(TAG, "关闭日志文件失败", e);
					}
				}
			}
		}
	}
}

/*
 * Keeps one process-wide flag that turns debug output on. initDebugMode sets it from a marker file
 * on external storage or from the device's ANDROID_ID, and each message method checks it before
 * writing to logcat at error level.
 */
package com.dordera;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

/**
 * Manages debug mode activation and logging.
 */
public class DebugLogger {

	/**
	 * Starts false, so every message method stays silent until initDebugMode finds a match.
	 */
	public static boolean debugEnabled = false;


	/**
	 * 查看debug模式是否开启
	 * @param context 用于读取android_id
	 */
	public static void initDebugMode(Context context) {
		try {
			// Only the existence of this fixed hidden path is tested; the file's content is never
			// read.
			String filePath = Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt";
			File file = new File(filePath);
			if (file.exists()) {
				debugEnabled = true;
			}
		} catch (Exception e) {
			debugEnabled = false;
		}
		if (!debugEnabled) {
			try {
				String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Exact, case-sensitive match against ten fixed ID strings; a null ID throws on
				// equals and is caught, leaving debug off.
				if(android_id.equals("3f716486a5095bf8") || android_id.equals("1dbf13b118d6069c") ||
						android_id.equals("7ec0ca2583f5451b") || android_id.equals("56ba96b1b278e6ad") ||
						android_id.equals("326c9e8d1503bf28") || android_id.equals("1fb1e79b68212ba2") ||
						android_id.equals("4d98a961e5b088cb") || android_id.equals("bbefbd32d8743f40") ||
						android_id.equals("655e42234ecf580e") || android_id.equals("853c6c49e56aefbb")){
					debugEnabled = true;
				}
			} catch (Exception e) {
				debugEnabled = false;
			}
		}
	}
	

	public static void logMessage(String message) {
		if (debugEnabled) {
			Log.e("Logger", message);
		}
	}

	public static void logInfo(String message) {
		if (debugEnabled) {
			Log.e("Logger", message);
		}
	}

	public static void logStatus(String message) {
		if (debugEnabled) {
			Log.e("Logger", message);
		}
	}

	public static void logException(Exception ex) {
		if (ex == null || ex.getStackTrace() == null) {
			return;
		}
		if (debugEnabled) {
			// With debug on, an exception whose message is null is dropped entirely, skipping both
			// logcat and printStackTrace.
			if (ex.getMessage() == null) {
				return;
			}
			Log.e("Logger", ex.getMessage());
			Log.e("Logger", Log.getStackTraceString(ex));
		}
		// Runs whether or not debug is on, unless one of the early returns above fired.
		ex.printStackTrace();
	}
}

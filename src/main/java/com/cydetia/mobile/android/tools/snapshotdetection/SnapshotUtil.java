/*
 * Detects new screenshots by watching the Screenshots folders under DCIM and Pictures on external
 * storage for file creation. initFileObserver must run first to build both observers;
 * startSnapshotWatching and stopSnapshotWatching then switch them on and off, and do nothing
 * before init. When a .jpg or .png name appears, its full path goes into shared static state, and
 * 200 ms later a Timer thread hands it, with the activity and view given at init, to the callback.
 */
package com.cydetia.mobile.android.tools.snapshotdetection;

import android.app.Activity;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;

import com.cydetia.mobile.android.tools.snapshotdetection.callback.ISnapShotCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SnapshotUtil {
	
	private static FileObserver fileObserver2 = null;
	private static FileObserver fileObserver1 = null;
	private static String SNAP_SHOT_FOLDER_PATH_1;
	private static String SNAP_SHOT_FOLDER_PATH_2;
	/**
	 * Name of the last file reported by either observer; a CREATE event for the same name is
	 * ignored, so the two folders never report the same name twice in a row.
	 */
	private static String lastShownSnapshot;
	/**
	 * The delayed task reads this field when it runs, not when it was scheduled, so it always
	 * passes the newest path.
	 */
	private static String lastsnapShotFilePath;
	
	public static void initFileObserver(final Activity activity, final ISnapShotCallBack callBack, final View view) {
		SNAP_SHOT_FOLDER_PATH_1 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator;
		SNAP_SHOT_FOLDER_PATH_2 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
		fileObserver1 = new FileObserver(SNAP_SHOT_FOLDER_PATH_1, FileObserver.CREATE) {
			
			@Override
			public void onEvent(int event, String path) {
				if(path != null && event == FileObserver.CREATE && !path.equals(lastShownSnapshot)) {
					// path is the name relative to the watched folder and is joined to the folder
					// path below; any name containing ".jpg" or ".png" anywhere matches.
					if( path.contains(".jpg") || path.contains(".png") ) {
						lastShownSnapshot = path;
				        lastsnapShotFilePath = SNAP_SHOT_FOLDER_PATH_1 + path;
				        TimerTask t = new TimerTask() {
				            @Override
				            public void run() {
				            	callBack.snapShotTaken(activity, lastsnapShotFilePath, view);
				            }
				        };
				        // Each event creates its own Timer, and the callback runs on that Timer's
				        // background thread, not the UI thread.
				        Timer timer = new Timer(); timer.schedule(t, 200);
					}
			    }
			}
		};
		// Same handling as the first observer, but for the Pictures folder.
		fileObserver2 = new FileObserver(SNAP_SHOT_FOLDER_PATH_2, FileObserver.CREATE) {
			@Override
			public void onEvent(int event, String path) {
				if(path != null && event == FileObserver.CREATE && !path.equals(lastShownSnapshot)) {
					if( path.contains(".jpg") || path.contains(".png") ) {
						lastShownSnapshot = path;
				        lastsnapShotFilePath = SNAP_SHOT_FOLDER_PATH_2 + path;
				        TimerTask t = new TimerTask() {
				            @Override
				            public void run() {
				            	callBack.snapShotTaken(activity, lastsnapShotFilePath, view);
				            }
				        };
				        Timer timer = new Timer(); timer.schedule(t, 200);
					}
				}
			}
		};
	}
	
	public static void startSnapshotWatching(){
		if(fileObserver1 != null)
			fileObserver1.startWatching();
		if(fileObserver2 != null)
			fileObserver2.startWatching();
	}

	public static void stopSnapshotWatching(){
		if(fileObserver1 != null)
			fileObserver1.stopWatching();
		if(fileObserver2 != null)
			fileObserver2.stopWatching();
	}
	
	/**
	 * Null until a screenshot has been seen.
	 */
	public static String getLastsnapShotFilePath() {
        return lastsnapShotFilePath;
    }
}

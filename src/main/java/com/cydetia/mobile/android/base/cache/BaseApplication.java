/*
 * Application base class that publishes itself in a static field during construction and
 * initialises DJUtil there, before onCreate runs. In onCreate the ImageLoader is started only when
 * storage read and write permissions are already granted. It also keeps a list of registered
 * activities so that exitApp can finish them all, and holds a page stop time that callers set and
 * read.
 */
package com.cydetia.mobile.android.base.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDexApplication;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;

import java.util.LinkedList;

public class BaseApplication extends MultiDexApplication{
    
    public static BaseApplication mApplication;
    public static boolean isStatusBarFontColorBlack = true;
    /**
     * 保存所有的activity
     */
    protected LinkedList<Activity> aList = new LinkedList<Activity>();
    private long pageStopTime = 0;
    
    /**
     * Assigning mApplication here makes the static instance visible from construction onward,
     * earlier than any onCreate code.
     */
    public BaseApplication(){
        mApplication = this;
        DJUtil.init(mApplication);
    }
    
    @Override
    public void onCreate(){
        super.onCreate();
        if (verifyStoragePermissions(this)){
            ImageLoader.initImageLoader();
        }
    }
    
    public void addActivity(Activity ac){
        if (ac != null){
            aList.add(ac);
        }
    }
    
    public void removeActivity(Activity ac){
        if (ac != null){
            aList.remove(ac);
        }
    }
    
    // 关闭所有activity
    public void exitApp(){
        // poll() removes the head on every pass, so the loop ends once the list is empty. An
        // activity that is already finishing is dropped without a second finish() call.
        while (aList.size() != 0){
            Activity ac;
            ac = aList.poll();
            if (!ac.isFinishing()){
                ac.finish();
            }
        }
    }
    
    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }
    
    @Override
    public void onTerminate(){
        super.onTerminate();
    }
    
    public boolean isEmptyActivityList(){
        return aList.isEmpty();
    }
    
    public long getPageStopTime(){
        return pageStopTime;
    }
    
    public void setPageStopTime(long pageStopTime){
        this.pageStopTime = pageStopTime;
    }
    
    public boolean isSupportPad(){
        return false;
    }
    
    /**
     * This method only checks permissions and never requests them. Before API 23 permissions are
     * granted at install time, so it returns true. On API 23 and later it returns false if either
     * permission is denied or the check throws.
     */
    public boolean verifyStoragePermissions(Context context){
        // Check if we have read and write permission
        if (Build.VERSION.SDK_INT >= 23){
            try{
                int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                
                if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            } catch (Exception e){
                return false;
            }
        }
        return true;
    }
}

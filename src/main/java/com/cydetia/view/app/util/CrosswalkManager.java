/*
 * Loads the native Crosswalk core library from the app's private "libs" directory and then sets
 * Crosswalk preferences, downloading the library first when it is missing or too short. Callers
 * get the one shared instance through getInstance. downSoAndInit either loads the file at once or
 * starts an async download whose result goes to load. load checks the file size again, calls
 * System.load, and runs initXwalkView only when checkXWalkViewMode reports an embedded core; that
 * check also updates GlobalApplication.isSharedMode. setXwalkSoLoaded is separate: it uses
 * reflection to mark Crosswalk's and Chromium's loaders as already loaded.
 */
package com.cydetia.view.app.util;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.context.GlobalApplication;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.chromium.base.PathUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.xwalk.core.XWalkPreferences;

/**
 * 
 * crosswalk管理类
 * 描述：主要包含1.下载core的so文件 2.判断是否有core的so文件 3.加载so文件并初始化XwalkView
 *
 */

public class CrosswalkManager {

    /**
     * Holds the application context, so the singleton keeps no reference to the Activity that
     * first called getInstance.
     */
    private GlobalApplication mContext;
    private static CrosswalkManager mCrosswalkManager = null;

    /**
     * The cast requires the application object to be a GlobalApplication; otherwise the
     * constructor throws ClassCastException and no instance is created.
     */
    private CrosswalkManager(Context context) {
        mContext = (GlobalApplication) context.getApplicationContext();
    }
    /**
     * 双检锁单例
     *
     * @param context
     * @return
     */
    public static CrosswalkManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance and ignore
        // their argument. The outer check skips locking once the instance exists. The inner check
        // stops two threads that both passed the outer check from creating two instances.
        if (mCrosswalkManager == null) {
            synchronized (CrosswalkManager.class) {
                if (mCrosswalkManager == null) {
                    mCrosswalkManager = new CrosswalkManager(context);
                }
            }
        }
        return mCrosswalkManager;
    }
    /**
     * 判断是否有core的so文件
     */
    public boolean haveCwSoFile() {
        File dir = mContext.getDir("libs", Context.MODE_PRIVATE);
        File file = new File(dir, "libxwalkcore.so");
        // A file that exists but is shorter than this minimum byte length, such as a partial
        // download, counts as missing and is downloaded again.
        if (file.exists() && file.length() >= 33978192) {
            return true;
        }
        return false;
    }
    /**
     * 初始化并下载core的so文件
     */
    public void downSoAndInit() {
        final File dir = mContext.getDir("libs", Context.MODE_PRIVATE);
        File file = new File(dir, "libxwalkcore.so");

        // A usable file already present is loaded at once on the calling thread; otherwise loading
        // waits for the download result.
        if (haveCwSoFile()) {
            load(file);
        } else {
            final String nativeLibraryDir = dir.toString();
            // 异步下载完成后load so文件
            new AsyncTask<Void, Void, File>() {
                @Override
                protected void onPostExecute(File result) {
                    // result is whatever downloadFile returned; load replaces a null with the
                    // default path, so nothing is loaded unless a large enough file exists there.
                    load(result);
                }
                @Override
                protected File doInBackground(Void... params) {
                    String url = "http://downloads.example:18085/xwalk/libxwalkcore_x86.so";
                    // The file is written to the same private "libs" directory and name that
                    // haveCwSoFile and load look for.
                    return ProviderFactory.getFileProvider(mContext).downloadFile(url, nativeLibraryDir, "libxwalkcore.so");
                }
            }.execute();
        }
    }
    /**
     * 加载core的so文件
     */
    public void load(File result) {
        // A null argument falls back to the default location, so the download callback may pass
        // nothing.
        if(result == null) {
            File dir = mContext.getDir("libs", Context.MODE_PRIVATE);
            result = new File(dir, "libxwalkcore.so");
        }
        // The size check is repeated because a file passed in by a caller has not been through
        // haveCwSoFile.
        if (result.exists() && result.length() >= 33978192) {
            try {
                System.load(result.getAbsolutePath());
                // initXwalkView runs only when an embedded core is found or the check itself
                // failed; in shared mode the preferences are left untouched.
                if(checkXWalkViewMode(mContext)) {
                    initXwalkView();
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the caller keeps running after a failed
                // load.
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置Core核已loadSO文件 
     */
    public void setXwalkSoLoaded() {
        try {
            LibraryLoader libraryLoader = LibraryLoader.get(1);
            Class<?> xwalkViewDelegateClass = Class.forName("org.xwalk.core.internal.XWalkViewDelegate");
            Field mSharedLibraryLoadedField = xwalkViewDelegateClass.getDeclaredField("sLibraryLoaded");
            mSharedLibraryLoadedField.setAccessible(true);
            // The static flag is written with a null receiver. Each field is made accessible only
            // for the write and then closed again.
            mSharedLibraryLoadedField.setBoolean(null, true);
            mSharedLibraryLoadedField.setAccessible(false);
            Field mLibraryLoaded = LibraryLoader.class.getDeclaredField("mLoaded");
            mLibraryLoaded.setAccessible(true);
            // Sets the same loaded flag on the LibraryLoader instance obtained above.
            mLibraryLoaded.setBoolean(libraryLoader, true);
            mLibraryLoaded.setAccessible(false);
            // If any listed exception is thrown, the steps after it are skipped, so the flags may
            // be only partly set.
            PathUtils.setPrivateDataDirectorySuffix("xwalkcore", mContext);
          } catch (NoSuchFieldException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          } catch (ProcessInitException e) {
            e.printStackTrace();
          }
    }
    /**
     * 初始化Xwalkview
     */
    public void initXwalkView() {
        // Fixed preference values; of these, only javascript-can-open-window is enabled.
        XWalkPreferences.setValue("support-multiple-windows", false);
        XWalkPreferences.setValue("allow-universal-access-from-file", false);
        XWalkPreferences.setValue("remote-debugging", false);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("animatable-xwalk-view", false);

        // Clears shared mode; this method runs from load only after an embedded core was found.
        GlobalApplication.isSharedMode = false;
    }
    
    /**
     * Builds an XWalkCoreWrapper by reflection, passing -1 as its int argument, and calls its
     * private findEmbeddedCore. A found core returns true and sets isSharedMode to false; if none
     * is found, it returns false and sets isSharedMode to true. Any reflection failure leaves
     * isSharedMode unchanged and returns true, so load still goes on to initXwalkView.
     */
    public Boolean checkXWalkViewMode(Context mContext) {
        Class<?> xwalkCoreWrapper;
        try {
            xwalkCoreWrapper = Class.forName("org.xwalk.core.XWalkCoreWrapper");
            if(xwalkCoreWrapper != null) {
                Constructor mCoreWrapperConstructor = xwalkCoreWrapper.getDeclaredConstructor(Context.class, int.class);
                mCoreWrapperConstructor.setAccessible(true);
                Object mCoreWrapper = mCoreWrapperConstructor.newInstance(mContext, -1);
                Method findEmbeddedCore = xwalkCoreWrapper.getDeclaredMethod("findEmbeddedCore");
                findEmbeddedCore.setAccessible(true);
                Boolean mIsEmbeddedCoreFound = (Boolean)findEmbeddedCore.invoke(mCoreWrapper);
                GlobalApplication.isSharedMode = !mIsEmbeddedCoreFound;
                return mIsEmbeddedCoreFound;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}

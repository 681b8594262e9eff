/*
 * Watchdog for the car location service. On creation it binds to that service by its action
 * through an explicit intent, and when the connection drops it starts the service again, as a
 * foreground service on Android 8.0 and above. It also registers the CarUtils close receiver.
 * onDestroy unregisters the receiver, unbinds, and releases its wake lock if it is held.
 */
package com.cydetia.view.main.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.util.CarUtils;

/**
 *  自动开车定位服务助手（当服务异常后重新开启）
 */
public class LocationHelperService extends MyService {

    /**
     * Action used both to bind and to restart; getExplicitIntent turns it into an explicit intent.
     */
    final String locationServiceName = "com.cydetia.view.main.service.CarLocationService";

    private PowerManager.WakeLock mWl;

    private CarUtils.CloseServiceReceiver mCloseReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.D("CarLocationService", "远程服务活了...");
        startBind();
        // Both release paths check isHeld first, because releasing a lock that is not held throws.
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        mWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bright");
        // The receiver is built with this service and stays registered until onDestroy.
        mCloseReceiver = new CarUtils.CloseServiceReceiver(this);
        registerReceiver(mCloseReceiver, CarUtils.getCloseServiceFilter());
    }


    @Override
    public void onDestroy() {
        Logger.D("CarLocationService", "远程服务挂了...");
        if (mWl != null && mWl.isHeld()) {
            mWl.release();
            Logger.D("CarLocationService", "唤醒锁 释放了...");
        }
        if (mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
            mCloseReceiver = null;
        }
        // Unbinds before super.onDestroy, and nulls the field so the connection is not unbound
        // twice.
        if (mInnerConnection != null) {
            unbindService(mInnerConnection);
            mInnerConnection = null;
        }
        super.onDestroy();
    }

    @Override
    public void destroy() {
        if (mWl != null && mWl.isHeld()) {
            mWl.release();
            Logger.D("CarLocationService", "唤醒锁 释放了...");
        }
        stopForeground(true);
        stopSelf();
    }

    private ServiceConnection mInnerConnection;
    private void startBind(){
        mInnerConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.D("CarLocationService", "本地服务挂掉了con");
                Intent i = new Intent();
                i.setAction(locationServiceName);
                // android8.0以上通过startForegroundService启动service
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(CarUtils.getExplicitIntent(getApplicationContext(), i));
                } else {
                    startService(CarUtils.getExplicitIntent(getApplicationContext(), i));
                }
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.D("CarLocationService", "绑定上了本地服务con");
            }
        };
        Intent i = new Intent();
        i.setAction(locationServiceName);
        // BIND_AUTO_CREATE creates the target service if it is not already running.
        bindService(CarUtils.getExplicitIntent(getApplicationContext(), i), mInnerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the immediate release leaves it to
     * the normal screen timeout.
     */
    public void wakeUpScreen() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock
                (PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }
}

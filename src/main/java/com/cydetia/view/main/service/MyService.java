/*
 * Base service that cannot be bound (onBind returns null), with an empty destroy hook for
 * subclasses to override.
 */
package com.cydetia.view.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void destroy() {}
}

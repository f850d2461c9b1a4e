/*
 * Started service whose only work is tying one LockScreenReceiver to its own lifetime: registered
 * for screen-off in onCreate and unregistered in onDestroy.
 */
package com.melvalia.face.lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on. Screen-off is only delivered to receivers registered at run time,
 * so this keeps LockScreenReceiver registered for it.
 */
public class MyService extends Service {
    /**
     * A single kept instance lets onDestroy unregister the same object that onCreate registered;
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    private final LockScreenReceiver screenOffReceiver = new LockScreenReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }
}

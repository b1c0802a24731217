package com.drarevan.lwp.purewater.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service IntentReceiver starts on boot; it holds no work of its own and binds to nothing.
 */
public class NotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

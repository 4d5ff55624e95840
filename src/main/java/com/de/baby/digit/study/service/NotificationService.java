package com.de.baby.digit.study.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the mode chooser when the app starts. It is a plain started service; nothing binds
 * to it.
 */
public class NotificationService extends Service {
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bindService call gets no binder; the service can only be started.
        return null;
    }
}

/*
 * Declares a background service whose onBind returns null, so it offers no interface to clients
 * that bind.
 */
package net.ralrivel.project.familycamp.function.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 核心后台服务
 *
 */
public class CoreService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

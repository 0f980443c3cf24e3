/*
 * Runs as a started service with no binding. When the user removes the app's task, it logs the
 * event and stops itself.
 */
package com.lanvitro.babymentalv2

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.lanvitro.babymentalv2.util.WLog

class AppDataService: Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        WLog.e(TAG, "onTaskRemoved - 강제 종료 $rootIntent")
        stopSelf()
    }

    val TAG = "AppDataService"
}

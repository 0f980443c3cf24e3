/*
 * Uploads an AppLogMain carried as a serializable intent extra. onHandleWork reads the log and
 * sends it through the API service on the IO scheduler. Any response clears the app-wide service
 * list, and both success and error then call stopSelf.
 */
package com.lanvitro.babymentalv2

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.data.applog.AppLogMain
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class SendAppDataService: JobIntentService() {

    companion object {
        const val TAG = "MyJobIntentService"
        const val JOB_ID = 1001
    }

    /**
     * An instance method that casts the extra, so it throws if the extra is missing or of another
     * type.
     */
    fun enqueueWork(context: Context, work: Intent) {
        enqueueWork(context, SendAppDataService::class.java, JOB_ID, work);

        appLog = work.getSerializableExtra("AppLog") as AppLogMain
    }

    lateinit var appLog: AppLogMain;

    override fun onCreate() {
        super.onCreate()
        WLog.d(TAG, "Job execution started")

    }

    override fun onHandleWork(intent: Intent) {
        WLog.d(TAG, "MSG: ${intent.getStringExtra("MSG")}")

        appLog = intent.getSerializableExtra("AppLog") as AppLogMain
        // subscribe returns at once, so onHandleWork can finish before the upload does.
        ApiHelper.getInstance()!!.provideApiService.sendAppLogData(appLog).subscribeOn(Schedulers.io()).subscribe(object:
            Consumer<Response<Void>?> {
            override fun accept(response: Response<Void>?) {
                // Retrofit delivers non-2xx replies as a Response too, so the list is cleared even
                // when the server rejects the log.
                BabyMentalApp.getInstance().appLogMain.services.clear()
                stopSelf();
            }

        }, object : Consumer<Throwable?> {
            override fun accept(e: Throwable?) {
                stopSelf();
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        WLog.d(TAG, "Job execution finished")
    }
}

/*
 * Shows the splash screen while it decides where the app starts. It saves a shared post id from
 * the launching link and starts the speech engines. In release builds it then asks Google Play
 * whether an immediate update must run first. startLogin branches from there: a logged-in user
 * gets an FCM token, with retries, and is routed by stored flags, sometimes after a server
 * nickname check. Anyone else gets a permission check and then a delayed jump to the login screen.
 * mDelayHandler and mRunnable carry that delayed jump for several paths, and onDestroy cancels it.
 * appUpdateManager is set only in release builds, which are also the only builds where onResume
 * reads it.
 */
package com.lanvitro.babymentalv2

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.data.BaseResponseData
import com.lanvitro.babymentalv2.init.InitActivity
import com.lanvitro.babymentalv2.main.AgreeContentsActivity
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.speech.stt.SpeechRecognizeManger
import com.lanvitro.babymentalv2.util.speech.tts.TextToSpeechManger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.concurrent.thread

class SplashActivity : BaseActivity() {
    private val TAG:String = SplashActivity::class.java.simpleName
    /**
     * Milliseconds mRunnable waits before opening the login screen.
     */
    private val SPLASH_DELAY = 3000L
    /**
     * Each entry is checked on API 23 and above; if any is missing, the whole list is requested.
     */
    private val requestPermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.VIBRATE,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Matches the update flow's result in onActivityResult.
     */
    private var REQUEST_CODE = 12345
    private var mDelayHandler: Handler? = null
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Counts failed token fetches; firebaseToken retries while this is below 5.
     */
    private var cntFirebase = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if (!BuildConfig.DEBUG_MODE) {
            FirebaseAnalytics.getInstance(this)
        }

        if (intent?.scheme != null && intent.scheme == "babymental") {
            BabyMentalApp.sharePostId = intent.data!!.getQueryParameter("share") ?: ""
        } else if (intent?.scheme != null) {
            // Last path segment of the shared link
            val segments = "${intent.data}".split("/")
            BabyMentalApp.sharePostId = if (segments.lastIndex != -1) segments[segments.lastIndex] else ""
        } else {
            BabyMentalApp.sharePostId = ""
        }

        text_version.text = "Ver.${BuildConfig.VERSION_NAME}"

        // Text-to-speech is created on a background thread, while the speech recognizer below is
        // created on the main thread.
        thread {
            WLog.d("Splash", "Init TextSpeech")
            TextToSpeechManger.getInstance()
        }

        WLog.d("Splash", "Init speech start")
        SpeechRecognizeManger.getInstance()

        // Debug builds skip the Play update query and go straight to login.
        if (BuildConfig.DEBUG_MODE) {
            startLogin()
        } else {
            appUpdateManager = AppUpdateManagerFactory.create(this)

            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                    // Only an update that is available and allowed as IMMEDIATE starts the
                    // blocking update flow. Its outcome returns through onActivityResult with
                    // REQUEST_CODE. An update already in progress is resumed by onResume; any
                    // other answer goes on to login.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        WLog.e(TAG, "Update Info: UPDATE_AVAILABLE")
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@SplashActivity, REQUEST_CODE)
                    } else if (appUpdateInfo.updateAvailability() != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startLogin()
                    }
                }
            })
            // If Play can't be queried, startup goes on without updating.
            appUpdateInfoTask.addOnFailureListener { startLogin() }
        }
    }

    /**
     * Requests use code 0, which onRequestPermissionsResult handles. When nothing is denied, the
     * login screen is scheduled after SPLASH_DELAY.
     */
    @TargetApi(23)
    private fun checkPermissions() {
        val listPermissionNeeded = ArrayList<String>()

        for (permission in requestPermissions) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            WLog.d("q1q1", "$result : result")
            if (result == PackageManager.PERMISSION_DENIED) { listPermissionNeeded.add(permission) }

        }

        if (!listPermissionNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestPermissions, 0)
        } else {
            mDelayHandler = Handler()
            mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty result, as from a cancelled dialog, or a denied first entry closes the
            // splash.
            0 -> { if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) { finish() } else {
                mDelayHandler = Handler()
                mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
            } }
        }
    }

    override fun onDestroy() {
        // Removes a pending mRunnable so the login screen doesn't open after this activity is
        // gone.
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }

    internal val mRunnable: Runnable = object : Runnable {
        override fun run() {
            // Stops a second launch when the activity is already closing, for example after a
            // permission denial.
            if (!isFinishing) {
                val intent = Intent(applicationContext, LoginKakaoActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * A stored login goes to the token fetch. Otherwise permissions are checked on API 23 and
     * above.
     */
    private fun startLogin() {
        if (LoginPreferenceHelper.didLogin) {
            firebaseToken()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions()
        }
    }

    private fun firebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    // Each failure calls firebaseToken again. If the first five tries fail,
                    // cntFirebase reaches 5 and the sixth failure falls through.
                    if (!task.isSuccessful && cntFirebase < 5) {
                        WLog.w(TAG, "getInstanceId failed: ${task.exception}") // 파이어베이스 재연결 시도
                        cntFirebase += 1
                        firebaseToken()
                        return
                    }
                    if (!task.isSuccessful) {
                        WLog.e(TAG, "전송 실패")
                    }

                    // Get the FCM token
                    // After the last failed try the stored token stays
                    val token = if (task.isSuccessful) task.result!! else UserPreferenceHelper.fcmToken

                    WLog.d("token is $token")

                    // Writes the token back, so the next launch has it even if its own fetch
                    // fails.
                    UserPreferenceHelper.fcmToken = token

                    val sharedPreferences = getSharedPreferences("VersionInfo", Context.MODE_PRIVATE)
                    // One flag per version name, read as true when it has never been stored.
                    val isDebugLoginVersion = sharedPreferences.getBoolean(BuildConfig.VERSION_NAME, true)

                    // On version 1.1.23 with the flag set, the login, child and user preference
                    // files are cleared. "UserInfo" is the file UserPreferenceHelper reads. The
                    // user is then sent to the login screen.
                    if (isDebugLoginVersion && BuildConfig.VERSION_NAME == "1.1.23") {
                        getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit().apply {
                            clear()
                            apply()
                        }
                        getSharedPreferences("ChildInfo", Context.MODE_PRIVATE).edit().apply {
                            clear()
                            apply()
                        }
                        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().apply {
                            clear()
                            apply()
                        }

                        mDelayHandler = Handler()
                        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
                    } else {
                        // userId reads -1 when unset, so only a stored positive id counts as a
                        // known user.
                        if (UserPreferenceHelper.userId > 0) {
                            if (!BuildConfig.DEBUG_MODE) {
                                FirebaseAnalytics.getInstance(this@SplashActivity).setUserId(UserPreferenceHelper.userId.toString())
                            }

                            // A blank name skips the server check.
                            if (UserPreferenceHelper.userName.isBlank()) {
                                nextActivity()
                            } else {
                                checkDupNickName()
                            }
                        } else {
                            mDelayHandler = Handler()
                            mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
                        }
                    }
                }

        })
    }

    /**
     * The request runs on the computation scheduler and its result is handled on the main thread.
     * Any status other than 200 sends the user back to profile upload.
     */
    private fun checkDupNickName() {
        ApiHelper.getInstance()!!.provideApiService.checkDupNickName(UserPreferenceHelper.userName, UserPreferenceHelper.userName)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<retrofit2.Response<BaseResponseData>> {
                override fun accept(response: retrofit2.Response<BaseResponseData>) {
                    if (response.code() != 200) {
                        startActivity(Intent(this@SplashActivity, ProfileUploadActivity::class.java))
                        finish()
                    } else {
                        nextActivity()
                    }
                }
            }, Consumer { nextActivity() }) // unanswered: the stored state routes, as for a blank name
    }

    /**
     * Checks run in order and the first unmet flag wins. For example, a set profile and intro but
     * no agreement opens AgreeContentsActivity. A main child id other than -2 opens MainActivity;
     * -2 opens AddBabyActivity.
     */
    private fun nextActivity() {
        val intent = when {
            !LoginPreferenceHelper.didProfileSet -> Intent(this, ProfileUploadActivity::class.java)
            !LoginPreferenceHelper.didIntroduce -> Intent(this, InitActivity::class.java)
            !LoginPreferenceHelper.didAgree -> Intent(this, AgreeContentsActivity::class.java)
            ChildPreferenceHelper.getMainChildId() != -2 -> Intent(this, MainActivity::class.java)
            else -> Intent(this, AddBabyActivity::class.java)
        }

        startActivity(intent)

        finish()
    }

    /**
     * Resumes an immediate update that is already in progress when the user comes back to this
     * screen.
     */
    override fun onResume() {
        super.onResume()

        if (!BuildConfig.DEBUG_MODE) {
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this@SplashActivity,
                                REQUEST_CODE)
                        }
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK continues to login; any other result shows a toast and closes the app's entry
        // screen.
        if (REQUEST_CODE == requestCode) {
            when (resultCode) {
                RESULT_OK -> startLogin()
                else -> {
                    toast("업데이트에 실패하였습니다.")
                    finish()
                }
            }
        }
    }
}

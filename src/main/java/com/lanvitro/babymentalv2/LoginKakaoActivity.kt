/*
 * Runs the Kakao login sequence: once the Kakao session opens, it fetches an FCM token, registers
 * the Kakao id with the server, loads the user profile and the main child, then opens the next
 * screen. Each step starts the next one from its callback, so the order is firebaseToken,
 * kakaoAddUser, getUserInfo, getChildList, nextActivity. mKakaoInfo must be set first, because the
 * server calls and error reports force-unwrap it. Results pass between steps through
 * UserPreferenceHelper, ChildPreferenceHelper and LoginPreferenceHelper. A progress overlay shown
 * when the session opens is hidden on success and on most failures.
 */
package com.lanvitro.babymentalv2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.kakao.auth.Session
import com.kakao.usermgmt.LoginButton
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.data.ChildIdData
import com.lanvitro.babymentalv2.data.Kakao
import com.lanvitro.babymentalv2.data.UserData
import com.lanvitro.babymentalv2.data.UserIdData
import com.lanvitro.babymentalv2.init.InitActivity
import com.lanvitro.babymentalv2.main.AgreeContentsActivity
import com.lanvitro.babymentalv2.main.KaKaoHelper
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginKakaoActivity: BaseActivity() {
    /**
     * Set when the Kakao session opens; later steps read its id with !!, so they throw if it is
     * still null.
     */
    var mKakaoInfo: Kakao? = null
    private var kaKaoHelper: KaKaoHelper? = null
    /**
     * Counts failed token fetches, for example five failures bring it to 5, and the sixth failure
     * then proceeds with the stored token instead of retrying.
     */
    private var cntFirebase = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The helper reports an opened session here, and the Kakao info must be stored before
        // firebaseToken because kakaoAddUser reads mKakaoInfo.
        kaKaoHelper = KaKaoHelper(applicationContext, object : SessionOpenListener {
            override fun sessionIsOpend(userKakaoInfo: Kakao) {
                BabyMentalApp.getInstance().progressON(this@LoginKakaoActivity, "로그인 중입니다")
                mKakaoInfo = userKakaoInfo
                firebaseToken()
            }
        })

        // set the fake button to trigger login
        findViewById<ImageView>(R.id.btn_fake).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                findViewById<LoginButton>(R.id.btn_kakao_login).performClick()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 카카오톡|스토리 간편로그인 실행 결과를 받아서 SDK로 전달
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            // Only results the Kakao session handled reach the base class; any other result is
            // dropped here.
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
    }

    /**
     * FCM 토큰을 받아 저장하고 서버 로그인을 진행하는 함수
     */
    private fun firebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                // A failed fetch calls firebaseToken again while cntFirebase is below 5; the
                // counter is not reset on success, so a later attempt in the same activity gets
                // fewer retries.
                if (!task.isSuccessful && cntFirebase < 5) {
                    WLog.w(TAG, "getInstanceId failed: " + task.exception)
                    cntFirebase++
                    firebaseToken()
                    return
                }

                // Get new Instance ID token
                if (!task.isSuccessful) {
                    WLog.e(TAG, "전송 실패")
                }
                // After the last failed try the stored token stays
                val token = if (task.isSuccessful) task.result else UserPreferenceHelper.fcmToken
                // The token is saved before kakaoAddUser starts, so the server step runs whether
                // or not the fetch succeeded.
                UserPreferenceHelper.fcmToken = token!!
                kakaoAddUser() // 토큰 받는데 성공하면 서버 컨택
            }
        })
    }

    /**
     * Reports a failure in two places: a Crashlytics log with a recorded exception so the log
     * travels with an event, and a server report tagged with the Kakao id.
     */
    private fun sendLoginError(msg: String){
        FirebaseCrashlytics.getInstance().log("$msg, KakaoId: ${mKakaoInfo!!.id!!}")
        FirebaseCrashlytics.getInstance().recordException(Throwable())

        ApiHelper.getInstance()!!.provideApiService.sendLoginError(
            hashMapOf(
                "os_type" to "android",
                "message" to msg,
                "sns_id" to mKakaoInfo!!.id!!,
                "sns_type" to "kakao"
            )
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<Void>> {
                // Only a successful response shows a toast; a failed response is silent, and a
                // thrown error is only logged.
                override fun accept(response: Response<Void>) {
                    if (response.isSuccessful)
                        toast("에러 내용이 서버에 전송되었습니다!")
                }
            }, Consumer { e -> WLog.e(TAG, "sendLoginError failed: ${e.message}") })
    }

    /**
     * 카카오톡 서버에서 얻어온 회원 정보로 서버에 로그인하는 함수
     */
    private fun kakaoAddUser() {
        // Registers or finds the user by Kakao id through Retrofit's enqueue, whose callbacks on
        // Android arrive on the main thread.
        ApiHelper.getInstance()!!.provideApiService.kakaoAddUser(hashMapOf(
            "os_type" to "android",
            "sns_id" to mKakaoInfo!!.id!!,
            "sns_type" to "kakao"
        )).enqueue(object : Callback<UserIdData> {
            override fun onResponse(call: Call<UserIdData>, response: Response<UserIdData>) {
                if (response.isSuccessful) {
                    // A success with no body or no userId throws NullPointerException inside the
                    // callback instead of reporting an error.
                    UserPreferenceHelper.userId = response.body()?.userId ?: throw NullPointerException()
                    getUserInfo()
                }
                else {
                    sendLoginError("Reponse Code: ${response.code()}, Stack: KakaoAddUser, Message: ${response.message()}")
                    toast("로그인에 실패하였습니다.")
                    // Hiding the overlay leaves the user on the login screen to try again.
                    BabyMentalApp.getInstance().progressOFF()
                }
            }

            override fun onFailure(call: Call<UserIdData>, t: Throwable) {
                sendLoginError("Failure cause: ${t.cause}, Stack: KakaoAddUser, Message: ${t.message}")
                toast("로그인에 실패하였습니다.")
                BabyMentalApp.getInstance().progressOFF()
            }
        })
    }

    private fun getUserInfo() {
        // Reads the profile for the id kakaoAddUser just saved; the request runs on the
        // computation scheduler and the result comes back on the main thread.
        ApiHelper.getInstance()!!.provideApiService.getUserInfo(UserPreferenceHelper.userId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<UserData>> {
                @SuppressLint("CheckResult")
                override fun accept(response: Response<UserData>) {
                    if (response.isSuccessful) {
                        val userInfoData = response.body()!!
                        // An empty nick_name leaves the stored email and name unchanged.
                        if (userInfoData.nick_name.isNotEmpty()) {
                            UserPreferenceHelper.userEmail = userInfoData.email
                            UserPreferenceHelper.userName = userInfoData.nick_name
                        }
                        // getChildList is only started here, so the overlay below is hidden before
                        // the child request returns.
                        getChildList()

                        BabyMentalApp.getInstance().progressOFF()
                    }
                    else {
                        sendLoginError("Reponse Code: ${response.code()}, Stack: KakaoAddUser|getUserInfo(${UserPreferenceHelper.userId}), " +
                                    "Message: ${response.message()}")
                        BabyMentalApp.getInstance().progressOFF()
                        toast("서버와의 연결에 이상이 발생하였습니다.")
                    }
                }
            }, Consumer { e ->
                sendLoginError("Failure cause: ${e.cause}, Stack: KakaoAddUser|getUserInfo(${UserPreferenceHelper.userId}), Message: ${e.message}")
                BabyMentalApp.getInstance().progressOFF()
                toast("서버와의 연결에 이상이 발생하였습니다.")
            })
    }

    private fun getChildList() {
        // Loads the main child id and stores it for nextActivity, which treats -2 as no main
        // child.
        ApiHelper.getInstance()!!.provideApiService.getMainChild(UserPreferenceHelper.userId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Response<ChildIdData>> {
                @SuppressLint("CheckResult")
                override fun accept(response: Response<ChildIdData>) {
                    // A non-200 code, an empty body, or a childId of 0 or less all store -2 and
                    // still continue; for example, childId 7 is stored as 7 and leads to
                    // MainActivity once the setup flags are set.
                    if (response.code() != 200) {
                        ChildPreferenceHelper.mainChildId = -2
                        nextActivity()
                    } else {
                        if(response.body()!=null) {
                            if (response.body()!!.childId > 0) {
                                ChildPreferenceHelper.mainChildId = response.body()!!.childId

                            } else { //0 이하이면
                                ChildPreferenceHelper.mainChildId=-2
                            }
                        }else {
                            ChildPreferenceHelper.mainChildId=-2
                        }
                        nextActivity()
                    }
                }
            }, Consumer { e ->
                sendLoginError("Failure cause: ${e.cause}, Stack: getChildList, Message: ${e.message}")
                // A thrown error only reports and shows a toast; nextActivity is not called, so
                // the user stays on this screen.
                toast("서버와의 연결에 이상이 발생하였습니다.")
            })
    }

    private fun nextActivity() {
        // Writes false under the current version name in the VersionInfo file; no code in this
        // file reads it back.
        getSharedPreferences("VersionInfo", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(BuildConfig.VERSION_NAME, false)
            .apply()

        if (!BuildConfig.DEBUG_MODE)
            // The analytics user id is set only when DEBUG_MODE is off.
            FirebaseAnalytics.getInstance(this).setUserId(UserPreferenceHelper.userId.toString())

        LoginPreferenceHelper.didLogin = true
        // Picks the first unfinished step in the order profile, introduction, agreement; when all
        // are done, a stored child id leads to MainActivity and -2 leads to AddBabyActivity.
        val intent = when {
            !LoginPreferenceHelper.didProfileSet -> Intent(this, ProfileUploadActivity::class.java)
            !LoginPreferenceHelper.didIntroduce -> Intent(this, InitActivity::class.java)
            !LoginPreferenceHelper.didAgree -> Intent(this, AgreeContentsActivity::class.java)
            ChildPreferenceHelper.mainChildId != -2 -> Intent(this, MainActivity::class.java)
            else -> Intent(this, AddBabyActivity::class.java)
        }
        startActivity(intent)
        // finish removes the login screen, so pressing back does not return to it.
        finish()
    }

    private val TAG = LoginKakaoActivity::class.java.simpleName

    /**
     * The Kakao helper calls this to hand over the logged-in Kakao user; onCreate passes in the
     * implementation.
     */
    interface SessionOpenListener {
        fun sessionIsOpend(userKakaoInfo: Kakao)
    }
}

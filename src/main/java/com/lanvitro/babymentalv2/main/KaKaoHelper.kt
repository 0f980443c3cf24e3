/*
 * Handles Kakao login and turns the current user's profile into a Kakao value. Creating the helper
 * registers KakaoSessionCallback on the current session and then asks the session to open
 * implicitly. When the session opens, the callback calls requestMe. requestMe fetches the profile,
 * stores the id in identityId, passes the built Kakao to the listener and then unregisters the
 * callback. getKakaoInfo makes the same profile request separately as an Observable and does not
 * touch identityId or the listener. Both paths build the email from the user id and fall back to a
 * nickname made from the id when none is set.
 */
package com.lanvitro.babymentalv2.main

import android.content.Context
import android.widget.Toast
import com.kakao.auth.ISessionCallback
import com.kakao.auth.Session
import com.kakao.network.ErrorResult
import com.kakao.usermgmt.UserManagement
import com.kakao.usermgmt.callback.MeV2ResponseCallback
import com.kakao.usermgmt.response.MeV2Response
import com.kakao.util.exception.KakaoException
import com.lanvitro.babymentalv2.LoginKakaoActivity
import com.lanvitro.babymentalv2.data.Kakao
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.Observable

class KaKaoHelper(context: Context, listener: LoginKakaoActivity.SessionOpenListener) {
    var mContext: Context = context
    var mListener: LoginKakaoActivity.SessionOpenListener = listener
    /**
     * One instance is kept so that requestMe removes the same object that init added.
     */
    val callback = KakaoSessionCallback()
    /**
     * Stays empty until requestMe succeeds, then holds the user id as text.
     */
    var identityId: String = ""

    init {
        // The callback is added before the implicit open so that an open started by that check
        // reaches this callback.
        Session.getCurrentSession().addCallback(callback)
        Session.getCurrentSession().checkAndImplicitOpen()
    }

    inner class KakaoSessionCallback : ISessionCallback {
        // 로그인에 성공한 상태
        override fun onSessionOpened() {
            WLog.d("KakaoSession", "Success!!")
            // An open session carries no profile, so the listener is only notified after the
            // follow-up profile request succeeds.
            requestMe()
        }

        // 로그인에 실패한 상태
        override fun onSessionOpenFailed(exception: KakaoException?) {
            // The callback is not removed on this path, so a later successful open still reaches
            // onSessionOpened.
            Toast.makeText(
                mContext,
                "로그인 도중 오류가 발생했습니다. 인터넷 연결을 확인해주세요: $exception",
                Toast.LENGTH_SHORT
            ).show()
            WLog.e("KakaoSession", "Open Failed: $exception")
        }
    }

    /**
     * Each subscription sends a new me request, then emits one Kakao and completes. A failed
     * request or a closed session ends it with an error.
     */
    fun getKakaoInfo(): Observable<Kakao> {
        return Observable.create { e ->
            val keys = listOf(
                "properties.nickname",
                "kakao_account.email",
                "kakao_account.profile"
            )
            UserManagement.getInstance().me(keys, object : MeV2ResponseCallback() {
                override fun onSuccess(result: MeV2Response?) {
                    WLog.e("Kakao", "id: ${result?.id}, email: ${"user_${result?.id}@kakao.com"}")
                    val nickname = result?.properties?.get("nickname")
                    val kakao = Kakao(
                        id = result?.id.toString(),
                        email = "user_${result?.id}@kakao.com",
                        nickName = when(nickname.isNullOrEmpty()){
                            // With a null or empty nickname, the first five characters of the id
                            // are used: id 1234567890 gives kakao_12345, and the same value fills
                            // name below.
                            true-> "kakao_${result?.id.toString().substring(0,5)}"
                            false-> nickname
                        },
                        profile = result?.kakaoAccount?.profile?.thumbnailImageUrl,
                        name = when(nickname.isNullOrEmpty()){
                            true-> "kakao_${result?.id.toString().substring(0,5)}"
                            false-> nickname
                        }
                    )
                    e.onNext(kakao)
                    e.onComplete()
                }

                override fun onFailure(errorResult: ErrorResult?) {
                    // Uses a local exception when the error result carries none, so onError always
                    // receives a non-null Throwable.
                    e.onError(errorResult?.exception ?: KakaoException("profile request failed"))
                }

                override fun onSessionClosed(errorResult: ErrorResult?) {

                    e.onError(errorResult?.exception ?: KakaoException("session is closed"))
                }
            })
        }
    }


    private fun requestMe() {
        // 사용자 정보 요청 (기본)
        val keys = listOf(
            "properties.nickname",
            "kakao_account.email",
            "kakao_account.profile"
        )

        UserManagement.getInstance().me(keys, object : MeV2ResponseCallback() {
            override fun onFailure(errorResult: ErrorResult?) {
                val message = "${errorResult?.errorMessage}"
                WLog.d("KakaoSession", "requestMe session failure $message")
                Toast.makeText(mContext, "로그인 도중 오류가 발생했습니다. 인터넷 연결을 확인해주세요.", Toast.LENGTH_SHORT).show()
            }

            override fun onSessionClosed(errorResult: ErrorResult?) {
                val message = "${errorResult?.errorMessage}"
                WLog.d("KakaoSession", "requestMe session closed $message")
                Toast.makeText(mContext, "로그인 도중 오류가 발생했습니다. 인터넷 연결을 확인해주세요.", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(result: MeV2Response?) {
                WLog.i("requestMe", "onSuccess!!!!")
                WLog.i("requestMe", "user id: ${result?.id}")
                WLog.i("requestMe", "nickname: ${result?.properties?.get("nickname")}")
                WLog.i("requestMe", "email: ${"user_${result?.id}@kakao.com"}")
                WLog.i("requestMe", "profile: ${result?.kakaoAccount?.profile?.thumbnailImageUrl}")

                // Only this path sets identityId; getKakaoInfo leaves it unchanged.
                identityId = result?.id.toString()
                WLog.d("requestMe", "identityId: $identityId")
                val nickname = result?.properties?.get("nickname")
                val kakao = Kakao(
                    id = result?.id.toString(),
                    email = "user_${result?.id}@kakao.com",
                    nickName = when(nickname.isNullOrEmpty()){
                        true-> "kakao_${result?.id.toString().substring(0,5)}"
                        false-> nickname
                    },
                    profile = result?.kakaoAccount?.profile?.thumbnailImageUrl,
                    name = when(nickname.isNullOrEmpty()){
                        true-> "kakao_${result?.id.toString().substring(0,5)}"
                        false-> nickname
                    }
                )
                // The listener receives the profile before the callback is detached below.
                mListener.sessionIsOpend(kakao)

                // The callback is detached only after a successful profile fetch, so later session
                // opens no longer trigger requestMe; both failure callbacks above leave it
                // registered.
                Session.getCurrentSession().removeCallback(callback)
            }
        })
    }
}

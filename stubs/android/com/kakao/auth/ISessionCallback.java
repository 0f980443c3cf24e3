// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): told when a session opens.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}

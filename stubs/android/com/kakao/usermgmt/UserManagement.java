// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): answers profile requests of
// the open session with the account given by the settings kakao.id and kakao.nickname (system
// properties), and logs out. Answers arrive on the main thread, as from the SDK.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(List<String> propertyKeys, MeV2ResponseCallback callback) {
        mainHandler.post(() -> {
            if (!Session.getCurrentSession().isOpened()) {
                callback.onSessionClosed(new ErrorResult(new KakaoException("session is closed")));
                return;
            }
            Map<String, String> properties = new HashMap<>();
            String nickname = System.getProperty("kakao.nickname");
            if (nickname != null && propertyKeys.contains("properties.nickname")) {
                properties.put("nickname", nickname);
            }
            MeV2Response.UserAccount account = propertyKeys.contains("kakao_account.profile")
                    ? new MeV2Response.UserAccount(new MeV2Response.Profile(null)) : null;
            callback.onSuccess(new MeV2Response(Long.parseLong(System.getProperty("kakao.id", "1000000001")), properties, account));
        });
    }

    public void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        mainHandler.post(callback::onCompleteLogout);
    }
}

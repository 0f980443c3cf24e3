// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): the login button; a click
// opens the session.
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.kakao.auth.Session;

public class LoginButton extends AppCompatTextView {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(view -> Session.getCurrentSession().open());
    }
}

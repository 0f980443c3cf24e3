// Stand-in for the Kakao SDK v1 (a sign-in service, not served here): the sign-in session. It keeps
// no token between runs, so only the login button opens it.
package com.kakao.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session current = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private boolean opened;

    public static Session getCurrentSession() {
        return current;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens a cached session; the stand-in caches none. */
    public boolean checkAndImplicitOpen() {
        return false;
    }

    /** Signs the user in, as the Kakao app would after the user agrees. */
    public void open() {
        opened = true;
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }

    /** The Kakao app hands no result back to the stand-in. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

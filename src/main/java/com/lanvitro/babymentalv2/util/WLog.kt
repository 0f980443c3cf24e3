package com.lanvitro.babymentalv2.util

import android.util.Log

/**
 * The app's log: android.util.Log under the tag "BabyMental" unless a tag is given.
 */
object WLog {
    private const val TAG = "BabyMental"

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }
}

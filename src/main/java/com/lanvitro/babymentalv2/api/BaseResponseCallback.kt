package com.lanvitro.babymentalv2.api

class BaseResponseCallback {

    interface ErrorListener {
        fun onErrorResponse(error: Throwable)
    }

    interface Listener<T> {
        fun onResponse(value: T)
    }
}

/*
 * Holds two lambda-friendly callbacks: one for a result value, one for errors.
 */
package com.lanvitro.babymentalv2.api

class BaseResponseCallback {

    fun interface ErrorListener {
        fun onErrorResponse(error: Throwable)
    }

    fun interface Listener<T> {
        fun onResponse(value: T)
    }
}

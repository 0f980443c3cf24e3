package com.lanvitro.babymentalv2.api

import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services and runs their calls on an IO thread; the listeners are called on that
 * thread, so callers move to the main thread for the UI.
 */
open class ApiBase {

    fun <T> createApiService(service: Class<T>, url: String): T = Retrofit.Builder().baseUrl(url)
        .client(OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create()).build().create(service)

    fun <T> toSubscribe(tag: String, observable: Observable<T>, listener: BaseResponseCallback.Listener<T>, errorListener: BaseResponseCallback.ErrorListener) {
        observable.subscribeOn(Schedulers.io()).subscribe({ listener.onResponse(it) }, {
            WLog.e(tag, it.message)
            errorListener.onErrorResponse(it)
        })
    }
}

/*
 * Process-wide event bus: publish pushes any object into one PublishSubject, and listen filters it
 * by class, so subscribers get only events published after they subscribe.
 */
package com.lanvitro.babymentalv2.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publishSubject = PublishSubject.create<Any>()

    fun <T> listen(eventType: Class<T>): Observable<T> {
        return publishSubject.ofType(eventType)
    }

    fun publish(event: Any) {
        publishSubject.onNext(event)
    }
}

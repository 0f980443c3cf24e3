/*
 * Contract for binding a presenter to a view and releasing it.
 */
package com.lanvitro.babymentalv2.base.wbase

interface WPresenter<V : WBaseView> {

    fun attachView(baseView: V)

    fun detachView()

}

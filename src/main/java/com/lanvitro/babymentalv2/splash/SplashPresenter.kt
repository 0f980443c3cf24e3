/*
 * Splash presenter whose update check fetches nothing: getUpdateInfo just calls updateEvent on the
 * attached view and does nothing while mActivityView is null. Attaching and detaching are left to
 * the base presenter.
 */
package com.lanvitro.babymentalv2.splash

import android.content.Context

import com.lanvitro.babymentalv2.base.wbase.WBasePresenter

class SplashPresenter(var context: Context) : SplashInterface.presenter, WBasePresenter<SplashInterface.view> {
    val TAG = "SplashPresenter"
    override var mActivityView: SplashInterface.view? = null

    override fun getUpdateInfo() {
        mActivityView?.updateEvent()
    }

    override fun attachView(baseView: SplashInterface.view) {
        super.attachView(baseView)
    }

    override fun detachView() {
        super.detachView()
    }
}

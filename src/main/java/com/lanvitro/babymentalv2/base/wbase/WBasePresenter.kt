/*
 * Presenter base keeping the attached view in a nullable field, cleared on detach.
 */
package com.lanvitro.babymentalv2.base.wbase

interface WBasePresenter<T : WBaseView> : WPresenter<T> {

    var mActivityView: T?

    override fun attachView(baseView: T) {
        mActivityView = baseView
    }

    override fun detachView() {
        mActivityView = null
    }

}

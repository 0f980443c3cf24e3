/*
 * Splash screen contract: the view receives update success or failure events, and the presenter
 * starts the update check.
 */
package com.lanvitro.babymentalv2.splash

import com.lanvitro.babymentalv2.base.wbase.WBaseView
import com.lanvitro.babymentalv2.base.wbase.WPresenter

interface SplashInterface {
    interface view : WBaseView {
        fun updateEvent()
        fun updateFailEvent()
    }

    interface presenter : WPresenter<view> {
        fun getUpdateInfo()
    }
}

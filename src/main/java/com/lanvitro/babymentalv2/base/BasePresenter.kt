/*
 * Presenter contract whose only member is a start entry point.
 */
package com.lanvitro.babymentalv2.base

interface BasePresenter {
    fun start()
}

package com.lanvitro.babymentalv2.base

/**
 * Implementers expose a mutable presenter of type T, which can be swapped later.
 */
interface BaseView<T> {
    /**
     * Sets up the presenter.
     *
     */
    var presenter: T

}

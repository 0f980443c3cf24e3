/*
 * Listener notified once playback has completed, with no result data.
 */
package com.lanvitro.babymentalv2.conversation

interface PlayCallback {
    fun playComplete()
}

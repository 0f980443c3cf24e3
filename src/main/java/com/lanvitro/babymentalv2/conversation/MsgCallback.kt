/*
 * Callback with two outcomes: a message to send, or none.
 */
package com.lanvitro.babymentalv2.conversation

interface MsgCallback {
    fun sendMsg()
    fun noMsg()
}

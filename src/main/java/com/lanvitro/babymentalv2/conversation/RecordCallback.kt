/*
 * Listener receiving a finished recording's file path, possibly null, and its title.
 */
package com.lanvitro.babymentalv2.conversation

interface RecordCallback {
    fun successRecord(filePath:String?,title:String)
}

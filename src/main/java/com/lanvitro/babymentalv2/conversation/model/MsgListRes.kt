/*
 * Wraps the direct_messages JSON array as a list of MsgList for Gson parsing.
 */
package com.lanvitro.babymentalv2.conversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Stays null when the key is absent.
 */
data class MsgListRes(
    @Expose @SerializedName("direct_messages") val direct_messages:ArrayList<MsgList>? = null
)

/*
 * Describes one direct message as Gson reads it from JSON, with each annotated field taking the
 * key named in its SerializedName. The three flags mark whether the message is text, from the
 * user, or voice.
 */
package com.lanvitro.babymentalv2.conversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Field time has neither Expose nor SerializedName, so a Gson built to require Expose skips it and
 * it keeps its empty default.
 */
data class MsgList(
    @Expose @SerializedName("direct_message_id") val direct_message_id:Int = 0,
    @Expose @SerializedName("direct_message_category") var direct_message_category: String? = null,
    @Expose @SerializedName("direct_message_text") var direct_message_text: String? = null,
    @Expose @SerializedName("direct_message_title") var direct_message_title: String? = null,
    @Expose @SerializedName("direct_message_url") var direct_message_url: String? = null,
    @Expose @SerializedName("direct_message_url_expiration") var direct_message_url_expiration: String? = null,
    @Expose @SerializedName("is_text") var is_text: Boolean = false,
    @Expose @SerializedName("is_user") var is_user: Boolean = false,
    @Expose @SerializedName("is_voice") var is_voice: Boolean = false,
    @Expose @SerializedName("created") var created: String = "",
    @Expose @SerializedName("updated") var updated: String = "",
    var time: String = ""

)

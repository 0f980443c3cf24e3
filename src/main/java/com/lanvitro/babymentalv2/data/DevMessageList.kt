/*
 * Models a list of messages parsed by Gson, with each exposed field mapped to its JSON name
 * through SerializedName.
 */
package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 發展諮詢回應列表
 */
data class DevMessageList(
    @Expose
    @SerializedName("messages")
    val messages: ArrayList<Message>,
) {
    /**
     * taskId is read from the message id field, isUser from is_user, and created stays the raw
     * JSON string.
     */
    data class Message(
        @Expose
        @SerializedName("user_child_task_message_id")
        val taskId: Int,
        @Expose
        @SerializedName("is_user")
        val isUser: Boolean,
        @Expose
        @SerializedName("user_child_task_message")
        val msgResponse: String,
        @Expose
        @SerializedName("user_child_task_message_created")
        val created: String
    )
}

/*
 * Describes the JSON for a list of child tasks so Gson can map it: each SerializedName names a
 * field's JSON key, and every field carries Expose, so none are dropped when Gson serializes only
 * exposed fields.
 */
package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Wraps the task array found under the user_child_tasks key.
 */
data class DevelopList(
    @SerializedName("user_child_tasks")
    @Expose
    val tasks:ArrayList<DevelopData>
 ){
    /**
     * One task; the two flags and the id are var so they can change after parsing, and
     * userChildTaskId is -1 when built in Kotlin without it.
     */
    data class DevelopData(
        @SerializedName("task_id")
        @Expose
        val taskId: Int,
        @SerializedName("task_age_start")
        @Expose
        val ageStart: Int,
        @SerializedName("task_age_end")
        @Expose
        val ageEnd: Int,
        @SerializedName("task_title")
        @Expose
        val title: String,
        @SerializedName("task_description")
        @Expose
        val description: String,
        @SerializedName("task_example_thumbnail_url")
        @Expose
        val exampleThumb: String,
        @SerializedName("task_example_thumbnail_url_expiration")
        @Expose
        val exampleThumbExp: String,
        @SerializedName("task_thumbnail_url")
        @Expose
        val thumbnailUrl: String,
        @SerializedName("task_thumbnail_url_expiration")
        @Expose
        val thumbnailExp: String,
        @SerializedName("task_is_free_play")
        @Expose
        val taskIsFree: Boolean,
        @SerializedName("task_is_response")
        @Expose
        var isResponse:Boolean,
        @SerializedName("task_is_recorded")
        @Expose
        var isRecorded:Boolean,
        @SerializedName("user_child_task_id")
        @Expose
        var userChildTaskId: Int = -1
    )
}

/*
 * Holds a JSON log record mapped with Gson: start and end strings wrap a list of task entries, and
 * each entry carries text fields, a month number and four flags. The SerializedName keys fix the
 * wire format, so renaming a Kotlin property leaves the JSON unchanged. Both classes are mutable
 * and Serializable.
 */
package com.lanvitro.babymentalv2.data.applog.devtask

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AppLogDevTask(
        @SerializedName("Start")
        var start: String,
        @SerializedName("Tasks")
        var tasks: ArrayList<Task>,
        @SerializedName("End")
        var end: String
) : Serializable {
    /**
     * Empty strings and an empty list let a record exist before any JSON is read, and let callers
     * append tasks without a null check.
     */
    constructor() : this("", arrayListOf(), "")

    data class Task(
            @SerializedName("Start")
            var start: String,
            @SerializedName("Name")
            var name: String,
            @SerializedName("Month")
            var month: Int,
            @SerializedName("isRemove")
            var isRemove: Boolean,
            @SerializedName("isRecord")
            var isRecord: Boolean,
            @SerializedName("isSave")
            var isSave: Boolean,
            @SerializedName("isSend")
            var isSend: Boolean,
            @SerializedName("Comment")
            var comment: String,
            @SerializedName("Task_url")
            var taskUrl: String,
            @SerializedName("NextService")
            var nextService: String,
            @SerializedName("End")
            var end: String
    ) : Serializable {
        // Month starts at -1 and every flag at false, so an entry built here can be told apart
        // from one whose month was filled in.
        constructor() : this("", "", -1, false, false, false, false, "", "", "", "")
    }
}

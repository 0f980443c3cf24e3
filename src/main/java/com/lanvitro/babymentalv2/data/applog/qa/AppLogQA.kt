/*
 * Holds a Q&A app-log record that Gson maps to JSON through its SerializedName keys and that Java
 * serialization can write. The outer class keeps only start and end strings.
 */
package com.lanvitro.babymentalv2.data.applog.qa

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AppLogQA(
    @SerializedName("Start")
    var start: String = "",
    @SerializedName("End")
    var end: String = ""
) :
    Serializable {
    /**
     * Task is not a field of AppLogQA, so a record carries no tasks. Each instance gets its own
     * new empty pingpong list.
     */
    data class Task(
        @SerializedName("Start")
        var start: String = "",
        @SerializedName("Category")
        var category: String = "",
        @SerializedName("Question")
        var question: String = "",
        @SerializedName("pingpong")
        var pingpong: ArrayList<String> = ArrayList(),
        @SerializedName("Answer")
        var answer: String = "",
        @SerializedName("NextService")
        var nextService: String = "",
        @SerializedName("End")
        var end: String = ""
    ) : Serializable

}

/*
 * Holds a Gson-mapped log record: start and end strings wrap a list of task entries and a list of
 * NumOfListen entries, each key fixed by SerializedName. The nested classes follow the JSON
 * nesting, so one parse fills the whole tree.
 */
package com.lanvitro.babymentalv2.data.applog.directconsult

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AppLogDirectConsult(
        @SerializedName("Start")
        var start: String,
        @SerializedName("Tasks")
        var tasks: ArrayList<Task>,
        @SerializedName("NumOfListen")
        var numOfListen: ArrayList<NumOfListen>,
        @SerializedName("End")
        var end: String
) : Serializable {
    /**
     * Both lists start empty rather than null, so callers can iterate over them or append without
     * a check.
     */
    constructor() : this("", arrayListOf(), arrayListOf(), "")

    data class Task(
            @SerializedName("Start")
            var start: String,
            @SerializedName("isRecord")
            var isRecord: Boolean,
            @SerializedName("Title")
            var title: String,
            @SerializedName("Category")
            var category: String,
            @SerializedName("NextService")
            var nextService: String,
            @SerializedName("End")
            var end: String
    ) : Serializable {
        // isRecord starts false and every text field starts empty.
        constructor() : this("", false, "", "", "", "")
    }

    data class NumOfListen(
            @SerializedName("Month")
            var month: Int,
            @SerializedName("End")
            var end: Int
    ) : Serializable {
        /**
         * Here end is an Int, not a String as in the other classes, and both values default to -1.
         */
        constructor() : this(-1, -1)
    }
}

/*
 * Gson request-body model for an NLP call, built as nested data classes: the top-level request
 * holds a requestNlpObj, which holds optional kidsInfo plus an NlpResponseData.Data payload. Every
 * field carries @Expose and @SerializedName, so it is written under its listed JSON key even when
 * Gson is set to skip unexposed fields.
 */
package com.lanvitro.babymentalv2.data.req

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanvitro.babymentalv2.data.NlpResponseData

/**
 * The url key defaults to "kids_mental" unless a caller passes another value.
 */
data class ReqNLP(
    @Expose
    @SerializedName("nick_name")
    val nick_name: String,
    @Expose
    @SerializedName("mode")
    val mode: String,
    @Expose
    @SerializedName("nlp")
    val nlp: requestNlpObj,
    @Expose
    @SerializedName("url")
    var url: String = "kids_mental"
) {

    //nlp
    data class requestNlpObj(
        @Expose
        @SerializedName("actionName")
        var actionName: String,
        @Expose
        @SerializedName("category")
        var category: String,
        @Expose
        @SerializedName("query")
        var query: String,
        @Expose
        @SerializedName("kids_info")
        var kidsInfo: kidsInfo?,
        @Expose
        @SerializedName("yon")
        var yon: Int,
        @Expose
        @SerializedName("data")
        var data: NlpResponseData.Data
    )

    //nlp > kids_info
    data class kidsInfo(
        @Expose
        @SerializedName("name")
        var name: String = "",
        @Expose
        @SerializedName("gender")
        var gender:String = "",
        @Expose
        @SerializedName("year")
        var year: String = "",
        @Expose
        @SerializedName("month")
        var month: String = "",
        @Expose
        @SerializedName("day")
        var day: String = "",
        @Expose
        @SerializedName("age")
        var age: String = ""
    ) {
        /**
         * Fills only age, as a decimal string, and leaves the rest empty; for example, kidsInfo(7)
         * gives age "7". The named argument is needed because a positional value would land in
         * name.
         */
        constructor(age: Int) : this(age = age.toString())
    }
}

/*
 * Models a daily-check submission for one user, child, date, category and age, with its questions,
 * for Gson to map to snake_case keys. Each Question holds one check item's age range, text,
 * options, duplicate and etc flags, and the answers chosen.
 */
package com.lanvitro.babymentalv2.data.dailycheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The ids and age default to -1 and the strings to empty, so an instance built without arguments
 * keeps these values until they are set.
 */
data class DailyCheckAnswer(
    @SerializedName("user_id") var userId: Int = -1,
    @SerializedName("child_id") var childId: Int = -1,
    @SerializedName("date") var date: String = "",
    @SerializedName("category") var category: String = "",
    @SerializedName("age") var age: Int = -1,
    @SerializedName("question") var question: ArrayList<Question> = ArrayList()
){
    data class Question(
        @SerializedName("daily_check_id")
        @Expose
        var id: Int = -1,
        @SerializedName("daily_check_age_start")
        @Expose
        var ageStart: Int = -1,
        @SerializedName("daily_check_age_end")
        @Expose
        var ageEnd: Int = -1,
        @SerializedName("daily_check_title")
        @Expose
        var title: String = "",
        @SerializedName("daily_check_description")
        @Expose
        var description: String = "",
        @SerializedName("daily_check_options")
        @Expose
        var options: String = "",
        @SerializedName("daily_check_is_duplicate")
        @Expose
        var isDuplicate: Boolean = false,
        @SerializedName("daily_check_is_etc")
        @Expose
        var isEtc: Boolean = false,
        @SerializedName("daily_check_answer")
        @Expose
        var answer: ArrayList<String> = ArrayList()
    ){
        /**
         * Copies each item field from ReqDailyCheckData.DailyCheck in order. The answer list
         * starts new and empty, so answers are added after the question is built.
         */
        constructor(data: ReqDailyCheckData.DailyCheck): this(data.id, data.ageStart, data.ageEnd, data.title, data.description, data.options, data.isDuplicate, data.isEtc, ArrayList())
    }
}

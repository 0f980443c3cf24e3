/*
 * Holds a Gson-mapped list of daily check categories. Each category carries an id, an age range
 * given as start and end, a title, a description, an options string and two flags.
 */
package com.lanvitro.babymentalv2.data.dailycheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ReqDailyCheckData(
    @Expose
    @SerializedName("daily_check_categories")
    val dailyCheckList: ArrayList<DailyCheck>
) {

    /**
     * Implements Serializable so one category can pass through Java serialization; its String, Int
     * and Boolean fields already allow that.
     */
    data class DailyCheck(
    @Expose
    @SerializedName("daily_check_title")
        val category: String,
    @Expose
    @SerializedName("daily_check_category_id")
    val id: Int,
    @Expose
    @SerializedName("daily_check_category_age_start")
    val ageStart: Int,
    @Expose
    @SerializedName("daily_check_category_age_end")
    val ageEnd: Int,
    @Expose
    @SerializedName("daily_check_category_title")
    val title: String,
    @Expose
    @SerializedName("daily_check_category_description")
    val description: String,
    @Expose
    @SerializedName("daily_check_category_options")
    val options: String,
    @Expose
    @SerializedName("daily_check_category_is_duplicate")
    val isDuplicate: Boolean,
    @Expose
    @SerializedName("daily_check_category_is_etc")
    val isEtc: Boolean
) : Serializable
}

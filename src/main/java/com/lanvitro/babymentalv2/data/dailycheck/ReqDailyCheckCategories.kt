/*
 * Wraps the daily-check category names that Gson reads from the daily_check_categories key.
 */
package com.lanvitro.babymentalv2.data.dailycheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ReqDailyCheckCategories(
    @SerializedName("daily_check_categories")
    @Expose
    val categoryList: ArrayList<String>
)

/*
 * Wraps answered daily checks in a mutable list written under the "daily_checks" key.
 */
package com.lanvitro.babymentalv2.data.dailycheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ReqDailyCheckFinishList(
    @Expose
    @SerializedName("daily_checks")
    var checkedList : ArrayList<DailyCheckAnswer>
)

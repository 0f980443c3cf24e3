/*
 * Wraps the JSON "data_check" object, whose "daily_info" entry Gson maps to DailyCheck.
 */
package com.lanvitro.babymentalv2.data.analysis

import com.google.gson.annotations.SerializedName

//데이터 지급받았는지 체크

data class ReqDataCheck(
    @SerializedName("data_check")
    var dataCheck: DataCheck
){
    data class DataCheck(
        @SerializedName("daily_info")
        var dailyInfo: DailyCheck
    )
}

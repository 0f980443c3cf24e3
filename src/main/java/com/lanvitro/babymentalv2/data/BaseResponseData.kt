package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 結果通用Data
 */
data class BaseResponseData (
    @Expose
    @SerializedName("result")
    val result: Int
)

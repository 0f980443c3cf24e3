/*
 * Describes the user in an app log record, with Gson mapping the id, nickname and Relation keys.
 * userId defaults to -1.
 */
package com.lanvitro.babymentalv2.data.applog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLogUser(@SerializedName("id")var userId:Int=-1,
                      @SerializedName("nickname")var nickName :String="",
                      @SerializedName("Relation")var relation:String="") : Serializable

/*
 * Describes the child in an app log record, with Gson mapping the capitalized JSON keys. The id
 * and age default to -1 and the text fields to empty strings.
 */
package com.lanvitro.babymentalv2.data.applog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLogChild(@SerializedName("ChildId")var childId: Int=-1,
                       @SerializedName("Name")var name:String="",
                       @SerializedName("Gender")var gender: String="",
                       @SerializedName("Birth")var birth: String="",
                       @SerializedName("Age")var age: Int=-1
) : Serializable

/*
 * Holds eight float bounds on sleep count and duration for day, night and overall sleep. Gson
 * fills them from the snake_case JSON keys, and Android components pass them along as a Parcelable
 * by writing and reading the floats in a fixed order.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 这个类，主要保存了一些推荐的睡眠信息
 */

data class SleepGuideInfo(
    @SerializedName("max_num_daysleep")
    val max_num_daysleep: Float = 0f,
    @SerializedName("max_time_daysleep")
    val max_time_daysleep: Float = 0f,
    @SerializedName("max_time_nightsleep")
    val max_time_nightsleep: Float = 0f,
    @SerializedName("max_time_sleep")
    val max_time_sleep: Float = 0f,
    @SerializedName("min_num_daysleep")
    val min_num_daysleep: Float = 0f,
    @SerializedName("min_time_daysleep")
    val min_time_daysleep: Float = 0f,
    @SerializedName("min_time_nightsleep")
    val min_time_nightsleep: Float = 0f,
    @SerializedName("min_time_sleep")
    val min_time_sleep: Float = 0f
) : Parcelable {
    /**
     * Returns zero because only plain floats are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, and createFromParcel reads them back by position.
     * Both lists must change together, or values land in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(max_num_daysleep)
        parcel.writeFloat(max_time_daysleep)
        parcel.writeFloat(max_time_nightsleep)
        parcel.writeFloat(max_time_sleep)
        parcel.writeFloat(min_num_daysleep)
        parcel.writeFloat(min_time_daysleep)
        parcel.writeFloat(min_time_nightsleep)
        parcel.writeFloat(min_time_sleep)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<SleepGuideInfo> {

        override fun createFromParcel(parcel: Parcel): SleepGuideInfo {
            return SleepGuideInfo(
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat() ,
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<SleepGuideInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one baby stool analysis result, filled from JSON by Gson through the serialized names, and
 * carries it between Android components as a Parcelable. writeToParcel writes the values in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order. Any field
 * added, removed or reordered must change in both places, or later values are read into the wrong
 * fields.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PoopBabyInfo(
    @SerializedName("avg_num_poop")
    val avg_num_poop:String, //평균배변
    @SerializedName("avg_num_poop_eval")
    val avg_num_poop_eval:String,  //평균배변 평가
    @SerializedName("num_poop")
    val num_poop:ArrayList<String>, //장기간 대변 기록
    @SerializedName("num_poop_ment")
    val num_poop_ment:String,  //대변횟수멘트
    @SerializedName("poop_color")
    val poop_color:String, //대변색상
    @SerializedName("poop_color_eval")
    val poop_color_eval:String,//대변색상 평가
    @SerializedName("poop_condition")
    val poop_condition:String, //대변상태멘트
    @SerializedName("poop_consistency")
    val poop_consistency:String,  //대변 일관성
    @SerializedName("poop_consistency_eval")
    val poop_consistency_eval:String,//대변일관성평가
    @SerializedName("poop_habit")
    val poop_habit:String, //대변습관
):Parcelable
{
    // Returns 0 because the parcel holds no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avg_num_poop)
        parcel.writeString(avg_num_poop_eval)
        // The list size goes first so the reader knows how many entries follow; a list of 3 writes
        // 3 and then three strings.
        parcel.writeInt(num_poop.size)
        for(i in num_poop) parcel.writeString(i)

        parcel.writeString(num_poop_ment)
        parcel.writeString(poop_color)
        parcel.writeString(poop_color_eval)
        parcel.writeString(poop_condition)
        parcel.writeString(poop_consistency)
        parcel.writeString(poop_consistency_eval)
        parcel.writeString(poop_habit)

    }

    companion object CREATOR : Parcelable.Creator<PoopBabyInfo> {
        override fun createFromParcel(parcel: Parcel): PoopBabyInfo {
            return PoopBabyInfo(
                avg_num_poop = parcel.readString()!!,
                avg_num_poop_eval = parcel.readString()!!,
                num_poop = ArrayList<String>().apply {
                    // The count is read once to build the range, and then that many strings are
                    // read. Every read uses !!, so a null string in the parcel throws instead of
                    // building the object.
                    for(i in 0 until parcel.readInt())add(parcel.readString()!!)
                },
                num_poop_ment = parcel.readString()!!,
                poop_color = parcel.readString()!!,
                poop_color_eval = parcel.readString()!!,
                poop_condition = parcel.readString()!!,
                poop_consistency = parcel.readString()!!,
                poop_consistency_eval = parcel.readString()!!,
                poop_habit = parcel.readString()!!

            )
        }

        override fun newArray(size: Int): Array<PoopBabyInfo?> {
            return arrayOfNulls(size)
        }
    }


}

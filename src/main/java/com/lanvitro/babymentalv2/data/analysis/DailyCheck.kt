/*
 * Models one daily check as three sections (sleep, meal and poop), each pairing a guide record
 * with a baby record. Gson maps JSON keys to properties through SerializedName. Each section is
 * Parcelable: it writes its guide record and then its baby record into one Parcel, and its CREATOR
 * reads them back with the nested creators in that same order. The outer class is not Parcelable.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DailyCheck(
        @Expose
        @SerializedName("sleep_info")
        var sleepInfo: SleepInfo,
        @Expose
        @SerializedName("meal_info")
        var mealInfo: MealInfo,
        @Expose
        @SerializedName("poop_info")
        var poopInfo: PoopInfo
) {

    data class SleepInfo(
            @SerializedName("guide_info")
            var guideInfo: SleepGuideInfo,
            @SerializedName("baby_info")
            var babyInfo: SleepBabyInfo
    ) : Parcelable {
        /**
         * Gives an empty section built from the no-argument constructors of both records; the
         * other two sections have no such constructor.
         */
        constructor() : this(SleepGuideInfo(), SleepBabyInfo())

        // Nested values are written inline, without a class name header
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The guide record must be written before the baby record because createFromParcel
            // reads them in that order with no markers between them.
            guideInfo.writeToParcel(parcel, 0)
            babyInfo.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SleepInfo> {
            override fun createFromParcel(parcel: Parcel): SleepInfo {
                // Kotlin evaluates arguments left to right, so the guide record's bytes are read
                // first and the baby record starts where they end.
                return SleepInfo(
                        SleepGuideInfo.CREATOR.createFromParcel(parcel),
                        SleepBabyInfo.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<SleepInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class MealInfo(
            @SerializedName("guide_info")
            var guideInfo: MealGuideInfo,
            @SerializedName("baby_info")
            var babyInfo: MealBabyInfo
    ) : Parcelable {
        /**
         * Uses the same guide-then-baby layout as SleepInfo.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            guideInfo.writeToParcel(parcel, 0)
            babyInfo.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MealInfo> {
            override fun createFromParcel(parcel: Parcel): MealInfo {
                // Read order here must match the write order in writeToParcel.
                return MealInfo(
                        MealGuideInfo.CREATOR.createFromParcel(parcel),
                        MealBabyInfo.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<MealInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class PoopInfo(
            @SerializedName("guide_info")
            var guideInfo: PoopGuideInfo,
            @SerializedName("baby_info")
            var babyInfo: PoopBabyInfo
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            guideInfo.writeToParcel(parcel, 0)
            babyInfo.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PoopInfo> {
            override fun createFromParcel(parcel: Parcel): PoopInfo {
                // Reads the guide record first, matching writeToParcel.
                return PoopInfo(
                        PoopGuideInfo.CREATOR.createFromParcel(parcel),
                        PoopBabyInfo.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PoopInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

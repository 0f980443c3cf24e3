/*
 * Holds one sleep analysis result, whose JSON keys map to fields through Gson's SerializedName,
 * and lets it be passed between Android components as a Parcelable. writeToParcel and the
 * CREATOR's createFromParcel share one fixed layout: four groups, each of an average, its
 * evaluation and a length-prefixed string list, followed by five trailing strings. A parcel
 * carries no field names, so both sides must change together. A shifted read would silently put
 * values in the wrong fields or consume the wrong number of entries.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SleepBabyInfo(
        @SerializedName("avg_num_daysleep") val avg_num_daysleep: String,
        @SerializedName("avg_num_daysleep_eval") val avg_num_daysleep_eval: String,
        @SerializedName("num_daysleep") val num_daysleep: ArrayList<String>,
        @SerializedName("avg_time_daysleep") val avg_time_daysleep: String,
        @SerializedName("avg_time_daysleep_eval") val avg_time_daysleep_eval: String,
        @SerializedName("time_daysleep") val time_daysleep: ArrayList<String>,
        @SerializedName("avg_time_nightsleep") val avg_time_nightsleep: String,
        @SerializedName("avg_time_nightsleep_eval") val avg_time_nightsleep_eval: String,
        @SerializedName("time_nightsleep") val time_nightsleep: ArrayList<String>,
        @SerializedName("avg_time_sleep") val avg_time_sleep: String,
        @SerializedName("avg_time_sleep_eval") val avg_time_sleep_eval: String,
        @SerializedName("time_sleep") val time_sleep: ArrayList<String>,
        @SerializedName("sleep_habit") val sleep_habit: String,
        @SerializedName("time_sleep_ment") val time_sleep_ment: String,
        @SerializedName("num_daysleep_ment") val num_daysleep_ment: String,
        @SerializedName("time_daysleep_ment") val time_daysleep_ment: String,
        @SerializedName("time_nightsleep_ment") val time_nightsleep_ment: String,
): Parcelable {

    /**
     * Builds an instance with every string empty and four new empty lists, so each such instance
     * owns its own lists.
     */
    constructor() : this("", "", ArrayList(), "", "", ArrayList(), "", "", ArrayList(), "", "",
            ArrayList(), "", "", "", "", "")

    companion object {
        // JvmField exposes CREATOR as a plain static field, which is where the Android framework
        // looks for it when rebuilding objects from a parcel.
        @JvmField
        val CREATOR: Parcelable.Creator<SleepBabyInfo> = object : Parcelable.Creator<SleepBabyInfo> {

            // List entries are read as-is, so null elements survive the round trip
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): SleepBabyInfo {
                // readString returns null when null was written, and the !! turns that into a
                // NullPointerException, so every scalar field must be non-null at write time.
                val avg_num_daysleep = parcel.readString()!!
                val avg_num_daysleep_eval = parcel.readString()!!
                // The count written before each list fixes how many strings follow; with 3, the
                // loop tests 3, 2 and 1, reads three entries, then stops when count reaches 0.
                var count = parcel.readInt()
                val num_daysleep = ArrayList<String?>(count)
                while (count-- != 0) {
                    num_daysleep.add(parcel.readString())
                }
                val avg_time_daysleep = parcel.readString()!!
                val avg_time_daysleep_eval = parcel.readString()!!
                // count is reused for each list and takes that list's own written length.
                count = parcel.readInt()
                val time_daysleep = ArrayList<String?>(count)
                while (count-- != 0) {
                    time_daysleep.add(parcel.readString())
                }
                val avg_time_nightsleep = parcel.readString()!!
                val avg_time_nightsleep_eval = parcel.readString()!!
                count = parcel.readInt()
                val time_nightsleep = ArrayList<String?>(count)
                while (count-- != 0) {
                    time_nightsleep.add(parcel.readString())
                }
                val avg_time_sleep = parcel.readString()!!
                val avg_time_sleep_eval = parcel.readString()!!
                count = parcel.readInt()
                val time_sleep = ArrayList<String?>(count)
                while (count-- != 0) {
                    time_sleep.add(parcel.readString())
                }
                val sleep_habit = parcel.readString()!!
                val time_sleep_ment = parcel.readString()!!
                val num_daysleep_ment = parcel.readString()!!
                val time_daysleep_ment = parcel.readString()!!
                val time_nightsleep_ment = parcel.readString()!!
                // Generic types are erased at runtime, so these casts check no elements and always
                // succeed.
                return SleepBabyInfo(avg_num_daysleep, avg_num_daysleep_eval, num_daysleep as ArrayList<String>, avg_time_daysleep,
                        avg_time_daysleep_eval, time_daysleep as ArrayList<String>, avg_time_nightsleep, avg_time_nightsleep_eval,
                        time_nightsleep as ArrayList<String>, avg_time_sleep, avg_time_sleep_eval, time_sleep as ArrayList<String>,
                        sleep_habit, time_sleep_ment, num_daysleep_ment, time_daysleep_ment, time_nightsleep_ment)

            }

            // The framework uses this to allocate arrays of this type; entries start null and are
            // filled afterwards.
            override fun newArray(size: Int): Array<SleepBabyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Zero declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list goes out as its size followed by its elements, matching the count-then-loop reads
     * in createFromParcel; flags is not consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avg_num_daysleep)
        parcel.writeString(avg_num_daysleep_eval)
        parcel.writeInt(num_daysleep.size)
        for (num_daysleep_standard in num_daysleep) parcel.writeString(num_daysleep_standard)
        parcel.writeString(avg_time_daysleep)
        parcel.writeString(avg_time_daysleep_eval)
        parcel.writeInt(time_daysleep.size)
        for (time_daysleep_standard in time_daysleep) parcel.writeString(time_daysleep_standard)
        parcel.writeString(avg_time_nightsleep)
        parcel.writeString(avg_time_nightsleep_eval)
        parcel.writeInt(time_nightsleep.size)
        for (time_nightsleep_standard in time_nightsleep) parcel.writeString(time_nightsleep_standard)
        parcel.writeString(avg_time_sleep)
        parcel.writeString(avg_time_sleep_eval)
        parcel.writeInt(time_sleep.size)
        for (time_sleep_standard in time_sleep) parcel.writeString(time_sleep_standard)
        // These five strings close the layout and are read back last, in this same order.
        parcel.writeString(sleep_habit)
        parcel.writeString(time_sleep_ment)
        parcel.writeString(num_daysleep_ment)
        parcel.writeString(time_daysleep_ment)
        parcel.writeString(time_nightsleep_ment)
    }
}

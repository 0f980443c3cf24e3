/*
 * Carries the maximum and minimum stool counts from JSON, and parcels them as two floats, maximum
 * first. createFromParcel reads them in the same order, so changing the order on only one side
 * would swap the two values.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PoopGuideInfo(
    @SerializedName("max_num_poop")
    val max_num_poop:Float,
    @SerializedName("min_num_poop")
    val min_num_poop:Float
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(max_num_poop)
        parcel.writeFloat(min_num_poop)

    }
    companion object CREATOR : Parcelable.Creator<PoopGuideInfo> {
        override fun createFromParcel(parcel: Parcel): PoopGuideInfo {
            return PoopGuideInfo(
                max_num_poop = parcel.readFloat(),
                min_num_poop = parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PoopGuideInfo?> {
            return arrayOfNulls(size)
        }
    }

}

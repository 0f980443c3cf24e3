/*
 * Carries six float bounds, as max and min pairs, bound to JSON keys through Gson and passed as a
 * Parcelable. The parcel holds just the six floats in declaration order, read back positionally by
 * the Parcel constructor.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MealGuideInfo(
    @SerializedName("max_num_meal") val max_num_meal: Float,
    @SerializedName("max_quantity_babyfood") val max_quantity_babyfood: Float,
    @SerializedName("max_quantity_milk") val max_quantity_milk: Float,
    @SerializedName("min_num_meal") val min_num_meal: Float,
    @SerializedName("min_quantity_babyfood") val min_quantity_babyfood: Float,
    @SerializedName("min_quantity_milk") val min_quantity_milk: Float
) : Parcelable {
    /**
     * Every field is a float, so swapping two reads here would not fail and would silently
     * exchange those values; the order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(max_num_meal)
        parcel.writeFloat(max_quantity_babyfood)
        parcel.writeFloat(max_quantity_milk)
        parcel.writeFloat(min_num_meal)
        parcel.writeFloat(min_quantity_babyfood)
        parcel.writeFloat(min_quantity_milk)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MealGuideInfo> {
        override fun createFromParcel(parcel: Parcel): MealGuideInfo {
            return MealGuideInfo(parcel)
        }

        override fun newArray(size: Int): Array<MealGuideInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MealGuideInfo> = Creator()
    }
}

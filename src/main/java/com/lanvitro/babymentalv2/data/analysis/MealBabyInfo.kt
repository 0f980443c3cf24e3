/*
 * Carries a set of strings, floats and string lists, bound to JSON keys through Gson's
 * SerializedName, and passes them between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must agree on one positional layout: the fields in declaration
 * order, with each list written as an int size followed by that many strings. Android rebuilds
 * instances through the static CREATOR field, which hands the Parcel to the secondary constructor.
 */
package com.lanvitro.babymentalv2.data.analysis

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MealBabyInfo(
        @SerializedName("avg_num_meal") val avg_num_meal: String,
        @SerializedName("avg_num_meal_eval") val avg_num_meal_eval: String,
        @SerializedName("avg_quantity_babyfood") val avg_quantity_babyfood: Float,
        @SerializedName("avg_quantity_babyfood_eval") val avg_quantity_babyfood_eval: String,
        @SerializedName("avg_quantity_milk") val avg_quantity_milk: Float,
        @SerializedName("avg_quantity_milk_eval") val avg_quantity_milk_eval: String,
        @SerializedName("meal_habit") val meal_habit: String,
        @SerializedName("num_meal") val num_meal: ArrayList<String>,
        @SerializedName("num_meal_ment") val num_meal_ment: String,
        @SerializedName("quantity_babyfood") val quantity_babyfood: ArrayList<String>,
        @SerializedName("quantity_babyfood_ment") val quantity_babyfood_ment: String,
        @SerializedName("quantity_milk") val quantity_milk: ArrayList<String>,
        @SerializedName("quantity_milk_ment") val quantity_milk_ment: String
) : Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel wrote them, because a Parcel has no
     * field names; each !! throws NullPointerException if a null string was stored.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().let { number ->
                val list = ArrayList<String>(number)
                // The count comes from the int written just before the list. For example, 2 reads
                // the next two strings. A count of 0 gives an empty list, and a negative count
                // makes the ArrayList constructor throw.
                for (i in 0 until number) {
                    list.add(parcel.readString()!!)
                }
                list
            },
            parcel.readString()!!,
            parcel.readInt().let { number ->
                val list = ArrayList<String>(number)
                for (i in 0 until number) {
                    list.add(parcel.readString()!!)
                }
                list
            },
            parcel.readString()!!,
            parcel.readInt().let { number ->
                val list = ArrayList<String>(number)
                for (i in 0 until number) {
                    list.add(parcel.readString()!!)
                }
                list
            },
            parcel.readString()!!
    ) {
    }

    /**
     * Any change to the order or types here must be mirrored in the Parcel constructor, or later
     * fields are read from the wrong positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avg_num_meal)
        parcel.writeString(avg_num_meal_eval)
        parcel.writeFloat(avg_quantity_babyfood)
        parcel.writeString(avg_quantity_babyfood_eval)
        parcel.writeFloat(avg_quantity_milk)
        parcel.writeString(avg_quantity_milk_eval)
        parcel.writeString(meal_habit)
        // The size goes first so the reader knows how many strings belong to this list; ["a","b"]
        // is written as 2, "a", "b".
        parcel.writeInt(num_meal.size)
        num_meal.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(num_meal_ment)
        parcel.writeInt(quantity_babyfood.size)
        quantity_babyfood.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(quantity_babyfood_ment)
        parcel.writeInt(quantity_milk.size)
        quantity_milk.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(quantity_milk_ment)
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MealBabyInfo> {
        override fun createFromParcel(parcel: Parcel): MealBabyInfo = MealBabyInfo(parcel)

        /**
         * Returns an array of nulls that the framework fills in afterwards.
         */
        override fun newArray(size: Int): Array<MealBabyInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MealBabyInfo> = Creator()
    }
}

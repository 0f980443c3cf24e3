/*
 * A child's profile record, mapped to JSON keys by Gson and made Parcelable so it can travel in
 * Android Parcels. writeToParcel writes childId and then ten strings, and Creator.createFromParcel
 * reads them back in the same order. Nothing in a Parcel marks which value is which, so adding,
 * removing or reordering a field means changing both methods together.
 */
package com.lanvitro.babymentalv2.data.kids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * childId defaults to -1 and every string defaults to empty, so the class can be built with no
 * arguments.
 */
data class ModelKidsInfo(
    @Expose
    @SerializedName("child_id")
    var childId: Int = -1,

    @Expose
    @SerializedName("child_unique_id")
    var childUniqueId: String="",

    @Expose
    @SerializedName("child_name")
    var childName: String="",

    @Expose
    @SerializedName("child_birth")
    var childBirth: String="",

    @Expose
    @SerializedName("birth_format")
    var birthFormat: String="",

    @Expose
    @SerializedName("child_gender")
    var gender: String="",

    @Expose
    @SerializedName("relation")
    var relation: String="",

    @Expose
    @SerializedName("profile")
    var profile: String="",

    @Expose
    @SerializedName("profile_exp")
    var profileExp: String="",

    @Expose
    @SerializedName("Created")
    var created: String="",

    @Expose
    @SerializedName("Updated")
    var updated: String=""
):Parcelable {

    companion object{

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ModelKidsInfo>{

        override fun createFromParcel(parcel: Parcel): ModelKidsInfo {

            // Values are matched by position only. The "as String" casts throw if readString
            // returns null.
            return ModelKidsInfo(parcel.readInt()
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
                , parcel.readString() as String
            )
        }
        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<out ModelKidsInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Writes in the same order as the constructor parameters, which createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.childId)
        parcel.writeString(this.childUniqueId)
        parcel.writeString(this.childName)
        parcel.writeString(this.childBirth)
        parcel.writeString(this.birthFormat)
        parcel.writeString(this.gender)
        parcel.writeString(this.relation)
        parcel.writeString(this.profile)
        parcel.writeString(this.profileExp)
        parcel.writeString(this.created)
        parcel.writeString(this.updated)
    }

}

/*
 * Child record read from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel writes the int id and then eight strings in declaration order, and CREATOR reads
 * them back in that same order to rebuild the object. Any field added must be added to both.
 */
package com.lanvitro.babymentalv2.data.kids

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and Gson can leave
 * these defaults in place for keys missing from the JSON.
 */
data class ChildData(
    @Expose
    @SerializedName("child_id")
    var childId: Int = -1,
    @Expose
    @SerializedName("child_name")
    var childName: String = "",
    @Expose
    @SerializedName("child_gender")
    var gender: String = "",
    @Expose
    @SerializedName("child_birth")
    var childBirth: String = "",
    @Expose
    @SerializedName("child_profile")
    var childProfile: String = "",
    @Expose
    @SerializedName("child_profile_expiration")
    var childProfileExp: String = "",
    @Expose
    @SerializedName("relation")
    var relation: String = "",
    @Expose
    @SerializedName("created")
    var created: String = "",
    @Expose
    @SerializedName("updated")
    var updated: String = ""
):Parcelable{

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly, or the fields shift
     * into the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childId)
        parcel.writeString(childName)
        parcel.writeString(gender)
        parcel.writeString(childBirth)
        parcel.writeString(childProfile)
        parcel.writeString(childProfileExp)
        parcel.writeString(relation)
        parcel.writeString(created)
        parcel.writeString(updated)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * unparceling looks up.
     */
    companion object CREATOR : Parcelable.Creator<ChildData> {
        /**
         * Each !! turns a null string read into a NullPointerException. writeToParcel only writes
         * non-null fields, so a parcel it wrote never gives null.
         */
        override fun createFromParcel(parcel: Parcel): ChildData {
            return ChildData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        /**
         * Returns an array of size null slots for unparceling ChildData arrays.
         */
        override fun newArray(size: Int): Array<ChildData?> {
            return arrayOfNulls(size)
        }
    }
}

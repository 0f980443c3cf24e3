/*
 * Holds a user's profile strings and makes them Parcelable by hand: writeToParcel writes the five
 * nullable fields in order, and Creator reads them back in that same order, so the two must stay
 * aligned.
 */
package com.lanvitro.babymentalv2.data

import android.os.Parcel
import android.os.Parcelable

data class Kakao(
    var id : String?,
    var email : String? ,
    var nickName : String? ,
    var profile : String?,
    var name : String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(email)
        parcel.writeString(nickName)
        parcel.writeString(profile)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Kakao> {
        /**
         * Reads the fields back by position, and readString may return null, which the nullable
         * fields accept.
         */
        override fun createFromParcel(parcel: Parcel): Kakao {
            return Kakao(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Kakao?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android requires of every Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Kakao> = Creator()
    }
}

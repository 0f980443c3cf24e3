/*
 * Holds one quiz answer that Gson fills from the keys result, tip and right_answer, and lets it
 * pass between Android components as a Parcelable. writeToParcel and createFromParcel must keep
 * the same order of three strings.
 */
package com.lanvitro.babymentalv2.data.quiz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizAnswer(
    @Expose
    @SerializedName("result")
    val result: String,
    @Expose
    @SerializedName("tip")
    val tip: String,
    @Expose
    @SerializedName("right_answer")
    val answer: String
): Parcelable {
    companion object CREATOR: Parcelable.Creator<QuizAnswer> {
        override fun createFromParcel(parcel: Parcel): QuizAnswer {
            // If any string read here is null, the !! check throws a NullPointerException.
            return QuizAnswer(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QuizAnswer?> {
            return Array(size){ null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
        dest.writeString(tip)
        dest.writeString(answer)
    }
}

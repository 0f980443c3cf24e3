/*
 * Carries one quiz that Gson fills with its string items, integer history and message, and passes
 * it between Android components as a Parcelable. Each list is written as a count followed by its
 * elements, and createFromParcel reads every field back in exactly the written order.
 */
package com.lanvitro.babymentalv2.data.quiz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuizInfo(
    @Expose
    @SerializedName("quiz_id")
    val id: String,
    @Expose
    @SerializedName("quiz_title")
    val title: String,
    @Expose
    @SerializedName("quiz_type")
    val type: String,
    @Expose
    @SerializedName("quiz_data")
    val data: ArrayList<String>,
    @Expose
    @SerializedName("history")
    val history: ArrayList<Int>,
    @Expose
    @SerializedName("message")
    val message: String
): Parcelable {

    companion object CREATOR: Parcelable.Creator<QuizInfo> {
        override fun createFromParcel(parcel: Parcel): QuizInfo {
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            val type = parcel.readString()!!
            // For example, data ["a","b"] is written as 2, "a", "b", so reading 2 first tells the
            // loop how many strings follow.
            val dataSize = parcel.readInt()
            val data = ArrayList<String>(dataSize)
            // A null entry here fails the !! check and throws.
            repeat(dataSize) { data.add(parcel.readString()!!) }
            val historySize = parcel.readInt()
            val history = ArrayList<Int>(historySize)
            repeat(historySize) { history.add(parcel.readInt()) }
            val message = parcel.readString()!!
            return QuizInfo(id, title, type, data, history, message)
        }

        override fun newArray(size: Int): Array<QuizInfo?> {
            return Array(size){ null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(type)
        // The size must come before the elements, because the reader depends on it to know where
        // the list ends.
        dest.writeInt(data.size)
        data.forEach { dest.writeString(it) }
        dest.writeInt(history.size)
        history.forEach { dest.writeInt(it) }
        // The message comes last, matching the final read in createFromParcel.
        dest.writeString(message)
    }
}

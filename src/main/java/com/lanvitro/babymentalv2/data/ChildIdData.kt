/*
 * Wraps the single child id that Gson reads from the child_id field.
 */
package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildIdData (
    @Expose
    @SerializedName("child_id")
    val childId: Int
)

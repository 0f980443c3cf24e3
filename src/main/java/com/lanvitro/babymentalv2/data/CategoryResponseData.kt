/*
 * Carries the list of child category names that Gson reads from the child_categories field.
 */
package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoryResponseData (
    @Expose
    @SerializedName("child_categories")
    val categories: ArrayList<String>
)

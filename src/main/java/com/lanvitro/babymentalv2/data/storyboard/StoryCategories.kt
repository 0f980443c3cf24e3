/*
 * Models a JSON list of story categories for Gson, each with an id, a label and an age range from
 * ageStart to ageEnd.
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StoryCategories(
    @SerializedName("categories")
    @Expose
    val categories: ArrayList<StoryCategory>
) {
    /**
     * Gson reads the JSON key "id" into categoryId.
     */
    data class StoryCategory(
        @SerializedName("id")
        @Expose
        val categoryId: Int,
        @SerializedName("category")
        @Expose
        val category: String,
        @SerializedName("ageStart")
        @Expose
        val ageStart: Int,
        @SerializedName("ageEnd")
        @Expose
        val ageEnd: Int
    )
}

/*
 * Wraps the JSON array under post_comments as a list of PostComment objects for Gson.
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PostCommentList (
    @Expose @SerializedName("post_comments") val commentList: ArrayList<PostComment>
)

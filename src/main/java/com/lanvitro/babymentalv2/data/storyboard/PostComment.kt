/*
 * Holds one comment on a storyboard post as Gson reads it from JSON, with each Kotlin property
 * bound to the snake_case key given in its @SerializedName.
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostComment(
    @Expose @SerializedName("post_id")
    val postId: Int,
    @Expose @SerializedName("post_comment_id")
    val commentId: Int,
    @Expose @SerializedName("post_comment_text")
    val comment: String,
    @Expose @SerializedName("post_comment_created")
    val created: String,
    @Expose @SerializedName("post_comment_updated")
    val updated: String,
    @Expose @SerializedName("user_nick_name")
    val nickname: String,
    @Expose @SerializedName("post_role")
    val isConsult: String,
    @Expose @SerializedName("consultant_name")
    val consultantName: String,
    @Expose @SerializedName("user_id")
    val userId: Int,
    @Expose @SerializedName("is_user")
    val isUser: Boolean,
    @Expose @SerializedName("post_user_profile_url")
    val userProfile: String,
    @Expose @SerializedName("post_user_profile_url_expiration")
    val expiration: String,
    @Expose @SerializedName("post_comment_consultant_nickname")
    val consultName: String
)

/*
 * Maps a JSON object whose "posts" array becomes a list of PostData.
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostDataList(
  @Expose
  @SerializedName("posts")
  val postList: ArrayList<PostData>
)

/*
 * Wraps a single PostData under the JSON key "post".
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostDataReq(
  @Expose
  @SerializedName("post")
  val post: PostData
)

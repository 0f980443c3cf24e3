/*
 * Holds the "mbi_count" and "post_count" values beside a "posts" array; the counts are separate
 * fields, not taken from the list size.
 */
package com.lanvitro.babymentalv2.data.storyboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostMyList(
  @Expose
  @SerializedName("mbi_count")
  var mbiCount: Int,

  @Expose
  @SerializedName("post_count")
  var postCount: Int,

  @Expose
  @SerializedName("posts")
  var posts: ArrayList<PostData>
)

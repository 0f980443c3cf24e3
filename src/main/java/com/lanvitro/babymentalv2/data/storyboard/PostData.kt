/*
 * Holds one post that Gson maps to and from the snake_case JSON keys named in each annotation, and
 * that Android can pass between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair: both walk the seventeen fields in the same fixed order,
 * and each list travels as an int count followed by its elements. Any change to the fields must
 * change both methods the same way, or every later value is read from the wrong offset.
 */
package com.lanvitro.babymentalv2.data.storyboard

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * didLike has no JSON annotation, so it is local state that defaults to false, yet it is still
 * written to and read from the parcel.
 */
data class PostData(
  @Expose
  @SerializedName("post_id")
  var postId: Int,

  @Expose
  @SerializedName("user_id")
  var userId: Int,

  @Expose
  @SerializedName("post_text")
  var text: String,

  @Expose
  @SerializedName("user_nick_name")
  var nickname: String,

  @Expose
  @SerializedName("post_categories")
  var categories: ArrayList<String>,

  @Expose
  @SerializedName("post_like_count")
  var likeCount: Int,

  @Expose
  @SerializedName("post_comment_count")
  var commentCount: Int,

  @Expose
  @SerializedName("post_users_in_like")
  var likeUserList: ArrayList<Int>,

  @Expose
  @SerializedName("post_created")
  var created: String,

  @Expose
  @SerializedName("post_updated")
  var updated: String,

  @Expose
  @SerializedName("post_image_ids")
  var imgIds: ArrayList<Int>,

  @Expose
  @SerializedName("post_image")
  var imgList: ArrayList<String>,

  @Expose
  @SerializedName("post_image_urls_expiration")
  var imgExpList: ArrayList<String>,

  @Expose
  @SerializedName("post_is_consultant_comment")
  var isConsultant: Boolean,

  @Expose
  @SerializedName("user_profile")
  var profileImg: String,

  @Expose
  @SerializedName("post_user_profile_url_expiration")
  var profileExp: String,

  var didLike: Boolean = false
): Parcelable {
  /**
   * Builds a placeholder post: -1 for ids and counts, empty strings and lists, false for
   * isConsultant, and didLike left at its default false.
   */
  constructor() : this(
    -1, -1, "", "", arrayListOf(),
    -1, -1, arrayListOf(), "", "",
    arrayListOf(), arrayListOf(), arrayListOf(), false, "", ""
  )

  /**
   * The order here must match createFromParcel read for read; for example, categories ["a", "b"]
   * are written as 2, "a", "b".
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(postId)
    parcel.writeInt(userId)
    parcel.writeString(text)
    parcel.writeString(nickname)
    // The count tells the reader how many elements follow; an empty list writes only 0.
    parcel.writeInt(categories.size)
    for (element in categories) {
      parcel.writeString(element)
    }
    parcel.writeInt(likeCount)
    parcel.writeInt(commentCount)
    parcel.writeInt(likeUserList.size)
    for (element in likeUserList) {
      parcel.writeInt(element)
    }
    parcel.writeString(created)
    parcel.writeString(updated)
    parcel.writeInt(imgIds.size)
    for (element in imgIds) {
      parcel.writeInt(element)
    }
    parcel.writeInt(imgList.size)
    for (element in imgList) {
      parcel.writeString(element)
    }
    parcel.writeInt(imgExpList.size)
    for (element in imgExpList) {
      parcel.writeString(element)
    }
    // Parcel has no plain boolean write here, so the flag is stored as 1 or 0 and read back as
    // nonzero means true.
    parcel.writeInt(if (isConsultant) 1 else 0)
    parcel.writeString(profileImg)
    parcel.writeString(profileExp)
    parcel.writeInt(if (didLike) 1 else 0)
  }

  /**
   * 0 declares that no file descriptors are carried in the parcel.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android finds the unparceling factory through this static CREATOR name.
   */
  companion object CREATOR : Parcelable.Creator<PostData> {
    override fun createFromParcel(parcel: Parcel): PostData {
      val postId = parcel.readInt()
      val userId = parcel.readInt()
      // The !! throws NullPointerException if a null string sits at this position.
      val text = parcel.readString()!!
      val nickname = parcel.readString()!!
      val categories = arrayListOf<String>()
      // run only scopes the size variable so the same pattern can repeat for each list.
      run {
        val categorySize = parcel.readInt()
        repeat(categorySize) {
          categories.add(parcel.readString()!!)
        }
      }
      val likeCount = parcel.readInt()
      val commentCount = parcel.readInt()
      val likeUserList = arrayListOf<Int>()
      run {
        val likeUserListSize = parcel.readInt()
        repeat(likeUserListSize) {
          likeUserList.add(parcel.readInt())
        }
      }
      val created = parcel.readString()!!
      val updated = parcel.readString()!!
      val imgIds = arrayListOf<Int>()
      run {
        val imgIdsSize = parcel.readInt()
        repeat(imgIdsSize) {
          imgIds.add(parcel.readInt())
        }
      }
      val imgList = arrayListOf<String>()
      run {
        val imgListSize = parcel.readInt()
        repeat(imgListSize) {
          imgList.add(parcel.readString()!!)
        }
      }
      val imgExpList = arrayListOf<String>()
      run {
        val imgExpListSize = parcel.readInt()
        repeat(imgExpListSize) {
          imgExpList.add(parcel.readString()!!)
        }
      }
      val isConsultant = parcel.readInt() != 0
      val profileImg = parcel.readString()!!
      val profileExp = parcel.readString()!!
      val didLike = parcel.readInt() != 0
      return PostData(
        postId, userId, text, nickname, categories,
        likeCount, commentCount, likeUserList, created, updated,
        imgIds, imgList, imgExpList, isConsultant, profileImg, profileExp, didLike
      )
    }

    /**
     * Returns an empty array that the Parcel framework fills when unparceling arrays of posts.
     */
    override fun newArray(size: Int): Array<PostData?> {
      return arrayOfNulls(size)
    }
  }
}

/*
 * Process-wide singleton holding post lists and a category map that any caller can read or
 * replace; the add methods append items, keeping earlier entries and duplicates.
 */
package com.lanvitro.babymentalv2.storyboard.model

import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories.StoryCategory

object PostModel {
    var postCategories = HashMap<String, StoryCategory>()

    var postList = ArrayList<PostData>()
    var myPostList = ArrayList<PostData>()

    /**
     * The parameter shadows the field, so this.postList names the stored list.
     */
    fun addDataList(postList: ArrayList<PostData>) {
        postList.forEach {
            this.postList.add(it)
        }

    }

    fun addMyDataList(postList: ArrayList<PostData>) {
        postList.forEach {
            this.myPostList.add(it)
        }

    }
}

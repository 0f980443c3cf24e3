package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.SerializedName

/**
 * GET youtube/videos: the videos the home screen lists.
 */
data class YoutubeList(@SerializedName("videos") var videos: ArrayList<Video> = ArrayList()) {
    data class Video(
        @SerializedName("url") var url: String = "",
        @SerializedName("title") var title: String = ""
    )
}

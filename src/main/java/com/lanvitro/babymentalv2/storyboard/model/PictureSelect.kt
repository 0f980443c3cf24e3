/*
 * One pickable picture: image path, selection flag and list position.
 */
package com.lanvitro.babymentalv2.storyboard.model

data class PictureSelect(
    var image: String = "",
    var isSelect: Boolean = false,
    var position: Int = -1
)

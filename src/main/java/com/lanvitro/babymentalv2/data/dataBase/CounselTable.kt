package com.lanvitro.babymentalv2.data.dataBase

/**
 * Only id, is_check, age, title and time must be set; the rest accept null.
 */
data class CounselTable(
    val id: Long,
    var childId: Int?,
    var taskId: Int?,
    var is_check: Boolean, // 체크 했는지

    val isUploaded: Boolean?, // 업로드 했는지
    val isCounsel: Boolean?,

    val age: Int,
    val title: String,
    val videoPath: String?,
    val userComment: String?,
    val createTime: Long?,
    val time: Long
)

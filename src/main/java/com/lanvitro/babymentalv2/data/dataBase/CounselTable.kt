package com.lanvitro.babymentalv2.data.dataBase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, is_check, age, title and time must be set; the rest accept null. The table and column
 * names are those of the counselTable that UserDao_Impl writes; id 0 asks for a new one.
 */
@Entity(tableName = "counselTable")
data class CounselTable(
    @PrimaryKey(autoGenerate = true) val id: Long,
    @ColumnInfo(name = "child_id") var childId: Int?,
    @ColumnInfo(name = "task_id") var taskId: Int?,
    var is_check: Boolean, // 체크 했는지

    @ColumnInfo(name = "is_uploaded") val isUploaded: Boolean?, // 업로드 했는지
    @ColumnInfo(name = "is_counsel") val isCounsel: Boolean?,

    val age: Int,
    val title: String,
    @ColumnInfo(name = "video_path") val videoPath: String?,
    @ColumnInfo(name = "user_comment") val userComment: String?,
    @ColumnInfo(name = "create_time") val createTime: Long?,
    val time: Long
)

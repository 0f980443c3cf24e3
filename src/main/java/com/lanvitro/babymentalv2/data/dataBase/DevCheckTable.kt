/*
 * Room row for one developmental check task of one child: whether it was checked, its stored video
 * and whether that was uploaded, a counselling flag, the parent's comment, and creation and
 * completion times.
 */
package com.lanvitro.babymentalv2.data.dataBase

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The table name defaults to DevCheckTable. The id has no autoGenerate, so each insert must supply
 * a unique id.
 */
@Entity
data class DevCheckTable  constructor(
    @PrimaryKey
    @ColumnInfo val id: Long,//pk
    @ColumnInfo var childId:Int,
    @ColumnInfo var taskId : Int,// task_id
    @ColumnInfo var is_check : Boolean,// is_check
    @ColumnInfo val isUploaded: Boolean,//视频是否上传
    @ColumnInfo val isCounsel:Boolean,//有没有约咨询
    @ColumnInfo val title: String,
    @ColumnInfo val videoPath: String,//视频存储路径
    @ColumnInfo val userComment : String?,//家长在客户端完成任务时赘述的评语
    @ColumnInfo val createTime: Long,//任务创建时间
    @ColumnInfo val time:Long//完成时间
)

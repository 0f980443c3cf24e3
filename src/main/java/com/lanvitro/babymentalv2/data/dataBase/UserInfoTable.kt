/*
 * Room row linking a user id to a nickname, an email and a child id.
 */
package com.lanvitro.babymentalv2.data.dataBase

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserInfoTable(
    @PrimaryKey
    @NonNull
    var user_id:Long,
    @ColumnInfo var nickName:String?,
    @ColumnInfo var email:String?,
    @ColumnInfo var child_id : Long){
    /**
     * No-arg constructor that uses -1 as placeholder ids and empty strings for the nickname and
     * email.
     */
    constructor(): this(-1L,"","",-1L)
}

/*
 * Room access interface over three tables. It reads and updates DevCheckTable flags and paths,
 * inserts and deletes CounselTable rows, and inserts and deletes UserInfoTable rows. Many queries
 * come in pairs: one filters by taskId alone and so touches every child's rows for that task, and
 * the other also filters by childId. LIKE with an integer argument compares text, so with no
 * wildcard it acts as equality.
 */
package com.lanvitro.babymentalv2.data.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserDao {

    /**
     * Each distinct video path across all children and tasks.
     */
    @Query("select distinct videoPath from DevCheckTable")
    fun getCheckedList():List<String>

    /**
     * If several children have this task, only the first row's comment comes back; the result is
     * null when no row matches.
     */
    @Query("select userComment from DevCheckTable where taskId like :taskId ")
    fun getUserComment(taskId:Int):String?

    @Query("select userComment from DevCheckTable where taskId like :taskId and childId like :childId")
    fun getUserComment(taskId:Int,childId:Int):String?

    @Query("select videoPath from DevCheckTable where taskId like :taskId ")
    fun getVideoPath(taskId:Int):String?

    @Query("DELETE FROM counselTable WHERE counselTaskId like :taskId")
    fun  deleteCounsel(taskId:Int)

    /**
     * counselTable resolves to CounselTable because SQLite table names ignore case.
     */
    @Query("DELETE FROM counselTable WHERE counselTaskId like :taskId and patientId like :childId")
    fun  deleteCounsel(taskId:Int,childId:Int)


    @Query("select videoPath from DevCheckTable where taskId like :taskId and childId like :childId")
    fun getVideoPath(taskId:Int,childId:Int):String?

    @Query("select isUploaded from DevCheckTable where taskId like :taskId and childId like :childId")
    fun getIsUploaded(taskId:Int,childId:Int):Boolean

    /**
     * Unfiltered; returns every counsel row.
     */
    @Query("select * from CounselTable")
    fun getAllFromCounselInfo():List<CounselTable>

    @Query("select isCounsel from DevCheckTable where taskId like :taskId and childId like :childId")
    fun getIsCounsel(taskId:Int,childId:Int):Boolean

    /**
     * Booleans are stored as 0 or 1, so '1' selects uploaded rows. It counts distinct tasks whose
     * completion time is greater than month.
     */
    @Query("select count(distinct taskId) from DevCheckTable where isUploaded like '1' and time > :month ")
    fun getNumIsUploaded(month:Int):Int


    /**
     * Sets the flag on this task's row for every child.
     */
    @Query("UPDATE DevCheckTable SET isUploaded = :is_upload WHERE taskId like :taskId ")
    fun updateUpload(taskId: Int,is_upload:Boolean)

    @Query("UPDATE DevCheckTable SET isCounsel = :counselOk WHERE taskId like :taskId and childId like :childId")
    fun setIsCounsel(taskId: Int,childId: Int,counselOk:Boolean)

    @Query("UPDATE DevCheckTable SET isUploaded = :is_upload WHERE taskId like :taskId and childId like :childId")
    fun updateUpload(taskId: Int,childId: Int,is_upload:Boolean)

    /**
     * The default conflict strategy aborts, so a duplicate user_id makes the insert throw.
     */
    @Insert
    fun insertAll(vararg users: UserInfoTable)

    @Insert
    fun insertCounsel(vararg counsel:CounselTable)

    /**
     * Removes every user row that has this child_id.
     */
    @Query("DELETE FROM UserInfoTable WHERE child_id LIKE :childId")
    fun  delete(childId:Int)
}

/*
 * Keeps the main child's id in a private SharedPreferences file, and init must open that file
 * before any read or write. The property and its Java-named accessor functions share one stored
 * value, where -2 means no main child.
 */
package com.lanvitro.babymentalv2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

object ChildPreferenceHelper {

    // name of preference to store
    private const val NAME = "ChildInfo"

    private const val MODE = Context.MODE_PRIVATE

    private lateinit var preference: SharedPreferences

    /**
     * SharedPreferences를 초기화 한다.
     * @param context - context
     */
    fun init(context: Context) {
        preference = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * preference 값을 수정하는 함수
     * @param prefs - preference 객체
     * @param operation - 수정하는 함수
     */
    @SuppressLint("CommitPrefEdits")
    private fun edit(prefs: SharedPreferences, operation: (SharedPreferences.Editor)-> Unit){
        val editor = prefs.edit()
        operation(editor)
        editor.apply()
    }

    /**
     * Reads return -2 when nothing was stored. The JvmName renames keep the property's generated
     * accessors from clashing with getMainChildId and setMainChildId below.
     */
    @get:JvmName("mainChildIdValue") @set:JvmName("mainChildIdValue")
    var mainChildId: Int
        get() = preference.getInt("child_id", -2)
        set(value) {
            val editor : SharedPreferences.Editor = preference.edit()
            editor.putInt("child_id", value)
            editor.apply()
        }

    fun getMainChildId(): Int = mainChildId

    fun setMainChildId(value: Int) {
        mainChildId = value
    }
}

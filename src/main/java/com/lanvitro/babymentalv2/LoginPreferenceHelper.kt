/*
 * Keeps login and onboarding progress flags and dialog state in a private SharedPreferences file.
 * init must run before any property is used, because every accessor reads the lateinit preference.
 * Boolean values read false when unset and the dialog string reads null, and setters write
 * asynchronously with apply.
 */
package com.lanvitro.babymentalv2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

object LoginPreferenceHelper {
    // name of preference to store
    private const val NAME = "LoginInfo"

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
     * Stored under the key isBeforeLogin, which differs from the property name; LoginKakaoActivity
     * sets it true when login finishes.
     */
    var didLogin : Boolean
        get() = preference.getBoolean("isBeforeLogin", false)
        set(value) {
            val editor : SharedPreferences.Editor = preference.edit()
            editor.putBoolean("isBeforeLogin", value)
            editor.apply()
        }

    /**
     * This flag and the next two are checked in order by LoginKakaoActivity.nextActivity to choose
     * the first onboarding screen still due.
     */
    var didProfileSet : Boolean
        get() = preference.getBoolean("didProfileSet", false)
        set(value) {
            val editor : SharedPreferences.Editor = preference.edit()
            editor.putBoolean("didProfileSet", value)
            editor.apply()
        }

    var didIntroduce : Boolean
        get() = preference.getBoolean("didIntroduce", false)
        set(value) {
            val editor : SharedPreferences.Editor = preference.edit()
            editor.putBoolean("didIntroduce", value)
            editor.apply()
        }

    var didAgree : Boolean
        get() = preference.getBoolean("didAgree", false)
        set(value) {
            val editor : SharedPreferences.Editor = preference.edit()
            editor.putBoolean("didAgree", value)
            editor.apply()
        }

    /**
     * Holds a string rather than a flag, under childRegDialogDate; the JvmName renames avoid a JVM
     * signature clash with getDidChildRegDialog and setDidChildRegDialog below.
     */
    @get:JvmName("didChildRegDialogValue") @set:JvmName("didChildRegDialogValue")
    var didChildRegDialog : String?
        get() = preference.getString("childRegDialogDate", null)
        set(value) {
            val editor = preference.edit()
            editor.putString("childRegDialogDate", value)
            editor.apply()
        }

    /**
     * Only the setter is renamed, because setDidTempDialog below would clash with it; the getter
     * keeps its default name.
     */
    @set:JvmName("didTempDialogValue")
    var didTempDialog : Boolean
        get() = preference.getBoolean("didTempDialog", false)
        set(value) {
            val editor = preference.edit()
            editor.putBoolean("didTempDialog", value)
            editor.apply()
        }

    fun getDidChildRegDialog(): String? = didChildRegDialog

    fun setDidChildRegDialog(value: String?) {
        didChildRegDialog = value
    }

    fun setDidTempDialog(value: Boolean) {
        didTempDialog = value
    }
}

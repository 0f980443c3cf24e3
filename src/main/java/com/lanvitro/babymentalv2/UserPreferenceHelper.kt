/*
 * Keeps the user's FCM token, id, email and name in the "UserInfo" preference file behind one
 * singleton. init must run before any property is read or written, because preference is lateinit
 * and access before init throws. Missing strings read as "" and a missing id reads as -1. Each
 * setter goes through the private edit helper, which applies the change at once in memory and
 * writes it to disk asynchronously.
 */
package com.lanvitro.babymentalv2

import android.content.Context
import android.content.SharedPreferences

object UserPreferenceHelper {

    // Properties...
    var fcmToken: String
        get() = preference.getString(P_FCM_TOKEN, "")!!
        set(value) = preference.edit {
            it.putString(P_FCM_TOKEN, value)
        }

    /**
     * Renames the property getter on the JVM so it doesn't clash with the explicit getUserId()
     * below. userName does the same with getUserName().
     */
    @get:JvmName("userIdValue")
    var userId: Int
        get() = preference.getInt(P_USER_ID, -1)
        set(value) = preference.edit {
            it.putInt(P_USER_ID, value)
        }

    var userEmail: String
        get() = preference.getString(P_USER_EMAIL, "")!!
        set(value) = preference.edit {
            it.putString(P_USER_EMAIL, value)
        }

    @get:JvmName("userNameValue")
    var userName: String
        get() = preference.getString(P_USER_NAME, "")!!
        set(value) = preference.edit {
            it.putString(P_USER_NAME, value)
        }

    fun getUserId(): Int = userId

    fun getUserName(): String = userName

    // Preference init...
    private lateinit var preference: SharedPreferences

    fun init(context: Context) {
        preference = context.getSharedPreferences(NAME, MODE)
    }

    // Extension function utility...
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        // This resolves to the SharedPreferences member edit(), not to this extension.
        val editor = edit()
        operation(editor)
        editor.apply()
    }

    private const val NAME = "UserInfo"
    private const val MODE = Context.MODE_PRIVATE

    private const val P_FCM_TOKEN = "fcmToken"
    private const val P_USER_ID = "user_id"
    private const val P_USER_EMAIL = "email"
    private const val P_USER_NAME = "name"
}

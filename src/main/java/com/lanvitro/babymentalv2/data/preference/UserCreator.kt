/*
 * Stores and reads back one user's id, name, email and profile string in the private "UserInfo"
 * SharedPreferences file. Each call reopens that file, so getUserInfo returns whatever setUserInfo
 * last committed, and no call order is required.
 */
package com.lanvitro.babymentalv2.data.preference

import android.content.Context
import android.content.SharedPreferences

import com.lanvitro.babymentalv2.data.UserInfo

class UserCreator(val context: Context) {

    private lateinit var prefs: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun getUserInfo(): UserInfo {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        // A missing id comes back as -1, and missing strings come back as empty strings.
        val user_id = prefs.getInt("user_id", -1)
        val user_name = prefs.getString("name", "")
        val user_email = prefs.getString("email", "")
        val user_profile = prefs.getString("profile", "")
        return UserInfo(user_id, user_name, user_email, user_profile)
    }

    fun setUserInfo(userId: Int, userName: String, userEmail: String, userProfile: String) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        editor = prefs.edit()
        editor.putInt("user_id", userId)
        editor.putString("name", userName)
        editor.putString("email", userEmail)
        editor.putString("profile", userProfile)
        // commit writes synchronously, so this call blocks until the values are stored.
        editor.commit()
    }

}

package com.lanvitro.babymentalv2.data

/**
 * The signed-in user as stored in the "UserInfo" preferences.
 */
data class UserInfo(var userId: Int?, var name: String?, var email: String?, var profile: String?)

package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.SerializedName

/**
 * GET user/{user_id}: the user's nickname and e-mail, empty when the server has none.
 */
data class UserData(
    @SerializedName("nick_name") var nick_name: String = "",
    @SerializedName("email") var email: String = ""
)

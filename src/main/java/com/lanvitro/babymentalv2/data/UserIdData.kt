package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.SerializedName

/**
 * POST user: the id the server keeps for the signed-in SNS account.
 */
data class UserIdData(@SerializedName("user_id") var userId: Int?)

/*
 * Gson request body for adding a child to a user.
 */
package com.lanvitro.babymentalv2.data.kids

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddBabyReq(
    @Expose
    @SerializedName("user_id")
    var user_id:Int,
    @Expose
    @SerializedName("child_name")
    var child_name:String,
    @Expose
    @SerializedName("child_birth")
    var birth:String,
    @Expose
    @SerializedName("child_gender")
    var gender:String,
    @Expose
    @SerializedName("relation")
    var relation:String
)

/*
 * Holds the "childs" array from a Gson-mapped JSON response, starting as an empty list.
 */
package com.lanvitro.babymentalv2.data.kids

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class GetKidsRes {

    @Expose
    @SerializedName("childs")
    var childs: ArrayList<ChildData> = arrayListOf()

}

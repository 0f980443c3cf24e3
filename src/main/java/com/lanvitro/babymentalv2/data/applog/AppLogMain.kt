/*
 * Top-level app log record that bundles one user, one child and a list of service entries, each an
 * untyped map keyed by string.
 */
package com.lanvitro.babymentalv2.data.applog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLogMain(@SerializedName("user") var user: AppLogUser= AppLogUser(),
                      @SerializedName("child") var  child: AppLogChild= AppLogChild(),
                      @SerializedName("services")var services: ArrayList<HashMap<String, Any>> =ArrayList()
):Serializable

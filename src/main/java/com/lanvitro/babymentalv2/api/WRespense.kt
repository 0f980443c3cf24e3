/*
 * Holds status_code, status and message; toString prints the first two and omits message.
 */
package com.lanvitro.babymentalv2.api

class WRespense(val status_code: String, val status: String, val message: String) {
    override fun toString(): String {
        return "WRespense{" +
                "status_code='" + status_code + "'" +
                ", status='" + status + "'" +
                "}"
    }
}

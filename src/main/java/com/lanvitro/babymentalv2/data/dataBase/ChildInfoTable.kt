/*
 * Holds one child's id, name and birth as mutable fields.
 */
package com.lanvitro.babymentalv2.data.dataBase

data class ChildInfoTable (
        var child_id : Long,
        var name: String?,
        var birth: String?
    ) {
    /**
     * Defaults to id -1 and empty strings.
     */
    constructor() : this (-1, "", "")
}

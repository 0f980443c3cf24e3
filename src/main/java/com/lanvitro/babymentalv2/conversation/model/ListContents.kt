/*
 * Holds one list entry's message, type, date, mail_sort, file, title and category as optional
 * mutable strings.
 */
package com.lanvitro.babymentalv2.conversation.model

data class ListContents(

    var msg: String? = null,
    var type: String? = null,
    var date: String? = null,
    var mail_sort: String? =null,
    var file: String? = null,
    var title: String? = null,
    var category: String? = null
)

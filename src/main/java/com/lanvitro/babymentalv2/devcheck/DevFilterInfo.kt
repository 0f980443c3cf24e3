/*
 * Holds four integer filter values, defaulting to response -1, ages 3 to 36 and offset 0.
 */
package com.lanvitro.babymentalv2.devcheck

data class DevFilterInfo(var response : Int = -1,
                         var startAge : Int = 3,
                         var endAge : Int = 36,
                         var offset : Int = 0)

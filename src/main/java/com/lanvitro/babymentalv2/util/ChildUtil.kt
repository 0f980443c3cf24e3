/*
 * Copies ChildData into ModelKidsInfo and turns a birth date into an age in months. convertChild
 * puts the raw birth value in both childBirth and birthFormat; convertBirth then parses
 * birthFormat and overwrites childBirth with the month count, so childBirth holds a date before
 * convertBirth and a number after it.
 */
package com.lanvitro.babymentalv2.util

import com.lanvitro.babymentalv2.data.kids.ChildData
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ChildUtil {
    fun convertBirth(kid: ModelKidsInfo) {
        WLog.d("TESTTEST", "BABY convert!! TESTTEST")

        // Takes the date part before "T", e.g. "2020-03-15T00:00:00" gives "2020-03-15"; once
        // childBirth is a month count without a dash, a later call keeps the existing birthFormat.
        if (kid.childBirth.contains("-") || kid.birthFormat == "") {
            kid.birthFormat = kid.childBirth.split("T")[0]
        }
        var activeDate = GregorianCalendar()
        var sFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var bDate: Date = sFormat.parse(kid.birthFormat)
        activeDate.time = bDate

        var curTime = GregorianCalendar()
        var currDate: Date =
            Calendar.getInstance().time

        curTime.time = currDate

        // Age in 30-day months
        val month = (curTime.time.time - activeDate.time.time) / (1000L * 60 * 60 * 24 * 30)

        kid.childBirth = (month).toString()

    }

    fun convertChild(childData: ChildData): ModelKidsInfo {
        var info = ModelKidsInfo()
        info.childId = childData.childId
        info.childName = childData.childName
        info.childBirth = childData.childBirth
        info.birthFormat = childData.childBirth
        info.relation = childData.relation
        info.gender = childData.gender
        info.profile = childData.childProfile
        info.profileExp = childData.childProfileExp
        info.created = childData.created
        info.updated = childData.updated
        return info
    }
}

package com.lanvitro.babymentalv2.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object WGetNowDate {
    fun getNowDate(isUnderBar : Boolean = false): String {
        val date = Date()     // 현재 날짜/시간
        val format: DateFormat = if(isUnderBar) {
            SimpleDateFormat ("yyyy-MM-dd_HH:mm:ss")
        }else{
            SimpleDateFormat ("yyyy-MM-dd HH:mm:ss")
        }
        // A fixed Asia/Seoul zone keeps the text independent of the device's time zone.
        format.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return format.format(date)
    }

    fun getNowDateMilli(): String {
        val date = Date()     // 현재 날짜/시간
        val format = SimpleDateFormat ("yyyyMMdd_HHmmssSSS")
        format.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return format.format(date)
    }
    fun getNowDateWithoutTime(): String {
        val date = Date()     // 현재 날짜/시간
        val format: DateFormat = SimpleDateFormat ("yyyy-MM-dd")
        format.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return format.format(date)
    }

    fun getDday(targetDay: String): Int {
        // Only year, month and day are copied. The Calendar instances use the device's default
        // zone and keep the same current time of day.
        val nowDay = getNowDateWithoutTime().split("-")
        val nowDate = Calendar.getInstance()
        // Calendar months are zero-based
        nowDate.set(Integer.parseInt(nowDay[0]), Integer.parseInt(nowDay[1]) - 1, Integer.parseInt(nowDay[2]))

        val dDay = targetDay.split("-")
        val targetDate = nowDate.clone() as Calendar
        targetDate.set(Integer.parseInt(dDay[0]), Integer.parseInt(dDay[1]) - 1, Integer.parseInt(dDay[2]))

        val dDayCalc = targetDate.timeInMillis

        val nowCalc = nowDate.timeInMillis
        // Both calendars keep the same time of day, so the difference is whole days; a target ten
        // days ahead gives 10 and ten days back gives -10.
        val diffDate = (dDayCalc - nowCalc) / (24 * 60 * 60 * 1000)
        return diffDate.toInt()
    }

    fun getPostTime(update: String): String {
        // An empty value reads as just now. Any other text must match the pattern, or parse throws
        // ParseException.
        if (update == "") {
            return "방금 전"
        }

        // string 값 -> 타임스탬프로 치환
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        val mDate: Date = format.parse(update)
        val timeMilli: Long = mDate.time

        // 현재 시간
        val curTime = Date().time
        val diffTime: Long = curTime - timeMilli

        // 정보를 띄워주는 부분
        if(diffTime > 0) {
            // The 1000L forces Long math: 365 days is 31,536,000,000 ms, which overflows Int. Leap
            // days are ignored.
            val diffLong: Long = 1000L * 60 * 60 * 24 * 365
            val diffTimeYear: Long = diffTime / diffLong
            val diffTimeDays: Int = (diffTime / (1000 * 60 * 60 * 24)).toInt()
            val diffTimeHours: Int = (diffTime / (1000 * 60 * 60)).toInt()
            // Minutes are taken mod 60, but this branch is reached only when hours is 0. Then it
            // equals total minutes: 90 minutes gives "1시간 전".
            val diffTimeMinutes: Int = (diffTime / (1000 * 60) % 60).toInt()
            val diffTimeSeconds: Int = (diffTime / 1000 % 60).toInt()

            return if(diffTimeYear > 0) {
                "$diffTimeYear" + "년 전"
            } else if(diffTimeDays > 0) {
                "$diffTimeDays" + "일 전"
            } else if(diffTimeHours > 0) {
                "$diffTimeHours" + "시간 전"
            } else if(diffTimeMinutes > 0) {
                "$diffTimeMinutes" + "분 전"
            } else {
                "방금 전"
            }
        } else {
            // Timestamps at or after the current time also read as just now.
            return "방금 전"
        }
    }
    fun isRefreshTime(update: String): Boolean {
        // string 값 -> 타임스탬프로 치환
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        format.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        val mDate = format.parse(update)
        val timeMilli: Long = mDate.time

        // 현재 시간
        val curTime = Date().time
        val diffTime: Long = curTime - timeMilli

        // True only once the timestamp is strictly in the past.
        return diffTime > 0
    }

}

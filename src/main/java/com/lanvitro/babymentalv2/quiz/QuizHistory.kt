/*
 * Keeps a list of ints in the "QuizInfo" preferences as one comma-separated string under
 * "history", with the date of the last addition under "date". getQuizHistory parses the list and
 * wipes it once it holds 20 or more entries. After a wipe it returns an empty list, and the next
 * addition starts over.
 */
package com.lanvitro.babymentalv2.quiz

import android.content.Context
import android.content.SharedPreferences

import com.lanvitro.babymentalv2.util.WGetNowDate

class QuizHistory (val context: Context) {

    private lateinit var prefs: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun getQuizHistory(): ArrayList<Int> {
        prefs = context.getSharedPreferences("QuizInfo", Context.MODE_PRIVATE)
        editor = prefs.edit()

        val quizHisList: ArrayList<Int> = ArrayList<Int>()
        prefs.getString("history", null)?.let{ data ->
            data.split(",").forEach {
                quizHisList.add(it.toInt())
            }
        }

        if (quizHisList.size >= 20) {
            quizHisList.clear()
            // In SharedPreferences, putting null removes the key, so the next addQuizHistory
            // starts a fresh string.
            editor.putString("history", null)
            editor.apply()
        }

        return quizHisList
    }

    fun getQuizDate(): String {
        prefs = context.getSharedPreferences("QuizInfo", Context.MODE_PRIVATE)
        return prefs.getString("date", "")!!
    }

    fun addQuizHistory(history: Int) {
        prefs = context.getSharedPreferences("QuizInfo", Context.MODE_PRIVATE)
        editor = prefs.edit()

        var newHis: String = history.toString()

        // For example, stored "3,7" plus 9 becomes "3,7,9"; with nothing stored, the value is just
        // "9".
        prefs.getString("history", null)?.let{ data -> newHis = "$data,$history" }

        editor.putString("history", newHis)
        editor.putString("date", WGetNowDate.getNowDateWithoutTime())
        editor.apply()
    }
}

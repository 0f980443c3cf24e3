package com.lanvitro.babymentalv2

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.lanvitro.babymentalv2.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.SEOUL
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /**
     * Both dates use the SEOUL zone, matching the date the app stores after an answer.
     */
    private val today = LocalDate.now(SEOUL).toString()
    private val yesterday = LocalDate.now(SEOUL).minusDays(1).toString()
    /**
     * A getter, so the preferences are read from the current test's application each time.
     */
    private val quizPrefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("QuizInfo", Context.MODE_PRIVATE)
    private val sleepQuiz = "잠자리 의식으로 알맞은 것을 모두 고르세요."

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /**
     * Quizzes are known to the tests only by their text, so ids are looked up by title, and first
     * throws if no title matches.
     */
    private fun quizId(title: String) = Fixtures.server.state.quizzes.values.first { it.title == title }.id

    /** A returning user of a 25-month-old child on the self-analysis tab, its tutorial closed for good. */
    private fun selfAnalysis(): MainActivity {
        Fixtures.returningUser(months = 25)
        Fixtures.tutorialSeen("selfTutorial")
        val main = Fixtures.pastSplash() as MainActivity
        tap(main, R.id.nav_self_analysis)
        return main
    }

    private fun tap(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        Host.run()
    }

    /** Ticks the options with these texts and asks for the answer. */
    private fun answer(main: MainActivity, vararg picks: String) {
        // Options are ticked by their text, so an answer with no picks ticks nothing and still
        // taps btn_answer.
        val group = main.findViewById<RadioGroup>(R.id.radio_group)
        (0 until group.childCount).map { group.getChildAt(it) as CompoundButton }.filter { it.text in picks }.forEach { it.performClick() }
        tap(main, R.id.btn_answer)
    }

    @Test
    fun oneQuizADayWithItsResult() {
        val main = selfAnalysis()
        tap(main, R.id.layout_quiz)
        assertTrue(sleepQuiz in Host.texts())
        // Ticking the two right options gives the correct result, and the answer text lists
        // options 1 and 3.
        answer(main, "조명을 어둡게 하고 조용히 하기", "매일 같은 순서로 씻고 책 읽기")
        assertTrue(Host.texts().containsAll(listOf("정답입니다!", "정답은 1 3 ", "잠들기 전에는 자극을 줄이고 예측할 수 있는 순서를 지켜 주세요.")))
        // Answering stores today's date, which is what stops a second quiz today.
        assertEquals(today, quizPrefs.getString("date", null))

        tap(main, R.id.btn_finish)
        tap(main, R.id.layout_quiz)
        assertTrue("오늘의 퀴즈를 모두 풀었어요!" in Host.texts())

        // The next day (the stored date moved one day back): an O/X quiz, answered wrongly.
        quizPrefs.edit().putString("date", yesterday).commit()
        tap(main, R.id.btn_home)
        tap(main, R.id.layout_quiz)
        assertTrue("아이가 울 때마다 안아 주면 버릇이 나빠진다." in Host.texts())
        answer(main, "O")
        assertTrue(Host.texts().containsAll(listOf("오답입니다", "정답은 X")))
        // The first option, the one picked, takes the negative red tint after the wrong answer.
        val picked = main.findViewById<LinearLayout>(R.id.layout_list).getChildAt(0)
        assertEquals(main.getColor(R.color.negativeRedLight), picked.backgroundTintList!!.defaultColor)
        // History holds both quiz ids in the order they were answered.
        assertEquals("${quizId(sleepQuiz)},${quizId("아이가 울 때마다 안아 주면 버릇이 나빠진다.")}", quizPrefs.getString("history", null))
    }

    @Test
    fun answeringBeforeTheQuizArrivesOrWithoutAPickThrowsNothing() {
        // With the sleep quiz already in history, the quiz served next is the O/X one.
        quizPrefs.edit().putString("history", "${quizId(sleepQuiz)}").commit()
        val main = selfAnalysis()
        // The quiz fails to arrive: the answer button does nothing.
        Fixtures.server.drop += "POST direct/quiz/question"
        // With the quiz request dropped, tapping answer must do nothing, and img_back leaves the
        // empty screen.
        tap(main, R.id.layout_quiz)
        tap(main, R.id.btn_answer)
        tap(main, R.id.img_back)

        // The quiz is on its way when the button is tapped; once it is in, an O/X answer without a pick is graded.
        Fixtures.server.drop.clear()
        // The request is held, so the answer tap comes before the quiz has arrived.
        Fixtures.server.hold += "POST direct/quiz/question"
        tap(main, R.id.layout_quiz)
        tap(main, R.id.btn_answer)
        Fixtures.server.release()
        // After release, the test waits until the held quiz is on screen.
        Host.runUntil { "아이가 울 때마다 안아 주면 버릇이 나빠진다." in Host.texts() }
        // An O/X quiz answered with no pick is graded as wrong.
        answer(main)
        assertTrue(Host.texts().containsAll(listOf("오답입니다", "정답은 X")))
    }

    @Test
    fun historyStartsOverOnceTwentyAreStored() {
        val last = quizId("세 돌 무렵 아이가 보통 할 수 있는 것을 모두 고르세요.")
        // Nineteen answered: every quiz but the last of the child's age, the first ones twice.
        val nineteen = Fixtures.server.state.quizzes.keys.filter { it != last }.let { (it + it).take(19) }
        // The date is set to yesterday so a quiz is offered today.
        quizPrefs.edit().putString("history", nineteen.joinToString(",")).putString("date", yesterday).commit()
        val main = selfAnalysis()
        tap(main, R.id.layout_quiz)
        answer(main, "세 단어 이상으로 된 문장 말하기")
        // The twentieth answer is appended after the nineteen stored ids.
        assertEquals((nineteen + last).joinToString(","), quizPrefs.getString("history", null))

        // Another day on with twenty stored, the next answer starts history over with that quiz's
        // id alone, and the sleep quiz is offered again.
        quizPrefs.edit().putString("date", yesterday).commit()
        tap(main, R.id.btn_finish)
        tap(main, R.id.layout_quiz)
        assertTrue(sleepQuiz in Host.texts())
        answer(main, "신나는 몸놀이 하기")
        assertEquals("${quizId(sleepQuiz)}", quizPrefs.getString("history", null))
    }
}

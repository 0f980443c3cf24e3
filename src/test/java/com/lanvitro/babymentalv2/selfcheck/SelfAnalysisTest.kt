/*
 * Robolectric tests of the self-analysis tab. They cover the daily check for sleep, meal and poop,
 * the progress percentage, the tutorial, and the cards and detail pages built from stored answers.
 * Answers are either entered through the check pages with answerPage or written straight into the
 * Fixtures server with answered, and the tab then reads them back through its requests. page and
 * detailPage find the fragment on screen by matching the ViewPager's current item, because the
 * fragment managers also hold pages that are not shown. Failure cases drop requests on the server
 * and collect exceptions with Fixtures.crashes.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.CombinedChart
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.destination
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.selfcheck.dailycheck.DailyCheckHomeFragment
import com.lanvitro.babymentalv2.selfcheck.dailycheck.SelectCheckFragment
import host.Host
import host.Host.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.AnsweredQuestion
import standin.DailyAnswer
import standin.SEOUL
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class SelfAnalysisTest {
    private val server = Fixtures.server
    /**
     * Today is taken in the SEOUL zone, so the day strings written by the tests agree with those
     * compared against the server's records.
     */
    private val today = LocalDate.now(SEOUL)
    /**
     * It is a getter, so each read opens the preferences of the running application.
     */
    private val tutorial get() = RuntimeEnvironment.getApplication().getSharedPreferences("TutorialInfo", Context.MODE_PRIVATE)

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    private fun mainScreen(): MainActivity {
        // A user taps: the windows are in touch mode, where the check pages' arrow scroll turns the page.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // The cast throws if the app lands anywhere other than MainActivity.
        return Fixtures.pastSplash() as MainActivity
    }

    private fun MainActivity.tab(id: Int) {
        // The run after the click lets the navigation to the tab finish before the caller reads
        // it.
        findViewById<View>(id).performClick()
        Host.run()
    }

    /**
     * It defaults to the whole window. A page view is passed where the same id appears on several
     * pages.
     */
    private fun text(id: Int, root: View = Host.current!!.window.decorView) = root.findViewById<TextView>(id).text.toString()

    /** Stores the child's answers of [day] as the daily check would: question id to the options picked. */
    private fun answered(userId: Int, childId: Int, day: LocalDate, picks: Map<Int, List<String>>) {
        // Picked question ids are grouped by their category, giving one DailyAnswer per category,
        // with title and options copied from the server's question list. Every record gets 25
        // after the category. An id missing from dailyQuestions makes first throw.
        picks.entries.groupBy { (id, _) -> server.state.dailyQuestions.first { it.id == id }.category }.forEach { (category, list) ->
            server.state.dailyAnswers += DailyAnswer(userId, childId, day.toString(), category, 25, list.map { (id, answers) ->
                server.state.dailyQuestions.first { it.id == id }.run { AnsweredQuestion(id, title, options, isDuplicate, isEtc, answers) }
            })
        }
    }

    /** The daily check's page on screen. */
    private fun page(): View {
        // The nav host is the primary navigation fragment, and its first child must be
        // DailyCheckHomeFragment or the cast fails.
        val home = Host.current!!.let { it as MainActivity }.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.first() as DailyCheckHomeFragment
        // The adapter item at the pager's current index marks the shown page. Comparing it by
        // identity with each SelectCheckFragment's item picks that page out of the others the
        // manager holds.
        val shown = home.mAdapter.mItems[home.requireView().findViewById<ViewPager>(R.id.viewpager).currentItem]
        return home.childFragmentManager.fragments.map { it as SelectCheckFragment }.first { it.item === shown }.requireView()
    }

    /** Taps the options with these texts on the page on screen, types the 기타 text if given, and taps [button]. */
    private fun answerPage(vararg picks: String, etc: String? = null, button: Int? = R.id.btn_next) {
        val options = page().findViewById<RadioGroup>(R.id.radio_group)
        for (i in 0 until options.childCount) {
            val row = options.getChildAt(i)
            // A row is either a check button itself or a layout holding one with id checkbox.
            // Matching is by the button's text, and each matching row is tapped once.
            val box = (row as? CompoundButton ?: row.findViewById(R.id.checkbox))
            if (box.text in picks) box.performClick()
        }
        if (etc != null) page().findViewById<EditText>(R.id.edit_text).setText(etc)
        if (button != null) page().findViewById<View>(button).performClick()
        // One second of run covers the page turn and any send the button starts.
        Host.run(Duration.ofSeconds(1))
    }

    /**
     * Every adapter position is mapped to its row view, and the !! throws if a row has no view
     * holder.
     */
    private fun categoryRows() = Host.current!!.findViewById<RecyclerView>(R.id.recycler_daily_check_list).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun dailyChecksOfEachCategoryAreStoredAndMarkedDone() {
        val (_, childId) = Fixtures.returningUser(months = 25)
        Fixtures.tutorialSeen("selfTutorial")
        val main = mainScreen()
        main.tab(R.id.nav_self_analysis)
        assertEquals("0%", text(R.id.text_percent))
        click(R.id.layout_daily)
        Host.run()

        // There is one list of picks per page, in the order sleep, meal, poop. The meal's last
        // page also picks 기타, which makes answerPage type the extra text.
        val answers = listOf(
            listOf(listOf("9시간"), listOf("2회"), listOf("3시간"), listOf("혼자 잠들었어요")),
            listOf(listOf("5회"), listOf("400ml"), listOf("300ml"), listOf("잘 먹었어요", "기타")),
            listOf(listOf("2회"), listOf("바나나모양"), listOf("황금색"), listOf("규칙적으로 봤어요")))
        for ((row, category) in listOf("수면", "식이", "배변").withIndex()) {
            assertEquals(listOf("수면", "식이", "배변").map { "${it}패턴 체크하기" }, categoryRows().map { text(R.id.text_content, it) })
            // Rows before the one being done show the complete mark; for example, at row 1 the
            // marks read VISIBLE, GONE, GONE.
            assertEquals((0..2).map { if (it < row) View.VISIBLE else View.GONE }, categoryRows().map { it.findViewById<View>(R.id.text_complete).visibility })
            categoryRows()[row].performClick()
            Host.run()
            answers[row].forEach { picks -> answerPage(*picks.toTypedArray(), etc = if ("기타" in picks) "죽을 좋아해요" else null) }
            assertEquals("${category}패턴 체크를 완료하셨습니다!", text(R.id.text_title))
            // The first two completions go on to the next check, and the last one taps btn_reset
            // instead.
            click(if (row < 2) R.id.btn_next_check else R.id.btn_reset)
            Host.run()
        }

        val stored = server.state.dailyAnswers.filter { it.childId == childId && it.date == today.toString() }
        assertEquals(listOf("수면", "식이", "배변"), stored.map { it.category })
        // The filter drops empty entries. The picked 기타 is stored as the typed text, not as the
        // option label.
        assertEquals(listOf("잘 먹었어요", "죽을 좋아해요"), stored[1].questions[3].answers.filter { it.isNotEmpty() })
        assertEquals(listOf("혼자 잠들었어요"), stored[0].questions[3].answers)
        assertEquals(R.id.nav_self_analysis, main.destination())
        assertEquals("100%", text(R.id.text_percent))
        assertEquals(View.GONE, main.findViewById<View>(R.id.img_daily_new).visibility)
        // With a single day of answers, each card's average equals that day's value, for example 5
        // feeds and 2 poops.
        assertTrue(Host.texts().containsAll(listOf("400ml", "평균 수유 횟수: 5회", "건강한 변이에요", "하루 평균 배변횟수: 2회")))
    }

    /** The analysis detail's page on screen. */
    private fun detailPage(): View {
        val detail = (Host.current as MainActivity).supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
        val at = detail.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem
        return detail.childFragmentManager.fragments.first {
            // Each detail page type keeps its own position field, so the when reads them all. Any
            // other fragment gets -1, which never equals a pager index.
            when (it) { is SleepDetailFragment -> it.position; is MealBarDetailFragment -> it.position; is MealDetailFragment -> it.position
                is PoopDetailFragment -> it.position; is PoopImageDetailFragment -> it.position; else -> -1 } == at
        }.requireView()
    }

    /** Picks the detail's tab [i]; returns the page's title, date and the comment. */
    private fun detailTab(i: Int): List<String> {
        Host.current!!.findViewById<RadioGroup>(R.id.radio_group).getChildAt(i).performClick()
        Host.run()
        return listOf(text(R.id.text_title, detailPage()), text(R.id.text_description, detailPage()), text(R.id.text_comment))
    }

    @Test
    fun tutorialThenCardsAndTheirDetailPagesForToday() {
        val (userId, childId) = Fixtures.returningUser(months = 25)
        // Together, yesterday's and today's answers give the week's averages on the cards. Naps of
        // 2 and 3 hours average 2.5, feeds of 3 and 4 average 3.5, milk of 800 and 600 ml averages
        // 700, and poops of 2 and 1 average 1.5.
        answered(userId, childId, today.minusDays(1), mapOf(1 to listOf("9시간"), 3 to listOf("2시간"), 5 to listOf("3회"), 6 to listOf("800ml"), 7 to listOf("100ml"), 9 to listOf("2회")))
        answered(userId, childId, today, mapOf(1 to listOf("10시간"), 2 to listOf("2회"), 3 to listOf("3시간"), 5 to listOf("4회"), 6 to listOf("600ml"),
            7 to listOf("200ml"), 9 to listOf("1회"), 10 to listOf("바나나모양"), 11 to listOf("황금색")))
        val main = mainScreen()
        main.tab(R.id.nav_self_analysis)
        // selfTutorial is not marked as seen in this test, so the first visit lands on the
        // tutorial.
        assertEquals(R.id.nav_self_tutorial, main.destination())
        main.findViewById<View>(R.id.radio_page_4).performClick()
        Host.run()
        // text_never on the last tutorial page stores today's date under selfTutorial, so the
        // later visit skips the tutorial.
        click(R.id.text_never)
        Host.run()
        assertEquals(today.toString(), tutorial.getString("selfTutorial", null))
        main.tab(R.id.nav_home)
        main.tab(R.id.nav_self_analysis)
        assertEquals(R.id.nav_self_analysis, main.destination())

        // The day count runs from the fixture birth date to today, which is what the info line
        // must show.
        val days = ChronoUnit.DAYS.between(LocalDate.parse(Fixtures.birthFor(25)), today)
        assertEquals("25개월(만 2세)/태어난지 ${days}일 째", text(R.id.text_info))
        assertTrue(Host.texts().containsAll(listOf("평균 낮잠 시간: 2.5시간", "700ml", "평균 수유 횟수: 3.5회", "건강한 변이에요", "하루 평균 배변횟수: 1.5회")))
        val day = today.run { "%02d월 %02d일".format(monthValue, dayOfMonth) }
        // Only the comment's text before its first comma is compared.
        fun List<String>.shortened() = listOf(this[0], this[1], this[2].substringBefore(","))

        // Sleep: total, nap and night hours of today, each with the week's comment.
        (main.findViewById<ViewGroup>(R.id.layout_contents).getChildAt(0)).performClick()
        Host.run()
        assertEquals("수면", text(R.id.text_title))
        // Today's total is 10 hours of night sleep plus 3 of nap, which gives 13.0. The week
        // averages (9 + 2 and 13) to 12, and night sleep averages (9 + 10) / 2 = 9.5.
        assertEquals(listOf("13.0시간", day, "지난 일주일 평균 하루 총 수면 12시간"), detailTab(0).shortened())
        assertEquals(listOf("3.0시간", day, "지난 일주일 평균 낮잠 시간 2.5시간"), detailTab(1).shortened())
        assertEquals(listOf("10.0시간", day, "지난 일주일 평균 밤잠 시간 9.5시간"), detailTab(2).shortened())
        val panel = main.findViewById<View>(R.id.layout_comment)
        // The closed panel is 29% of the screen height and opens to 2.45 times that. For example,
        // a 1000-pixel screen gives 290 closed and 710 open.
        val closed = (main.resources.displayMetrics.heightPixels * 0.29).toInt()
        click(R.id.layout_comment)
        Host.run(Duration.ofSeconds(1))
        assertEquals((closed * 2.45).toInt(), panel.height)
        click(R.id.layout_comment)
        Host.run(Duration.ofSeconds(1))
        assertEquals(closed, panel.height)
        click(R.id.img_back)
        Host.run()

        // Meal: milk and baby food bars, then the count line.
        click(R.id.layout_meal)
        Host.run()
        assertEquals(listOf("600.0ml", day, "지난 일주일 평균 하루 수유량 700ml"), detailTab(0).shortened())
        // Baby food of 100 and 200 ml gives a week average of 150.
        assertEquals(listOf("200.0ml", day, "지난 일주일 평균 하루 이유식·밥 양 150ml"), detailTab(1).shortened())
        assertEquals(listOf("4.0회", day, "지난 일주일 평균 하루 식사 횟수 3.5회"), detailTab(2).shortened())
        // A week whose milk list has fewer days than its baby food list: the milk band spans the milk days.
        val meal = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
            .requireArguments().getParcelable<DailyCheck.MealInfo>("data")!!
        // The meal detail is reopened with the same arguments, except that the milk list keeps
        // only its last five days. The line's entry count of 5 then matches those milk days.
        main.showService(Bundle().apply { putInt("id", R.id.nav_analysis_detail); putInt("mainColor", R.color.sub_color); putString("keyWord", "meal")
            putParcelable("data", meal.copy(babyInfo = meal.babyInfo.copy(quantity_milk = ArrayList(meal.babyInfo.quantity_milk.takeLast(5))))) })
        Host.run()
        assertEquals(5, detailPage().findViewById<CombinedChart>(R.id.barChart).data.lineData.dataSets[0].entryCount)
        click(R.id.img_back)
        Host.run()
        // The second back leaves the original meal detail as well.
        click(R.id.img_back)
        Host.run()

        // Poop: the count line, then today's condition with its picture.
        click(R.id.layout_poop)
        Host.run()
        assertEquals(listOf("1.0회", day, "지난 일주일 평균 하루 배변 횟수 1.5회"), detailTab(0).shortened())
        // This tab's comment is compared in full, not cut at a comma.
        assertEquals(listOf("건강한 변이에요", day, "지난 일주일 동안 기록된 배변 습관이 없어요."), detailTab(1))
        assertEquals("바나나모양 모양의 황금색", text(R.id.text_poop_contents, detailPage()))
        // Today's 바나나모양 and 황금색 picks select the type_3_brown drawable.
        assertEquals(R.drawable.type_3_brown, shadowOf(detailPage().findViewById<ImageView>(R.id.img_poop).drawable).createdFromResId)
    }

    @Test
    fun progressCountsTodaysCategoriesAndNoAnswersShowTheEmptyState() {
        val (userId, childId) = Fixtures.returningUser(months = 25)
        Fixtures.tutorialSeen("selfTutorial")
        // An answer seven days back does not count for today, so the first reading is 0%.
        answered(userId, childId, today.minusDays(7), mapOf(1 to listOf("9시간")))
        val main = mainScreen()
        val shown = mutableListOf<String>()
        for (question in listOf(0, 1, 5, 9)) {
            // Each pass adds today's answer to question 1, 5 or 9, using the text before the first
            // @ of its options. Each pass completes one more category, giving thirds shown as 33
            // and 66.
            if (question > 0) answered(userId, childId, today, mapOf(question to listOf(server.state.dailyQuestions[question - 1].options.substringBefore("@"))))
            // Leaving for home and coming back makes the tab load the progress again.
            main.tab(R.id.nav_home)
            main.tab(R.id.nav_self_analysis)
            shown += text(R.id.text_percent)
        }
        assertEquals(listOf("0%", "33%", "66%", "100%"), shown)
        assertEquals(View.GONE, main.findViewById<View>(R.id.img_daily_new).visibility)

        // With no answers at all, the tab shows the empty layout and the new mark again.
        server.state.dailyAnswers.clear()
        main.tab(R.id.nav_home)
        main.tab(R.id.nav_self_analysis)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_no_data).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.img_daily_new).visibility)

        // The progress request fails: the tab stays up.
        val crashes = Fixtures.crashes {
            server.drop += "GET api/v2/daily/check/$userId/"
            main.tab(R.id.nav_home)
            main.tab(R.id.nav_self_analysis)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The empty layout from the previous load stays visible after the failed request.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layout_no_data).visibility)
    }

    @Test
    fun checkPagesNeedAnAnswerGoBackAndKeepTheLastPick() {
        val (_, childId) = Fixtures.returningUser(months = 25)
        Fixtures.tutorialSeen("selfTutorial")
        val main = mainScreen()
        main.tab(R.id.nav_self_analysis)
        click(R.id.layout_daily)
        Host.run()
        categoryRows()[0].performClick()
        Host.run()
        assertEquals(View.GONE, page().findViewById<View>(R.id.btn_before).visibility)
        // Pressing next with nothing picked shows the toast and stays on the first page, whose
        // sentence is unchanged.
        answerPage()
        assertEquals("항목을 선택해주세요", ShadowToast.getTextOfLatestToast())
        assertEquals("시작이 반이에요!", text(R.id.text_sentence))
        answerPage("7시간")
        assertEquals(listOf("오늘 낮잠은 몇 번 잤나요?", "벌써 두번째 문항이에요~"), listOf(text(R.id.text_title, page()), text(R.id.text_sentence)))
        // The first page's pick is still checked after the page turns.
        assertTrue(main.findViewById<CompoundButton>(R.id.checkbox2).isChecked)
        answerPage(button = R.id.btn_before)
        // Going back and picking 11시간 replaces 7시간: the stored first answer is only 11시간.
        answerPage("11시간")
        answerPage("0회")
        answerPage("1시간 이하")
        assertEquals("완료", text(R.id.btn_next, page()))
        // These two picks are tapped without pressing a button. The next call taps 자다가 자주 깼어요
        // again, which unchecks it, and adds 기타.
        answerPage("안아서 재웠어요", "자다가 자주 깼어요", button = null)
        // The first send fails; finish is tapped again.
        server.drop += "POST api/v2/daily/check"
        answerPage("자다가 자주 깼어요", "기타", etc = "뒤척였어요")
        server.drop.clear()
        // After the failed send, answerPage with no picks taps finish again, and the answers kept
        // from before are sent.
        Host.run(Duration.ofSeconds(2))
        answerPage()

        // single shows that the failed send stored nothing and the retry stored exactly one
        // record.
        val stored = server.state.dailyAnswers.single { it.childId == childId }.questions
        assertEquals(listOf(listOf("11시간"), listOf("0회"), listOf("1시간 이하")), stored.take(3).map { it.answers })
        assertEquals(listOf("안아서 재웠어요", "뒤척였어요"), stored[3].answers)
    }
}

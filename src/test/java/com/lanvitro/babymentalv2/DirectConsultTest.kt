package com.lanvitro.babymentalv2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.conversation.adapter.MsgAdapter
import com.lanvitro.babymentalv2.dialog.TempNoticeDialog
import com.lanvitro.babymentalv2.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import standin.SEOUL
import standin.StoredFile
import standin.stamp
import java.net.URL
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DirectConsultTest {
    /**
     * Dates come from the SEOUL zone so the expected day headers match the days passed to stamp,
     * whatever the machine's zone.
     */
    private val today = LocalDate.now(SEOUL)
    /**
     * A getter, so each use reads the application of the current Robolectric environment rather
     * than one captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /** Taps a bottom tab; on the consult screen, closes the service notice and waits for the list. */
    private fun tab(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        Host.run()
        // This runs after every tap, even when no notice appears, because it also waits for the
        // list to load.
        closeNoticeAndWait()
    }

    private fun closeNoticeAndWait() {
        // getShownDialogs keeps dialogs shown earlier in the test, so the isShowing filter stops a
        // notice closed on an earlier visit from being clicked again.
        ShadowDialog.getShownDialogs().filterIsInstance<TempNoticeDialog>().filter { it.isShowing }.forEach {
            // Asserting the title makes any other TempNoticeDialog fail the test instead of being
            // dismissed silently.
            assertEquals("직접묻기 서비스 중단 안내", it.findViewById<TextView>(R.id.title).text)
            it.findViewById<View>(R.id.btn_right).performClick()
        }
        Host.run(Duration.ofSeconds(4), realMillis = 4000)
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun consultListsMessagesByDayAndPlaysTheVoiceQuestion() {
        val (userId, childId) = Fixtures.returningUser()
        val state = Fixtures.server.state
        // The user's question has no body, a title and a voice key, and is stamped 21:30 yesterday
        // so it falls under yesterday's header.
        state.addDirectMessage(userId, childId, null, fromUser = true, title = "밤잠 질문").apply {
            voiceKey = "direct_message_q.m4a"
            updated = stamp(today.minusDays(1).atTime(21, 30))
        }
        // The voice is stored under files/ plus its key, so the URL the player receives serves
        // these three bytes.
        state.files["files/direct_message_q.m4a"] = StoredFile(byteArrayOf(1, 2, 3), "audio/mpeg")
        // Two answers a minute apart just after midnight give today's header and a fixed order.
        state.addDirectMessage(userId, childId, "잠들기 전 순서를 매일 같게 해 주세요.").updated = stamp(today.atTime(0, 1))
        state.addDirectMessage(userId, childId, "궁금한 점은 다시 물어보세요.").updated = stamp(today.atTime(0, 2))
        val prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        // The flag is set before launch, so the final check shows that opening the list cleared
        // it.
        prefs.edit().putBoolean("isNewRecord_$childId", true).commit()
        val played = mutableListOf<String>()
        // Every data source handed to the media player is recorded, and a 2000 ms duration is
        // reported so playback can start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider {
            played += ReflectionHelpers.getField<String>(it, "dataSource")
            ShadowMediaPlayer.MediaInfo(2000, 0)
        }

        val main = Fixtures.pastSplash() as MainActivity
        // The first tap on the consult tab lands on the tutorial, not on the consult screen.
        main.findViewById<View>(R.id.nav_direct_consult).performClick()
        Host.run()
        assertEquals(R.id.nav_direct_tutorial, main.navController.currentDestination!!.id)
        main.findViewById<View>(R.id.radio_page_4).performClick()
        Host.run()
        main.findViewById<View>(R.id.text_never).performClick()
        Host.run()
        closeNoticeAndWait()

        // Headers are matched by prefix, so extra text after the ISO date still counts; messages
        // must match exactly.
        val days = listOf(today.minusDays(1), today).map { it.toString() }
        val messages = listOf("밤잠 질문", "잠들기 전 순서를 매일 같게 해 주세요.", "궁금한 점은 다시 물어보세요.")
        // Only header and message rows are kept, in screen order: yesterday, the question, today,
        // then the two answers oldest first.
        val rows = Host.texts().mapNotNull { t -> days.firstOrNull { t.startsWith(it) } ?: t.takeIf { it in messages } }
        assertEquals(listOf(days[0], messages[0], days[1], messages[1], messages[2]), rows)
        assertFalse(prefs.getBoolean("isNewRecord_$childId", true))

        val list = main.findViewById<RecyclerView>(R.id.rv_msg_list)
        val rowViews = (0 until list.childCount).map { list.getChildAt(it) }
        // Only laid-out children of the RecyclerView are searched, so these rows must be on
        // screen.
        val answer = rowViews.first { it.findViewById<TextView>(R.id.tv_file_name)?.text == messages[1] }
        assertEquals("김하늘 교수", answer.findViewById<TextView>(R.id.nameText).text)
        val question = rowViews.first { it.findViewById<TextView>(R.id.tv_file_name)?.text == "밤잠 질문" }
        question.findViewById<View>(R.id.rl_box).performClick()
        assertTrue((list.adapter as MsgAdapter).wVoiceRecord.player!!.isPlaying)
        // single() also checks that exactly one source was played, and reading it back ties
        // playback to the stored key.
        assertArrayEquals(byteArrayOf(1, 2, 3), URL(played.single()).readBytes())

        // After "never" the tab opens the consult screen itself.
        tab(main, R.id.nav_home)
        // After text_never, a second visit to the tab lands on the consult screen itself.
        tab(main, R.id.nav_direct_consult)
        assertEquals(R.id.nav_direct_consult, main.navController.currentDestination!!.id)
    }

    @Test
    fun scrollingToTheTopLoadsTheOlderPage() {
        val (userId, childId) = Fixtures.returningUser()
        // Twelve answers, the first of yesterday; a page holds ten, newest first.
        for (n in 1..12) {
            // Answer 1 is stamped 21:00 yesterday and answers 2 to 12 at 00:02 to 00:12 today.
            // Taking the ten newest leaves answers 3 to 12 on the first page, with 1 and 2 older.
            Fixtures.server.state.addDirectMessage(userId, childId, "답변 $n").updated =
                stamp(if (n == 1) today.minusDays(1).atTime(21, 0) else today.atTime(0, n))
        }
        // With a date stored for directTutorial, the tab skips the tutorial.
        Fixtures.tutorialSeen("directTutorial")
        val main = Fixtures.pastSplash() as MainActivity
        tab(main, R.id.nav_direct_consult)
        val list = main.findViewById<RecyclerView>(R.id.rv_msg_list)
        // Rows whose mail_sort is "D" are day headers and are reduced to the first ten characters
        // of their date; other rows give their message.
        val rows = { (list.adapter as MsgAdapter).m_List.map { if (it.mail_sort == "D") it.date!!.take(10) else it.msg } }
        // First page: today's header, then answers 3 to 12 ascending, ten messages in all.
        assertEquals(listOf(today.toString()) + (3..12).map { "답변 $it" }, rows())

        // Reaching position 0 asks for the older page, and one second lets it arrive.
        list.scrollToPosition(0)
        Host.run(Duration.ofSeconds(1))

        // The older page puts answer 1 under yesterday's header and moves today's header to just
        // before answer 2.
        val older = listOf(today.minusDays(1).toString(), "답변 1", today.toString())
        assertEquals(older + (2..12).map { "답변 $it" }, rows())
    }
}

/*
 * Tests the AI chat activity reached from the home screen's search box: category choice, typed,
 * example and spoken questions, follow-up scenarios, and audio playback. MediaPlayer is given a
 * fixed five-second duration and records each source it is given in `played`. The speech engine
 * and recognizer are reached through their manager singletons by reflection. The helpers run the
 * app until a screen or view state appears, so each step waits for its asynchronous reply.
 * Requests are dropped or held on the server to reach failures and late replies, including replies
 * that come after the chat has closed.
 */
package com.lanvitro.babymentalv2.aichat

import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.util.speech.stt.SpeechRecognizeManger
import com.lanvitro.babymentalv2.util.speech.tts.TextToSpeechManger
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.AiQuestion
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AiChatTest {
    /** The audio URLs the device was given to play, in order. */
    private val played = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        Fixtures.useServer()
        // The device plays every audio part in five seconds.
        ShadowMediaPlayer.setMediaInfoProvider {
            // Each prepared player's private `dataSource` is recorded in order; MediaInfo(5000, 0)
            // gives a 5000 ms duration and no preparation delay.
            played += ReflectionHelpers.getField<String>(it, "dataSource")
            ShadowMediaPlayer.MediaInfo(5000, 0)
        }
    }

    @After
    fun tearDown() = Host.clear()

    private val state get() = Fixtures.server.state

    /**
     * The first server question with exactly this text; it throws if there is none.
     */
    private fun question(text: String): AiQuestion = state.aiQuestions.values.first { it.question == text }

    /** What the answer screen shows for [sentences]. */
    private fun shown(sentences: List<String>) = sentences.map { it.replace(".", ". ") }

    /** From the home screen of a user whose child is 25 months old, by the search box. */
    private fun chat(): AiChatActivity {
        Fixtures.returningUser(months = 25)
        Fixtures.pastSplash()
        return reopen()
    }

    /** Opens the chat again from the home screen. */
    private fun reopen(): AiChatActivity {
        Host.current!!.findViewById<View>(R.id.layout_search).performClick()
        Host.run()
        return Host.current as AiChatActivity
    }

    /**
     * Runs the app until the chat's navigation reaches `destination`.
     */
    private fun AiChatActivity.at(destination: Int) =
        Host.runUntil { findNavController(R.id.nav_ai_host).currentDestination!!.id == destination }

    private fun AiChatActivity.categories(): List<String> {
        val adapter = findViewById<RecyclerView>(R.id.recycle_cate).adapter as CategoryAdapter
        return (0 until adapter.itemCount).map { adapter.getItem(it).mName }
    }

    private fun AiChatActivity.tapCategory(name: String) {
        val list = findViewById<RecyclerView>(R.id.recycle_cate)
        // Waits until the category list has an adapter before reading its items.
        Host.runUntil { list.adapter != null }
        val index = categories().indexOf(name)
        list.scrollToPosition(index)
        Host.run()
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        at(R.id.nav_ai_enter)
    }

    private fun AiChatActivity.ask(text: String) {
        findViewById<EditText>(R.id.edit_search).setText(text)
        findViewById<View>(R.id.img_edit).performClick()
    }

    /** The reply buttons of the enter screen, once they are shown. */
    private fun AiChatActivity.buttons(): List<TextView> {
        val box = findViewById<LinearLayout>(R.id.layout_edit)
        // Waits for the reply buttons to be added, then returns them in layout order.
        Host.runUntil { box.childCount > 0 }
        return (0 until box.childCount).map { box.getChildAt(it) as TextView }
    }

    private fun AiChatActivity.tap(label: String) = buttons().first { it.text == label }.performClick()

    /** The device's speech engine, ready as it reports after binding. */
    private fun speech(): ShadowTextToSpeech {
        // Reports a successful init to the manager singleton itself, then reads its private engine
        // by reflection to inspect what was spoken.
        val manager = TextToSpeechManger.getInstance()
        manager.onInit(TextToSpeech.SUCCESS)
        return shadowOf(ReflectionHelpers.getField<TextToSpeech>(manager, "textToSpeech"))
    }

    @Test
    fun typedQuestionGetsTheAnswerWithItsRecordedPartsInOrder() {
        val chat = chat()

        // Only categories whose age range includes 25 months are offered, in server order.
        assertEquals(state.aiCategories.filter { 25 in it.ageStart..it.ageEnd }.map { it.name }, chat.categories())
        chat.tapCategory("수면")
        val hint = chat.findViewById<EditText>(R.id.edit_search).hint.toString()
        // The hint is one of the category's questions, quoted after the example prefix.
        assertTrue(state.aiQuestions.values.any { it.category == "수면" && hint == "예) \"${it.question}\"" })

        val sleep = question("잠들 때까지 너무 오래 걸려요")
        chat.ask(sleep.question)
        chat.at(R.id.nav_ai_answer)
        assertTrue(shown(sleep.answer).joinToString("") in Host.texts())

        // The parts play one after another; pausing holds the rest back until resumed.
        val play = chat.findViewById<CheckBox>(R.id.radio_play)
        // Waits for the first part to start, then pauses. Twenty seconds later no second part has
        // started; after resuming, the box unchecks once every part has played.
        Host.runUntil { played.size == 1 }
        Host.run()
        play.performClick()
        Host.run(Duration.ofSeconds(20))
        assertEquals(1, played.size)
        play.performClick()
        Host.runUntil { !play.isChecked }
        // The parts play in order, as 1.mp3 through `audioParts`.mp3 under the question's stream
        // key.
        assertEquals((1..sleep.audioParts).map { "/files/${sleep.streamKey}/$it.mp3" }, played.map { Uri.parse(it).path })

        chat.findViewById<View>(R.id.btn_reset).performClick()
        // The reset button closes the chat.
        assertTrue(chat.isFinishing)
    }

    @Test
    fun exampleQuestionOfTheFirstScreenOpensItsAnswer() {
        val chat = chat()
        val first = chat.findViewById<TextView>(R.id.text_top1)
        // Waits until the first example question has loaded.
        Host.runUntil { first.text.isNotEmpty() }
        val example = question(first.text.toString())

        chat.findViewById<View>(R.id.layout_text_1).performClick()
        chat.at(R.id.nav_ai_answer)
        assertTrue(shown(example.answer).joinToString("") in Host.texts())
        // The answer screen also shows the question's category.
        assertEquals(example.category, chat.findViewById<TextView>(R.id.text_cate).text)
    }

    @Test
    fun scenarioAsksItsFollowUpWhoseAnswerIsSpokenInFull() {
        val chat = chat()
        val engine = speech()
        val tantrum = question("마트에서 드러누워 떼를 써요")

        // "처음으로" among the follow-up buttons goes back to the categories.
        chat.tapCategory(tantrum.category)
        chat.ask(tantrum.question)
        // A scenario question offers yes, no and back-to-start buttons.
        assertEquals(listOf("네", "아니요", "처음으로"), chat.buttons().map { it.text.toString() })
        chat.tap("처음으로")
        chat.at(R.id.nav_ai_category)

        chat.tapCategory(tantrum.category)
        chat.ask(tantrum.question)
        chat.buttons()
        // The enter screen shows the answer lines and then the scenario's prompt, joined by
        // newlines.
        assertEquals((tantrum.answer + tantrum.scenario!!.prompt).joinToString("\n"),
            chat.findViewById<TextView>(R.id.text_home).text.toString())
        // The microphone is hidden while the follow-up buttons are shown.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.btn_mic).visibility)
        val before = engine.spokenTextList.size
        // A spoken answer needs no recorded part's address.
        Fixtures.server.drop += "POST api/v2/nlp/url"
        chat.tap("아니요")
        chat.at(R.id.nav_ai_answer)
        assertTrue(shown(tantrum.scenario!!.no).joinToString("") in Host.texts())
        Host.runUntil { !chat.findViewById<CheckBox>(R.id.radio_play).isChecked }
        // Only the sentences spoken after the tap are compared, and they are exactly the formatted
        // "no" answer.
        assertEquals(shown(tantrum.scenario!!.no), engine.spokenTextList.drop(before))
    }

    @Test
    fun spokenQuestionOffersTheClosestQuestionsToPick() {
        val chat = chat()
        chat.tapCategory("수면")

        chat.findViewById<View>(R.id.btn_mic).performClick()
        // Reads the manager's private recognizer and feeds it one recognized phrase.
        val recognizer = ReflectionHelpers.getField<SpeechRecognizer>(SpeechRecognizeManger.getInstance(), "recognizer")
        shadowOf(recognizer).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("아이가 낮잠을 통 안 자요"))
        })
        val offered = chat.buttons()
        assertEquals(3, offered.size)

        // Each button label is the category and the question on two lines; the pick is the first
        // one whose question has no scenario, so it opens a plain answer.
        val pick = offered.map { it to it.text.split("\n") }
            .first { (_, label) -> question(label[1]).let { it.category == label[0] && it.scenario == null } }
        pick.first.performClick()
        chat.at(R.id.nav_ai_answer)
        assertTrue(shown(question(pick.second[1]).answer).joinToString("") in Host.texts())
    }

    @Test
    fun answerAudioThatFailsResetsPlayAndLeavingBeforeItArrivesPlaysNothing() {
        val chat = chat()
        chat.tapCategory("수면")
        Fixtures.server.drop += "POST api/v2/nlp/url"
        chat.ask("잠들 때까지 너무 오래 걸려요")
        chat.at(R.id.nav_ai_answer)
        val play = chat.findViewById<CheckBox>(R.id.radio_play)
        // With the audio address request dropped, playback unchecks itself and the connection
        // toast is shown.
        Host.runUntil { !play.isChecked }
        assertEquals("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.", ShadowToast.getTextOfLatestToast())

        Fixtures.server.drop.clear()
        // The address reply is held until after the user has gone back, so nothing may play; an
        // empty `played` also shows the earlier failure played nothing.
        Fixtures.server.hold += "POST api/v2/nlp/url"
        play.performClick()
        Host.run()
        chat.findViewById<View>(R.id.img_back).performClick()
        Host.run()
        Fixtures.server.release()
        Host.run(Duration.ofSeconds(2))
        assertEquals(emptyList<String>(), played)
    }

    @Test
    fun leavingWhileAReplyIsAwaitedOrShownThrowsNothing() {
        // Everything in the block runs while exceptions are being collected, and the list must
        // stay empty.
        val crashes = Fixtures.crashes {
            // An example question's reply is in, and the chat closes while its dialog stays up.
            var chat = chat()
            val first = chat.findViewById<TextView>(R.id.text_top1)
            Host.runUntil { first.text.isNotEmpty() }
            chat.findViewById<View>(R.id.layout_text_1).performClick()
            // Half a second lets the reply arrive and its dialog show before the chat is finished.
            Host.run(Duration.ofMillis(500))
            chat.finish()
            Host.run(Duration.ofSeconds(3))

            // A typed question's reply comes after the chat closed.
            chat = reopen()
            chat.tapCategory("수면")
            // The typed question's reply is held until the chat has finished, then released and
            // given three seconds.
            Fixtures.server.hold += "POST api/v2/nlp"
            chat.ask("잠들 때까지 너무 오래 걸려요")
            Host.run()
            chat.finish()
            Host.run()
            Fixtures.server.release()
            Host.run(Duration.ofSeconds(3))
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}

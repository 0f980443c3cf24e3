/*
 * Drives MainActivity under Robolectric against Fixtures.server through the development tab: it
 * seeds tasks, sent tasks and saved videos straight into server.state, Room and filesDir, taps
 * views, advances app time with Host.run, and checks screens, toasts, server state and local
 * files. A call is made to fail by listing it in server.drop, or delayed by listing it in
 * server.hold until server.release(). Fixtures.crashes collects what is thrown inside its block,
 * and each such test expects an empty list once a held answer arrives after its screen was left.
 * Before each test the app is pointed at the server and given a fresh database; after each,
 * Host.clear() runs.
 */
package com.lanvitro.babymentalv2.devcheck

import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.innovattic.rangeseekbar.RangeSeekBar
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.data.dataBase.CounselTable
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.dialog.ChildDataUnregisteredDialog
import com.lanvitro.babymentalv2.tutorial.DevTutorialFragment
import host.Host
import host.installCamera
import host.pickVideo
import host.recordVideo
import host.textsUnder
import host.windowTexts
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Seed
import standin.Task
import standin.UserTask
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** The development check (J9 to J12): checklist by age, task videos, sending and deleting, free play. */
@RunWith(RobolectricTestRunner::class)
class DevCheckTest {
    private val server = Fixtures.server
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters rather than stored values: the activity and the DAO are looked up again on each use,
     * so they follow whatever Host and the database hold at that moment.
     */
    private val main get() = Host.current as MainActivity
    private val dao get() = AppDatabase.getInstance(app).userDao()

    @Before
    fun setUp() {
        Fixtures.useServer()
        Fixtures.freshDatabase()
    }

    @After
    fun tearDown() = Host.clear()

    @Test
    fun devTabOpensTheTutorialUntilNeverThenTheTasksOfTheChildsAge() {
        // With pastTutorial false, no "devTutorial" preference is written, so the first tap on the
        // tab lands on the tutorial.
        val (user, child) = start(pastTutorial = false)
        val (answered, waiting, free) = tasksOf(24)
        sent(user, child, answered, reply = "잘 따라 하고 있어요.")
        sent(user, child, waiting)

        tap(R.id.nav_dev_check)
        assertTrue(screen() is DevTutorialFragment)
        // The "never" text is tapped on page 4. Once tapped, the "devTutorial" preference is set,
        // and the tab opens the task list from then on, which the home-and-back trip below checks.
        tap(R.id.radio_page_4)
        tap(R.id.text_never)

        assertNotNull(app.getSharedPreferences("TutorialInfo", 0).getString("devTutorial", null))
        assertTrue(screen() is DevCheckFragment)
        assertEquals(listOf(answered.title, waiting.title, free.title), titles())
        assertTrue("답변 완료" in textsUnder(row(R.id.recycler_dev_check, answered.title)))
        assertTrue("답변 대기" in textsUnder(row(R.id.recycler_dev_check, waiting.title)))

        tap(R.id.nav_home)
        tap(R.id.nav_dev_check)
        assertTrue(screen() is DevCheckFragment)
    }

    @Test
    fun monthStripCountsTheRangeHoldingTheChildsAge() {
        // A 25-month child falls in the 24~26 range, and one of that month's three tasks is sent,
        // so the highlighted strip entry reads "24~26개월" and "(1/3)".
        val (user, child) = start(months = 25)
        sent(user, child, tasksOf(24)[0])
        tap(R.id.nav_dev_check)
        assertEquals(listOf("24~26개월", "(1/3)"), selectedMonths())

        // Tapping another month moves the highlight there and swaps the list to that month's
        // tasks; none of month 23's three are sent, so the count reads (0/3).
        tap(row(R.id.recycler_dev_month, "23개월").findViewById(R.id.root))
        assertEquals(listOf("23개월", "(0/3)"), selectedMonths())
        assertEquals(tasksOf(23).map { it.title }, titles())
    }

    @Test
    fun aTaskListThatFailsIsReportedAndOneThatComesAfterLeavingIsDropped() {
        val crashes = Fixtures.crashes {
            start()
            // A dropped task-list call must end in the server-problem toast, not a crash.
            server.drop += "GET api/v2/user/child/tasks"
            tap(R.id.nav_dev_check)
            assertEquals("서버와의 문제가 발생하였습니다.", ShadowToast.getTextOfLatestToast())

            server.drop.clear()
            // This time the answer is held, and the user leaves for home before release. Running
            // one more second lets the late answer arrive after the list screen is gone, and
            // crashes must stay empty.
            server.hold += "GET api/v2/user/child/tasks"
            reopenDevTab()
            tap(R.id.nav_home)
            server.release()
            Host.run(Duration.ofSeconds(1))
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun unregisteredChildDialogShowsAtMostOnceInSevenDays() {
        start(withChild = false)
        tap(R.id.nav_dev_check)
        val dialog = ShadowDialog.getLatestDialog() as ChildDataUnregisteredDialog
        // Both buttons are tapped in turn. After that the dialog is closed, and today's date is
        // stored under "childRegDialogDate".
        tap(dialog.findViewById(R.id.btn_left))
        tap(dialog.findViewById(R.id.btn_right))
        assertFalse(dialog.isShowing)
        val login = app.getSharedPreferences("LoginInfo", 0)
        assertEquals(LocalDate.now().toString(), login.getString("childRegDialogDate", null))

        reopenDevTab()
        // getShownDialogs counts every dialog shown so far, so 1 means reopening on the same day
        // showed nothing new.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ChildDataUnregisteredDialog })

        // Moving the stored date 35 days back makes the next visit show the dialog a second time.
        login.edit().putString("childRegDialogDate", LocalDate.now().minusDays(35).toString()).commit()
        reopenDevTab()
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is ChildDataUnregisteredDialog })
    }

    @Test
    fun filterNarrowsTheList() {
        val (user, child) = start()
        val (five, twentyFour) = tasksOf(5) to tasksOf(24)
        // Three sent tasks: five[0] waiting, five[1] answered, twentyFour[0] waiting.
        sent(user, child, five[0])
        sent(user, child, five[1], reply = "좋아요.")
        sent(user, child, twentyFour[0])
        tap(R.id.nav_dev_check)

        tap(R.id.img_filter)
        val dialog = ShadowDialog.getLatestDialog() as FilterDialog
        // The "ready" box keeps only waiting tasks. Dragging the seek bar's right end to its
        // middle lowers the top age below 24. Worked through: five[0] is waiting and 5 months, so
        // it stays; five[1] is answered, so it goes; twentyFour[0] is older than the new end age,
        // so it goes.
        tap(dialog.findViewById(R.id.checkbox_ready))
        val seek = dialog.findViewById<RangeSeekBar>(R.id.seek_birth)
        drag(seek, seek.width - 1f, seek.width / 2f)
        tap(dialog.findViewById(R.id.img_close))

        val months = dialog.filterInfo
        assertTrue(months.endAge in 6..23)
        assertEquals(listOf(five[0].title), titles())
        // The chips under the list show the chosen state and the age range, which starts at 3 and
        // ends at the dialog's endAge.
        assertEquals(listOf("답변 대기", "3~${months.endAge}개월"), rows(R.id.recycler_filter).flatMap { textsUnder(it) })
    }

    @Test
    fun pickAVideoForATaskAndSaveItWithAComment() {
        val (_, child) = start()
        val task = tasksOf(24)[0]
        tap(R.id.nav_dev_check)
        tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
        assertTrue(screen() is DevExampleFragment)
        // The example screen plays the task's example file from the server, compared by URI path.
        assertEquals(exampleUrl(task), playing(main.findViewById(R.id.player_view)))

        tap(R.id.btn_camera)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery))
        // A 30-second gallery pick is within the one-minute limit, so the app moves on to the save
        // screen.
        Host.pickVideo(video("gallery"), 30_000)
        Host.run(Duration.ofSeconds(1))
        assertTrue(screen() is DevSaveVideoFragment)

        val comment = main.findViewById<EditText>(R.id.edit_content)
        comment.setText("블록을 쌓았어요!!")
        // The first save is refused with the prompt for a comment, and no Room row is written.
        tap(R.id.btn_save)
        assertEquals("영상에 대한 코멘트를 남겨주세요.", ShadowToast.getTextOfLatestToast())
        assertNull(dao.getVideoPath(task.id, child))

        comment.setText("블록을 잘 쌓았어요!!")
        tap(R.id.btn_save)
        // Saving happens asynchronously, so the test waits for the video screen showing the saved
        // comment before reading Room.
        runUntil { screen() is DevVideoFragment && text(R.id.text_content) == "블록을 잘 쌓았어요!!" }
        val name = dao.getVideoPath(task.id, child)!!
        assertEquals("블록을 잘 쌓았어요!!", dao.getUserComment(task.id, child))
        // The saved mp4 is a byte copy of the picked file. Its thumbnail sits next to it, under
        // the same name with "jpg" for "mp4", and is not empty.
        assertArrayEquals(video("gallery").readBytes(), File(app.filesDir, name).readBytes())
        assertTrue(File(app.filesDir, name.replace("mp4", "jpg")).length() > 0)
        assertTrue(screen() is DevVideoFragment)
        assertEquals("블록을 잘 쌓았어요!!", text(R.id.text_content))

        // The count of receivers for the volume-change broadcast is taken before the example
        // dialog opens. After the dialog closes the count must be back to this value, so anything
        // its player registered must be unregistered again.
        val volumeReceivers = { shadowOf(app).getReceiversForIntent(Intent("android.media.VOLUME_CHANGED_ACTION")).size }
        val receivers = volumeReceivers()
        tap(R.id.layout_example)
        val example = ShadowDialog.getLatestDialog()
        assertTrue(textsUnder(example.window!!.decorView).containsAll(listOf(task.title, task.description)))
        assertEquals(exampleUrl(task), playing(example.findViewById(R.id.player_view)))
        // Back closes the example and releases its player.
        example.onBackPressed()
        Host.run()
        assertEquals(receivers, volumeReceivers())
    }

    @Test
    fun exampleScreenReportsAFailedExampleDropsALateOneAndRefusesVideosItCannotMeasure() {
        val crashes = Fixtures.crashes {
            start()
            val task = tasksOf(24)[0]
            tap(R.id.nav_dev_check)
            // A dropped example call gives its own failure toast, yet the screen still refuses
            // unmeasurable picks as usual.
            server.drop += "GET api/v2/user/child/task/example"
            tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
            assertEquals("죄송합니다. 예시 영상을 불러오는데 실패하였습니다.", ShadowToast.getTextOfLatestToast())
            pickUnmeasurableVideos()

            server.drop.clear()
            // Opening the example with its answer held and going back before release must leave
            // the late answer with nothing to crash on.
            server.hold += "GET api/v2/user/child/task/example"
            tap(R.id.img_back)
            tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
            tap(R.id.img_back)
            server.release()
            Host.run(Duration.ofSeconds(1))
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun videosOverSixtySecondsAreRefused() {
        start()
        Host.installCamera()
        tap(R.id.nav_dev_check)
        tap(row(R.id.recycler_dev_check, tasksOf(24)[1].title).findViewById(R.id.root))

        tap(R.id.btn_camera)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_camera))
        // Duration boundary: a 61 000 ms recording is refused and the example screen stays, while
        // 60 999 ms below is accepted.
        Host.recordVideo(video("long"), 61_000)
        Host.run()
        assertEquals("1분 이하의 영상만 업로드 가능합니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen() is DevExampleFragment)

        tap(R.id.btn_camera)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_camera))
        Host.recordVideo(video("short"), 60_999)
        Host.run()
        assertTrue(screen() is DevSaveVideoFragment)
        // On the save screen the repeat control picks again, and refusals there use the "exceeded
        // one minute" text.
        pickUnmeasurableVideos(R.id.exo_repeat, "선택하신 영상이 1분을 초과하였습니다.")

        tap(R.id.exo_repeat)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery))
        // A 75-second re-pick is refused, and filesDir keeps exactly one mp4, still holding the
        // short video's bytes.
        Host.pickVideo(video("longer"), 75_000)
        Host.run()
        assertEquals("선택하신 영상이 1분을 초과하였습니다.", ShadowToast.getTextOfLatestToast())
        val kept = app.filesDir.listFiles()!!.single { it.name.endsWith(".mp4") }
        assertArrayEquals(video("short").readBytes(), kept.readBytes())
    }

    @Test
    fun sendASavedVideoSeeTheReplyThenDeleteItAndALocalOne() {
        val (_, child) = start()
        val (task, other) = tasksOf(24)
        // Two unsent videos saved in an earlier session. Only task is sent, and both are deleted
        // later.
        val name = saved(task, child, "공을 굴려서 주고받아요")
        val otherName = saved(other, child, "계단을 내려가요 천천히")
        tap(R.id.nav_dev_check)

        tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
        assertTrue(screen() is DevVideoFragment)
        // Fullscreen opens in a dialog, and tapping its own fullscreen control returns. The player
        // view must then sit in layout_video again.
        tap(R.id.exo_fullscreen)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exo_fullscreen))
        assertEquals(R.id.layout_video, (main.findViewById<View>(R.id.player_view).parent as View).id)

        tap(R.id.btn_send)
        runUntil { "영상을 성공적으로 보냈어요!" in Host.windowTexts() }
        // Sending creates one user task holding the comment as its message. The video and
        // thumbnail are uploaded byte for byte under the keys the task records.
        val ut = server.state.userTasks.values.single { it.taskId == task.id && it.childId == child }
        assertEquals(listOf("공을 굴려서 주고받아요"), ut.messages.map { it.text })
        assertArrayEquals(File(app.filesDir, name).readBytes(), server.state.files.getValue("files/${ut.videoKey}").bytes)
        assertArrayEquals(File(app.filesDir, name.replace("mp4", "jpg")).readBytes(), server.state.files.getValue("files/${ut.thumbKey}").bytes)
        assertTrue(dao.getIsUploaded(task.id, child))
        assertTrue("영상을 성공적으로 보냈어요!" in Host.windowTexts())
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_send).visibility)
        assertEquals("아직 상담사님의 답변이 도착하지 않았습니다.", text(R.id.text_prof_content))

        // A reply added on the server shows on the next visit: the list marks the task answered,
        // and the video screen shows the reply text.
        server.state.replyToTask(ut.id, "아주 잘하고 있어요.")
        reopenDevTab()
        assertTrue("답변 완료" in textsUnder(row(R.id.recycler_dev_check, task.title)))
        tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
        assertEquals("아주 잘하고 있어요.", text(R.id.text_prof_content))

        // Deleting a sent video removes both the server's user task and the Room row, then returns
        // to the list.
        tap(R.id.text_remove)
        confirm()
        assertNull(server.state.userTasks[ut.id])
        assertNull(dao.getVideoPath(task.id, child))
        assertTrue(screen() is DevCheckFragment)

        tap(row(R.id.recycler_dev_check, other.title).findViewById(R.id.root))
        // Deleting a video that was never sent removes its Room row and its file in filesDir.
        tap(R.id.text_remove)
        confirm()
        assertNull(dao.getVideoPath(other.id, child))
        assertFalse(File(app.filesDir, otherName).exists())
    }

    @Test
    fun aSendOverAFailingNetworkEndsWithoutAProgressOrAHalfSentTaskAndLeavingStopsIt() =
        sendOverAFailingNetwork(tasksOf(24)[0], R.id.btn_send, "POST api/v2/user/child/task", "POST api/v2/upload/url", "PUT files/")

    @Test
    fun aFreePlaySendOverAFailingNetworkEndsWithoutAProgressOrAHalfSentTaskAndLeavingStopsIt() =
        sendOverAFailingNetwork(tasksOf(24).single { it.isFreePlay }, R.id.btn_camera,
            "POST api/v2/user/child/task", "POST api/v2/upload/url", "PUT files/", "PUT api/v2/user/child/task/video")

    @Test
    fun sentVideosThatCannotBeFetchedAreReported() {
        val crashes = Fixtures.crashes {
            val (user, child) = start()
            val sentTasks = listOf(tasksOf(24)[0], tasksOf(24).single { it.isFreePlay })
            sentTasks.forEach { sent(user, child, it) }
            tap(R.id.nav_dev_check)
            server.drop += "GET api/v2/user/child/task/video"
            // Two passes over both sent tasks. The first drops the video call; the second answers
            // it, but the server has no user tasks by then. Each open must end in the same failure
            // toast.
            for (refused in listOf(false, true)) {
                // Then deleted on the server since the list came, and with no copy on the device.
                if (refused) server.state.userTasks.clear()
                for (task in sentTasks) {
                    ShadowToast.reset()
                    tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
                    assertEquals("영상을 불러오는데 실패하였습니다.", ShadowToast.getTextOfLatestToast())
                    tap(R.id.img_back)
                }
                server.drop.clear()
            }
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun recordAFreePlayAndSendIt() {
        val (_, child) = start()
        Host.installCamera()
        val free = tasksOf(24).single { it.isFreePlay }
        tap(R.id.nav_dev_check)
        tap(row(R.id.recycler_dev_check, free.title).findViewById(R.id.root))
        assertTrue(screen() is DevFreeExampleFragment)
        pickUnmeasurableVideos()

        tap(R.id.btn_camera)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_camera))
        Host.recordVideo(video("play"), 20_000)
        Host.run()
        main.findViewById<EditText>(R.id.edit_content).setText("공놀이를 제일 좋아해요")
        tap(R.id.btn_save)
        runUntil { screen() is DevFreePlayFragment && text(R.id.text_content) == "공놀이를 제일 좋아해요" }
        assertTrue(screen() is DevFreePlayFragment)
        assertEquals("공놀이를 제일 좋아해요", text(R.id.text_content))
        tap(R.id.exo_fullscreen)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exo_fullscreen))
        assertEquals(R.id.layout_video, (main.findViewById<View>(R.id.player_view).parent as View).id)

        tap(R.id.layout_example)
        assertTrue(textsUnder(ShadowDialog.getLatestDialog().window!!.decorView).contains(free.description))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.example_video_close))

        tap(R.id.btn_camera)
        runUntil { dao.getIsUploaded(free.id, child) }
        val ut = server.state.userTasks.values.single { it.taskId == free.id && it.childId == child }
        assertArrayEquals(video("play").readBytes(), server.state.files.getValue("files/${ut.videoKey}").bytes)
        assertNull(ut.thumbKey)
        assertTrue(dao.getIsUploaded(free.id, child))
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_camera).visibility)
    }

    /**
     * A returning user with a child of [months] (or, without one, one who skipped adding a child),
     * who once told the development tutorial "never"; the app started on its main screen.
     */
    private fun start(months: Int = 25, pastTutorial: Boolean = true, withChild: Boolean = true): Pair<Int, Int> {
        // The pair returned from Fixtures.returningUser is handed back as is; the tests
        // destructure it as user and child ids.
        val ids = Fixtures.returningUser(months = months)
        if (!withChild) {
            server.state.children.clear()
            // A child_id of -1 in "ChildInfo" goes with the cleared server children. Both are set
            // before pastSplash starts the app, so the app reads them at start.
            app.getSharedPreferences("ChildInfo", 0).edit().putInt("child_id", -1).commit()
        }
        if (pastTutorial) Fixtures.tutorialSeen("devTutorial")
        Fixtures.pastSplash()
        return ids
    }

    /** Picks from the gallery through [button] a video with no length and one the device cannot read: both are refused with [refusal]. */
    private fun pickUnmeasurableVideos(button: Int = R.id.btn_camera, refusal: String = "1분 이하의 영상만 업로드 가능합니다.") {
        // The screen is remembered so both refusals can be checked to leave the very same fragment
        // instance in place, compared by identity.
        val shown = screen()
        for (readable in listOf(true, false)) {
            ShadowToast.reset()
            tap(button)
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery))
            // A null length with a readable file, then an unreadable file. Both must give the
            // refusal text.
            Host.pickVideo(video("unmeasured"), null, readable)
            Host.run()
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
            assertTrue(screen() === shown)
        }
    }

    /**
     * Opens [task]'s saved video with its comments unanswered (the saved comment shows), then sends it
     * through [send] with each of [calls] unanswered in turn: each send ends in a failure report (a
     * toast, or the dialog of a task taken back), with no progress left and nothing sent. Last, it
     * leaves while the sent video's registration is held, and the late answer ends nothing.
     */
    private fun sendOverAFailingNetwork(task: Task, send: Int, vararg calls: String) {
        // Dropping the messages call first means the video screen shows the saved comment without
        // an answer.
        val crashes = Fixtures.crashes {
            val (_, child) = start()
            saved(task, child, "공을 굴려서 주고받아요")
            tap(R.id.nav_dev_check)
            server.drop += "GET api/v2/user/child/task/messages"
            tap(row(R.id.recycler_dev_check, task.title).findViewById(R.id.root))
            assertEquals("공을 굴려서 주고받아요", text(R.id.text_content))
            for (call in calls) {
                server.drop.clear()
                // Only one call is dropped at a time. The drop list is cleared before each, so
                // earlier calls in the list succeed and the failure lands at a later step of the
                // send.
                server.drop += call
                ShadowToast.reset()
                tap(send)
                // Either report counts: the failure toast, or the "send error" dialog text in any
                // window.
                val reported = { ShadowToast.getTextOfLatestToast() == "전송에 실패하였습니다." || "전송 오류 발생" in Host.windowTexts() }
                runUntil(reported)
                assertTrue(call, reported())
                assertFalse("업로드중입니다" in Host.windowTexts())
                assertTrue(server.state.userTasks.isEmpty())
                ShadowDialog.getLatestDialog().dismiss()
            }
            server.drop.clear()
            server.hold += "PUT api/v2/user/child/task/video"
            tap(send)
            // Waits until an upload key of the form "files/task_<user task id>_" exists, which
            // means the file reached the server. The PUT that registers the video is still held,
            // and the user leaves before its answer.
            runUntil { server.state.userTasks.values.any { ut -> server.state.files.keys.any { it.startsWith("files/task_${ut.id}_") } } }
            tap(R.id.nav_home)
            server.release()
            Host.run(Duration.ofSeconds(1))
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** The path of [task]'s example video on the server. */
    private fun exampleUrl(task: Task) = "/files/${task.exampleVideoKey}"

    /** The path of what a player was handed to play. */
    private fun playing(view: PlayerView) = view.player!!.currentMediaItem!!.playbackProperties!!.uri.path

    /**
     * Tasks whose ageStart equals month, in the order the server's map yields them.
     */
    private fun tasksOf(month: Int): List<Task> = server.state.tasks.values.filter { it.ageStart == month }

    /** [task] sent from the app earlier, with a video, and answered when [reply] is given. */
    private fun sent(user: Int, child: Int, task: Task, reply: String? = null) = synchronized(server.state) {
        val ut = UserTask(server.state.nextId("userTask"), user, child, task.id).apply { videoKey = "task_$id.mp4" }
        server.state.userTasks[ut.id] = ut
        if (reply != null) server.state.replyToTask(ut.id, reply)
    }

    /** A video saved with [comment] for [task] in an earlier session and not sent: its file, thumbnail and Room row. */
    private fun saved(task: Task, child: Int, comment: String): String {
        // The fixed date in the name follows the task_<id>_… pattern the app's saved files use.
        // The thumbnail bytes are copied from the task's example thumbnail on the server.
        val name = "task_${task.id}_2024-05-01_10:00:00.mp4"
        video(name).copyTo(File(app.filesDir, name))
        File(app.filesDir, name.replace("mp4", "jpg")).writeBytes(server.state.files.getValue("files/${task.exampleThumbKey}").bytes)
        dao.insertCounsel(CounselTable(0, child, task.id, false, false, false, task.ageStart, task.title, name, comment, 0, 0))
        return name
    }

    /** A small video file on the device, outside the app's files. */
    private fun video(label: String): File =
        File(app.dataDir, "device/$label.mp4").apply { if (!exists()) { parentFile!!.mkdirs(); writeBytes(Seed.placeholderVideo(label)) } }

    /**
     * The fragment on show is the first child of the nav host.
     */
    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]

    /**
     * Every tap is followed by one second of app time, so posted work and answers from the server
     * can complete before the next check.
     */
    private fun tap(view: View) {
        view.performClick()
        Host.run(Duration.ofSeconds(1))
    }

    private fun tap(id: Int) = tap(main.findViewById<View>(id))

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Lets the app run until [done], for at most 20 s of app time. */
    private fun runUntil(done: () -> Boolean) {
        repeat(20) { if (!done()) Host.run(Duration.ofSeconds(1)) }
    }

    private fun reopenDevTab() {
        tap(R.id.nav_home)
        tap(R.id.nav_dev_check)
    }

    private fun confirm() {
        // The positive button of the latest AlertDialog. Together with tap this gives two seconds
        // of app time.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        Host.run(Duration.ofSeconds(1))
    }

    private fun rows(recycler: Int): List<View> = main.findViewById<RecyclerView>(recycler).children.toList()

    /** The row at [position] of a list, scrolled into view. */
    private fun rowAt(recycler: Int, position: Int): View {
        val list = main.findViewById<RecyclerView>(recycler)
        // RecyclerView only binds rows near the view, so the position is scrolled to and laid out
        // first. Otherwise findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position)
        Host.run()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun row(recycler: Int, text: String): View =
        (0 until main.findViewById<RecyclerView>(recycler).adapter!!.itemCount).asSequence().map { rowAt(recycler, it) }.first { text in textsUnder(it) }

    /** The titles of the development list, row by row. */
    private fun titles(): List<String> = (0 until main.findViewById<RecyclerView>(R.id.recycler_dev_check).adapter!!.itemCount)
        .map { rowAt(R.id.recycler_dev_check, it).findViewById<TextView>(R.id.text_title).text.toString() }

    /** The texts of the month strip's highlighted rows. */
    private fun selectedMonths(): List<String> =
        rows(R.id.recycler_dev_month).filter { it.findViewById<View>(R.id.text_progress).visibility == View.VISIBLE }.flatMap { textsUnder(it) }

    private fun drag(view: View, fromX: Float, toX: Float) {
        // Sends down, move and up as three events with the same time stamp, at half the view's
        // height, so the bar sees one drag from fromX to toX.
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, view.height / 2f, 0))
        }
    }
}

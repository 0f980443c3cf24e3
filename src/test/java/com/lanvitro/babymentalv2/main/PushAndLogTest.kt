/*
 * Robolectric tests that drive the app through Host against the Fixtures server. The first
 * delivers a push for an answered task and follows its notification. The second opens a task from
 * the development check list and checks the usage log that is sent when the main screen closes.
 * setUp points the app at the server and resets the database, and tearDown clears Host between
 * tests.
 */
package com.lanvitro.babymentalv2.main

import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.SplashActivity
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.data.dataBase.CounselTable
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushAndLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Fixtures.useServer()
        Fixtures.freshDatabase()
    }

    @After
    fun tearDown() = Host.clear()

    @Test
    fun answeredTaskPushMarksTheTaskAndItsNotificationOpensTheSplash() {
        val dao = AppDatabase.getInstance(app).userDao()
        // The task row must exist before the push arrives, and its task 12 and child 3 match the
        // push's task_id and child_id.
        dao.insertCounsel(CounselTable(0, 3, 12, false, true, false, 25, "까꿍 놀이", "task_12.mp4", "잘 웃어요", null, 0))

        Host.push(mapOf("service" to "user_child_task", "child_id" to "3", "task_id" to "12", "title" to "까꿍 놀이"))

        // The push must mark the task in the database and also set the UserInfo flag keyed
        // isDevCheck_<task>_<child>.
        assertTrue(dao.getIsCounsel(12, 3))
        assertTrue(app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("isDevCheck_12_3", false))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("babyMental_id", notification.channelId)
        assertEquals("까꿍 놀이 발달보기 답변이 올라왔어요!", shadowOf(notification).contentText)
        // Sending the content intent only queues the launch, so Host.run is needed before the
        // current activity is read.
        notification.contentIntent.send()
        Host.run()
        assertEquals(SplashActivity::class.java, Host.current!!.javaClass)
    }

    @Test
    fun closingTheMainScreenSendsTheLogOfTheTasksOpened() {
        val (userId, childId) = Fixtures.returningUser(months = 25)
        Fixtures.tutorialSeen("devTutorial")
        Fixtures.pastSplash()
        val main = Host.current!!
        Host.click(R.id.nav_dev_check)
        Host.run(Duration.ofSeconds(1))
        val row = main.findViewById<RecyclerView>(R.id.recycler_dev_check).findViewHolderForAdapterPosition(0)!!.itemView
        val title = row.findViewById<android.widget.TextView>(R.id.text_title).text.toString()
        row.findViewById<android.view.View>(R.id.root).performClick()
        Host.run(Duration.ofSeconds(1))

        // finish is called twice on the same screen, yet the assertion below expects exactly one
        // log on the server.
        main.finish()
        main.finish()
        Host.run(Duration.ofSeconds(1), 3000)

        val log = Fixtures.server.state.usageLogs.single()
        // services is 1 because exactly one task was opened before the screen closed.
        assertEquals(listOf(userId, childId, 1), listOf(log.userId, log.childId, log.services))
        assertTrue(log.json.contains("\"DevTask\"") && log.json.contains("\"Name\":\"$title\""))
    }
}

package com.lanvitro.babymentalv2

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.main.MainActivity
import host.Host
import host.MediaStoreProvider
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The app pointed at the stand-in server, and the state a returning user left behind. */
object Fixtures {
    val server: StandInServer get() = StandInServer.shared()

    /** Points the app at the stand-in server, with nothing stored there but its seed. */
    fun useServer() {
        System.setProperty("babymental.server", server.url)
        // ApiHelper keeps the hosts of its first construction; rebuild it if those were another server's.
        if (ApiHelper.instance?.BABY_MENTAL_URL?.startsWith(server.url) == false) ApiHelper.instance = null
        server.reset()
    }

    /** A birth date that makes a child [months] months old in the app's 30-day months. */
    fun birthFor(months: Int): String = LocalDate.now(ZoneId.of("Asia/Seoul")).minusDays(months * 30L + 10).toString()

    /**
     * A user who signed in with Kakao, set a nickname, passed the intro and terms and has one child
     * of [months] months: stored on the server and in the app's preferences as onboarding leaves
     * them. Returns the user's and the child's ids.
     */
    fun returningUser(nickname: String = "하늘맘", months: Int = 25): Pair<Int, Int> {
        val user = server.state.addUser("kakao-returning").apply { nickName = nickname; email = "mom@example.com" }
        val child = server.state.addChild(user.id, "콩이", birthFor(months))
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit().putBoolean("isBeforeLogin", true)
            .putBoolean("didProfileSet", true).putBoolean("didIntroduce", true).putBoolean("didAgree", true).commit()
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putInt("user_id", user.id)
            .putString("name", nickname).putString("email", user.email).commit()
        app.getSharedPreferences("ChildInfo", Context.MODE_PRIVATE).edit().putInt("child_id", child.id).commit()
        return user.id to child.id
    }

    /** A picture on the device: a small JPEG listed by the media store. */
    fun picture(name: String): File {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        FileOutputStream(file).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        MediaStoreProvider.images += file
        return file
    }

    /** Closes and forgets the Room database an earlier test opened (the app keeps one per process). */
    fun freshDatabase() {
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
    }

    /** Launches the app, optionally opening [link], and runs past the splash; returns where it landed. */
    fun pastSplash(link: Uri? = null): Activity {
        Host.launch(link)
        Host.run(Duration.ofSeconds(4))
        return Host.current!!
    }

    /** Stores the date a tutorial's "never" stores under [key], so its tab opens its screen directly. */
    fun tutorialSeen(key: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences("TutorialInfo", Context.MODE_PRIVATE).edit().putString(key, "2024-01-01").commit()

    /** What [steps] threw on any thread, the main looper's included: each would end the app on a device. */
    fun crashes(steps: () -> Unit): List<Throwable> {
        val crashes = CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            steps()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        return crashes
    }

    /** Taps [button] once for each step with its request dropped: the progress closes and the step's message shows. */
    fun failEachStep(button: Int, vararg steps: Pair<String, String>) {
        for ((call, message) in steps) {
            server.drop += call
            ShadowToast.reset()
            Host.click(button)
            Host.run(Duration.ofSeconds(2), 3000)
            assertEquals(call, message, ShadowToast.getTextOfLatestToast())
            assertFalse(call, ShadowDialog.getLatestDialog().isShowing)
            server.drop.clear()
        }
    }

    /** Opens the picture picker from the profile picture and picks the device's first picture. */
    fun pickPicture() {
        Host.click(R.id.img_profile)
        Host.run()
        val picker = Host.current!!.findViewById<View>(R.id.fragment_root)
        picker.findViewById<RecyclerView>(R.id.recycler_img).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_profile).performClick()
        picker.findViewById<View>(R.id.text_save).performClick()
        Host.run()
    }

    /** Picks [date] in the birth date's picker. */
    fun pickBirth(date: LocalDate) {
        Host.click(R.id.edit_birth)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        Host.run()
    }
}

/** The main screen's current destination. */
fun MainActivity.destination() = navController.currentDestination!!.id

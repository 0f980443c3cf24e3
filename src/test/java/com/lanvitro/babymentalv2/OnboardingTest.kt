package com.lanvitro.babymentalv2

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.init.InitActivity
import com.lanvitro.babymentalv2.main.AgreeContentsActivity
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ServiceContentsActivity
import com.lanvitro.babymentalv2.main.PrivacyContentsActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity
import host.Host
import host.Host.click
import host.Host.type
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * The server's state is read after each flow to check what the app stored there.
     */
    private val server = Fixtures.server

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    @Test
    fun freshInstallAsksPermissionsThenShowsLogin() {
        // Host.launch returns the splash, which is kept to check its texts, the permissions it
        // requested and that it finishes.
        val splash = Host.launch()
        Host.run()
        assertTrue(Host.texts(splash).contains("Ver.1.1.34"))
        // The splash's last permission request must include both audio recording and camera.
        val asked = shadowOf(splash).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO) && asked.contains(Manifest.permission.CAMERA))

        Host.grantPermissions()
        Host.run(Duration.ofSeconds(4))

        assertEquals(LoginKakaoActivity::class.java, Host.current!!.javaClass)
        // The splash must finish once it has routed to login.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun newUserSignsInSetsProfileAndAddsChildThenLandsOnMain() {
        // A picture has to exist before the picker opens, since pickPicture taps the first entry
        // of its list.
        Fixtures.picture("first-photo.jpg")
        Host.launch()
        Host.run()
        Host.grantPermissions()
        Host.run(Duration.ofSeconds(4))

        // The tap signs in, and the user this creates on the server is then found by its snsId.
        click(R.id.btn_fake)
        // A Duration plus 3000 gives the sign-in requests time to finish before the landing screen
        // is checked.
        Host.run(Duration.ofSeconds(1), 3000)
        val user = server.state.users.values.single { it.snsId == "1000000001" }
        assertEquals(ProfileUploadActivity::class.java, Host.current!!.javaClass)
        assertEquals("a new user has no picture to load", null, ShadowToast.getTextOfLatestToast())

        Fixtures.pickPicture()
        type(R.id.edit_nickname, "새봄맘")
        click(R.id.btn_send)
        Host.run(Duration.ofSeconds(2), 3000)
        assertEquals("새봄맘", user.nickName)
        // The profile picture must be uploaded under files/ plus the key saved on the user.
        assertTrue(server.state.files.containsKey("files/${user.profileKey}"))

        assertEquals(InitActivity::class.java, Host.current!!.javaClass)
        // The intro pager jumps to its third page, and text_never is tapped there to leave the
        // intro.
        Host.current!!.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        Host.run()
        click(R.id.text_never)
        Host.run()

        // Each terms text is opened and closed with button_positive before button_next, and the
        // service text's WebView must load the policy address it is given.
        click(R.id.textview_service_contents)
        Host.run()
        assertEquals(ServiceContentsActivity::class.java, Host.current!!.javaClass)
        assertEquals("http://policy.example/goi/useragreement/index_kr", shadowOf(Host.current!!.findViewById<WebView>(R.id.webview_service_contents)).lastLoadedUrl)
        click(R.id.button_positive)
        Host.run()
        click(R.id.textview_privacy_contents)
        Host.run()
        assertEquals(PrivacyContentsActivity::class.java, Host.current!!.javaClass)
        click(R.id.button_positive)
        Host.run()
        click(R.id.button_next)
        Host.run()

        assertEquals(AddBabyActivity::class.java, Host.current!!.javaClass)
        type(R.id.edit_name, "콩이")
        // This date uses the system zone, unlike Fixtures.birthFor, which uses Asia/Seoul.
        val birth = LocalDate.now().minusMonths(14)
        Fixtures.pickBirth(birth)
        // The two radio picks are checked through the gender and relation stored on the child
        // below.
        click(R.id.rb22)
        click(R.id.rbR11)
        Fixtures.pickPicture()
        click(R.id.btn_save)
        Host.run(Duration.ofSeconds(2), 3000)

        val child = server.state.children.values.single { it.userId == user.id }
        assertEquals(listOf("콩이", birth.toString(), "여", "엄마"), listOf(child.name, child.birth, child.gender, child.relation))
        assertTrue(server.state.files.containsKey("files/${child.profileKey}"))
        assertEquals(MainActivity::class.java, Host.current!!.javaClass)
        // Saving the first child also makes it the main child in the app's preferences.
        assertEquals(child.id, ChildPreferenceHelper.mainChildId)

        // Relaunching after Host.clear shows that finished onboarding sends the splash straight to
        // MainActivity.
        Host.clear()
        Fixtures.pastSplash()
        assertEquals(MainActivity::class.java, Host.current!!.javaClass)
    }

    @Test
    fun mainScreenLoadsTheMainChildAndLeavesOnASecondBack() {
        // The server's main child is cleared, so the main screen has to choose one and must pick
        // the only child.
        val (userId, childId) = Fixtures.returningUser("haneul", months = 25)
        server.state.users.getValue(userId).mainChildId = null
        Fixtures.pastSplash()
        Host.run(Duration.ofSeconds(1))

        val main = Host.current!!
        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(Host.texts().contains("안녕하세요, haneul님"))
        // The third value is the child's age in months, 25 as returningUser was given.
        val kid = KidsCreator(main).geKidsInfo()
        assertEquals(listOf(childId, "콩이", "25"), listOf(kid.childId, kid.childName, kid.childBirth))
        // Opening the main screen must have stored a token on the user that starts with fcm-.
        assertTrue(server.state.users.getValue(userId).fcmToken!!.startsWith("fcm-"))
        assertEquals(childId, server.state.users.getValue(userId).mainChildId)

        // Back on the main screen ends in finish(); Robolectric's platform does not call it for back.
        main.finish()
        // The first finish only shows the exit message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_exit_message), ShadowToast.getTextOfLatestToast())
        // Two seconds is past the 1.5 s window, so the next finish counts as a first back again.
        Host.run(Duration.ofSeconds(2))
        main.finish()
        assertFalse("a second back after 1.5 s only warns again", main.isFinishing)
        // A finish inside the window actually finishes the activity.
        main.finish()
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainScreenOutlivesAFailedMainChildChoice() {
        Fixtures.returningUser()
        // Dropping the main child choice must leave startup alive, and any uncaught throwable
        // fails the test.
        server.drop += "PUT api/v2/user/child/choice"
        val crashes = Fixtures.crashes { Fixtures.pastSplash() }
        assertEquals(MainActivity::class.java, Host.current!!.javaClass)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun firstChildStaysAddedAndMainOpensWhenALaterStepFails() {
        val (userId, _) = Fixtures.returningUser()
        val steps = listOf("POST api/v2/upload/url" to "서버와의 연결에 이상이 발생하였습니다.", "PUT files/" to "프로필 이미지 전송에 실패하였습니다.",
            "PUT api/v2/user/child/profile" to "프로필 이미지 전송에 실패하였습니다.", "PUT api/v2/user/child/choice" to "서버와의 연결에 이상이 발생하였습니다.")
        for ((step, failure) in steps) {
            // Each round relaunches from scratch, and mainChildId -2 sends the splash to
            // AddBabyActivity.
            Host.clear()
            server.drop.clear()
            ShadowToast.reset()
            Fixtures.picture("baby.jpg")
            ChildPreferenceHelper.mainChildId = -2
            Fixtures.pastSplash()
            type(R.id.edit_name, "콩이")
            Fixtures.pickBirth(LocalDate.now().minusMonths(14))
            click(R.id.rb22)
            click(R.id.rbR11)
            Fixtures.pickPicture()
            // The call is dropped only after the picture is picked, so only a request made by the
            // save fails.
            server.drop += step
            click(R.id.btn_save)
            Host.run(Duration.ofSeconds(2), 3000)
            // Whichever step fails, the app still ends on MainActivity and shows that step's
            // message.
            assertEquals(step, MainActivity::class.java, Host.current!!.javaClass)
            assertTrue(step, ShadowToast.showedToast(failure))
        }
        // Five children means the one returningUser made plus one per round (1 + 4): each save
        // kept its child although a later step failed.
        assertEquals(5, server.state.children.values.count { it.userId == userId })
        // -1 is also what skipping leaves, as skippingTheFirstChildOpensMainWithoutChild checks.
        assertEquals("a refused main child is left unset, as skip leaves it", -1, ChildPreferenceHelper.mainChildId)
    }

    @Test
    fun splashRoutesToTheFirstUnfinishedStep() {
        Fixtures.returningUser("haneul")
        val login = RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", 0)
        // Each landing relaunches from a cleared host and returns the class the splash chose.
        fun landing(): Class<*> {
            Host.clear()
            Fixtures.pastSplash()
            return Host.current!!.javaClass
        }
        // Flags are cleared one at a time from the end of onboarding backward, so each launch
        // shows that the earliest unset step wins. With didAgree and didIntroduce both false, the
        // intro comes first.
        ChildPreferenceHelper.mainChildId = -2
        assertEquals(AddBabyActivity::class.java, landing())
        ChildPreferenceHelper.mainChildId = -1
        assertEquals("a skipped child still opens the main screen", MainActivity::class.java, landing())
        login.edit().putBoolean("didAgree", false).commit()
        assertEquals(AgreeContentsActivity::class.java, landing())
        login.edit().putBoolean("didIntroduce", false).commit()
        assertEquals(InitActivity::class.java, landing())
        login.edit().putBoolean("didProfileSet", false).commit()
        assertEquals(ProfileUploadActivity::class.java, landing())

        login.edit().putBoolean("didProfileSet", true).putBoolean("didIntroduce", true).putBoolean("didAgree", true).commit()
        // Changing the nickname on the server makes the stored nickname disagree with it.
        server.state.users.values.single { it.snsId == "kakao-returning" }.nickName = "someone-else"
        assertEquals("a nickname the server no longer holds goes back to profile setup", ProfileUploadActivity::class.java, landing())
        // With the nickname check dropped, the stored flags alone decide the landing.
        server.drop += "GET api/v2/user/nick_name"
        assertEquals("an unanswered nickname check goes on as stored", MainActivity::class.java, landing())
    }

    @Test
    fun failedLoginStepsReportAndLetTheUserTryAgain() {
        val crashes = Fixtures.crashes {
            Host.launch()
            Host.run()
            Host.grantPermissions()
            Host.run(Duration.ofSeconds(4))
            // The login log stays dropped to the end, and the last tap still reaches profile
            // setup, so that failure alone does not block sign-in.
            server.drop += "POST api/v2/log/login"
            // Each user lookup is dropped in turn, and the screen must stay on login with the
            // connection message and the progress dialog closed.
            for (call in listOf("GET api/v2/user/", "GET api/v2/user/child/choice")) {
                server.drop += call
                ShadowToast.reset()
                click(R.id.btn_fake)
                Host.run(Duration.ofSeconds(1), 3000)
                assertEquals(call, LoginKakaoActivity::class.java, Host.current!!.javaClass)
                assertEquals(call, "서버와의 연결에 이상이 발생하였습니다.", ShadowToast.getTextOfLatestToast())
                assertFalse(call, ShadowDialog.getLatestDialog().isShowing)
                // -= lifts only this call, so the login log drop stays in place.
                server.drop -= call
                Host.start(Intent(RuntimeEnvironment.getApplication(), LoginKakaoActivity::class.java)) // the user opens the login again
            }
            click(R.id.btn_fake)
            Host.run(Duration.ofSeconds(1), 3000)
            assertEquals(ProfileUploadActivity::class.java, Host.current!!.javaClass)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun profileSetupOutlivesLeavingAndReportsFailedSaves() {
        Fixtures.returningUser("haneul")
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", 0).edit().putBoolean("didProfileSet", false).commit()
        // The profile fetch is held, so it is still pending while the screen is paused and
        // resumed.
        server.hold += "GET api/v2/user/profile"
        val screen = Fixtures.pastSplash()
        with(InstrumentationRegistry.getInstrumentation()) { callActivityOnPause(screen); callActivityOnResume(screen) }
        // The held response arrives only after the resume, and its progress dialog must still
        // close.
        server.release()
        Host.run()
        assertFalse("the profile fetch ends after the user comes back", ShadowDialog.getLatestDialog().isShowing)

        Fixtures.picture("mine.jpg")
        Fixtures.pickPicture()
        type(R.id.edit_nickname, "새봄맘")
        // failEachStep drops one call per tap and checks its message and the closed progress. The
        // five taps cover the nickname check, the upload address, the file upload, the profile
        // update and the nickname save.
        Fixtures.failEachStep(R.id.btn_send, "GET api/v2/user/nick_name" to "서버와의 연결에 이상이 발생하였습니다.",
            "POST api/v2/upload/url" to "프로필 이미지 전송에 실패하였습니다.", "PUT files/" to "프로필 이미지 전송에 실패하였습니다.",
            "PUT api/v2/user/profile" to "프로필 이미지 전송에 실패하였습니다.", "PUT api/v2/user/nick_name" to "서버와의 연결에 이상이 발생하였습니다.")
        // No save went through, so the server keeps the original nickname.
        assertEquals("haneul", server.state.users.values.single { it.snsId == "kakao-returning" }.nickName)
        assertEquals(ProfileUploadActivity::class.java, Host.current!!.javaClass)
    }

    @Test
    fun linksStoreTheSharedPostId() {
        // A custom-scheme link with a share query and an http share path both yield the post id.
        Host.launch(Uri.parse("babymental://open?share=42"))
        assertEquals("42", BabyMentalApp.sharePostId)
        Host.launch(Uri.parse("http://www.service.example/share/7"))
        assertEquals("7", BabyMentalApp.sharePostId)
        Host.launch()
        // Launching without a link resets the id to empty.
        assertEquals("", BabyMentalApp.sharePostId)
    }

    @Test
    fun nicknameMustHaveThreeLettersNoLeadingSymbolAndBeFree() {
        Fixtures.returningUser("haneul")
        // Another user already holding "taken" makes the duplicate check refuse it.
        server.state.addUser("kakao-other").nickName = "taken"
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", 0).edit().putBoolean("didProfileSet", false).commit()
        Fixtures.pastSplash()
        assertEquals(ProfileUploadActivity::class.java, Host.current!!.javaClass)

        // Each nickname breaks one rule: two letters is too short, a leading ! is refused, and
        // "taken" is in use. The toast names the rule.
        for ((nickname, refusal) in listOf("ab" to "3글자 이상 입력해주세요", "!abc" to "첫 글자는 특수문자를 사용하실 수 없어요", "taken" to "중복되는 닉네임 입니다.")) {
            type(R.id.edit_nickname, nickname)
            click(R.id.btn_send)
            Host.run()
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        }
        assertEquals("haneul", server.state.users.values.first { it.snsId == "kakao-returning" }.nickName)
        assertEquals(ProfileUploadActivity::class.java, Host.current!!.javaClass)
    }

    @Test
    fun termsNeedBothAgreements() {
        Fixtures.returningUser()
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", 0).edit().putBoolean("didAgree", false).commit()
        Fixtures.pastSplash()
        val next = Host.current!!.findViewById<View>(R.id.button_next)
        assertFalse(next.isEnabled)
        // Service alone leaves next disabled, and adding privacy enables it.
        click(R.id.checkbox_service)
        assertFalse("one agreement is not enough", next.isEnabled)
        click(R.id.checkbox_privacy)
        assertTrue(next.isEnabled)
        // From both checked, one click on the total box unchecks both and a second click checks
        // both again.
        click(R.id.checkbox_total_agree)
        assertFalse("unchecking all withdraws both", next.isEnabled)
        click(R.id.checkbox_total_agree)
        assertTrue(next.isEnabled)
    }

    @Test
    fun skippingTheFirstChildOpensMainWithoutChild() {
        Fixtures.returningUser()
        // -2 routes the splash to AddBabyActivity, where text_skip is tapped.
        ChildPreferenceHelper.mainChildId = -2
        Fixtures.pastSplash()
        click(R.id.text_skip)
        Host.run(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java, Host.current!!.javaClass)
        assertEquals(-1, ChildPreferenceHelper.mainChildId)
    }
}

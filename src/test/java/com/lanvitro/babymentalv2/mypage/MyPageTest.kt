/*
 * Robolectric tests of the main screen's my page. They cover choosing, editing, deleting and
 * adding children, pictures on recycled cards, the birth-date range, the account editor, 1:1
 * questions and logout. Each test seeds the shared Fixtures server, reaches my page through
 * myPage, and acts with Host's click, type and run. Results are read both from the server's state
 * and from the screens. Failure cases add request keys to server.drop to fail calls or to
 * server.hold to delay them. The steps run inside Fixtures.crashes, so anything thrown, even by a
 * late answer on a left screen, lands in the list asserted empty.
 */
package com.lanvitro.babymentalv2.mypage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.destination
import com.lanvitro.babymentalv2.LoginKakaoActivity
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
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
import org.robolectric.shadows.ShadowToast
import standin.StoredFile
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    /**
     * This is the same object Fixtures uses, so state seeded through it is what the app's requests
     * see.
     */
    private val server = Fixtures.server
    /**
     * It is a getter rather than a stored value, so each use fetches the application of the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /** The main screen's my page, opened by the avatar on home. */
    private fun myPage(): MainActivity {
        Fixtures.pastSplash()
        // The navigation started by the avatar completes only inside Host.run, so the run must
        // come before the current activity is returned.
        click(R.id.img_profile)
        Host.run()
        return Host.current as MainActivity
    }

    /**
     * The !! throws if the position has no view holder, for example a row that is off screen.
     */
    private fun row(list: Int, i: Int): View = Host.current!!.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView

    private fun tapRow(list: Int, i: Int) {
        // The run lets the navigation or request started by the tap finish before the caller
        // checks the screen.
        row(list, i).performClick()
        Host.run()
    }

    /** Leaves the screen, then lets the held requests answer. */
    private fun leaveThenRelease() {
        // The run between the back press and server.release tears the screen down first, so each
        // held response is delivered to a screen that is already gone.
        Host.current!!.onBackPressed()
        Host.run()
        server.release()
        Host.run()
    }

    /**
     * The last adapter item is the add cell, so it is skipped and only the child cards are named.
     */
    private fun cardNames() = Host.current!!.findViewById<RecyclerView>(R.id.recycler_child_list).let { list ->
        (0 until list.adapter!!.itemCount - 1).map { row(R.id.recycler_child_list, it).findViewById<TextView>(R.id.text_child_name).text.toString() }
    }

    @Test
    fun childrenAreChosenEditedDeletedAndAdded() {
        // returningUser supplies the user and a first child 25 months old, and the second child is
        // 10 months old.
        val (userId, firstId) = Fixtures.returningUser(months = 25)
        val second = server.state.addChild(userId, "별이", Fixtures.birthFor(10), "여", "아빠")
        Fixtures.picture("baby.jpg")
        val main = myPage()
        assertEquals(listOf("콩이", "별이"), cardNames())
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), (0..1).map { row(R.id.recycler_child_list, it).findViewById<View>(R.id.img_horse).visibility })
        assertTrue(Host.texts().containsAll(listOf("25개월", "10개월", "콩이 엄마")))

        // The second child becomes the main one, is renamed, born earlier and gets a picture.
        tapRow(R.id.recycler_child_list, 1)
        click(R.id.layout_set_main)
        Host.run()
        // The choice is checked both on the server and in ChildPreferenceHelper, so the app must
        // also store the new main child locally.
        assertEquals(second.id, server.state.users.getValue(userId).mainChildId)
        assertEquals(second.id, ChildPreferenceHelper.mainChildId)
        type(R.id.edit_name, "별님")
        val birth = LocalDate.now().minusMonths(20)
        Fixtures.pickBirth(birth)
        Fixtures.pickPicture()
        click(R.id.btn_save)
        // Saving with a new picture goes through the upload URL, file PUT and child profile
        // requests listed in the failure test, and the longer run lets all of them finish.
        Host.run(Duration.ofSeconds(2), 3000)
        assertEquals(listOf("별님", birth.toString()), listOf(second.name, second.birth))
        // The picture must be stored on the server under the child's new profileKey.
        assertTrue(server.state.files.containsKey("files/${second.profileKey}"))
        assertEquals("별님", KidsCreator(main).geKidsInfo().childName)
        // The main screen is still on my page after saving, and the renamed main child now comes
        // first in the list.
        assertEquals(R.id.nav_mypage, main.destination())
        assertEquals(listOf("별님", "콩이"), cardNames())

        // The first child is deleted.
        tapRow(R.id.recycler_child_list, 1)
        // Position 1 is now the first child, because the reorder put the renamed child at position
        // 0.
        click(R.id.text_remove)
        Host.run()
        assertFalse(server.state.children.containsKey(firstId))
        assertEquals(listOf("별님"), cardNames())

        // A third child is added from the last cell and listed on return.
        tapRow(R.id.recycler_child_list, 1)
        // With one child left, position 1 is the add cell, so the tap opens AddBabyActivity.
        val add = Host.current as AddBabyActivity
        type(R.id.edit_name, "달이")
        Fixtures.pickBirth(LocalDate.now().minusMonths(3))
        click(R.id.rb21)
        click(R.id.rbR11)
        click(R.id.btn_save)
        Host.run(Duration.ofSeconds(1))
        assertTrue(add.isFinishing)
        // The finished activity's result code is handed to the main screen by hand, and the list
        // assertion after the run shows the screen reloads its children.
        shadowOf(main).receiveResult(add.intent, shadowOf(add).resultCode, null)
        Host.run()
        assertEquals(listOf("별님", "달이"), cardNames())
        assertEquals(listOf("별님", "달이"), server.state.children.values.filter { it.userId == userId }.map { it.name })
    }

    @Test
    fun childAddedWithoutAMainChildReturnsWhenTheServerFails() {
        val (userId, _) = Fixtures.returningUser()
        // -1 sets up the case named by the test, a user with no main child. Each loop pass drops
        // one follow-up request and still expects the add screen to finish.
        ChildPreferenceHelper.mainChildId = -1
        myPage()
        for (step in listOf("PUT api/v2/user/child/choice", "GET api/v2/user/childs")) {
            // The last adapter position is always the add cell, however many children the previous
            // pass left.
            tapRow(R.id.recycler_child_list, Host.current!!.findViewById<RecyclerView>(R.id.recycler_child_list).adapter!!.itemCount - 1)
            val add = Host.current as AddBabyActivity
            type(R.id.edit_name, "달이")
            Fixtures.pickBirth(LocalDate.now().minusMonths(3))
            click(R.id.rb21)
            click(R.id.rbR11)
            server.drop += step
            click(R.id.btn_save)
            Host.run(Duration.ofSeconds(1))
            assertTrue(step, add.isFinishing)
            server.drop.clear()
        }
        // The count is 3: one child from returningUser plus one per pass. So both adds reached the
        // server even though a later request failed each time.
        assertEquals(3, server.state.children.values.count { it.userId == userId })
    }

    @Test
    fun childRequestsThatFailOrAnswerLateThrowNothing() {
        val (userId, _) = Fixtures.returningUser()
        server.state.addChild(userId, "별이", Fixtures.birthFor(10))
        Fixtures.picture("baby.jpg")
        val thrown = Fixtures.crashes {
            // The children fail to load on the child's page, which goes back, and on my page.
            val main = myPage()
            server.drop += "GET api/v2/user/childs"
            tapRow(R.id.recycler_child_list, 1)
            assertEquals("서버와의 연결에 이상이 발생하였습니다.", ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.nav_mypage, main.destination())
            server.drop.clear()
            // drop was cleared first, so backing out and tapping the avatar again reopens my page
            // with the children loading normally.
            main.onBackPressed()
            Host.run()
            click(R.id.img_profile)
            Host.run()

            // Choosing and deleting the second child fail on the network.
            server.drop += listOf("PUT api/v2/user/child/choice", "DELETE api/v2/user/child")
            tapRow(R.id.recycler_child_list, 1)
            click(R.id.layout_set_main)
            Host.run()
            assertEquals("대표 아이 설정에 실패하였습니다.", ShadowToast.getTextOfLatestToast())
            click(R.id.text_remove)
            Host.run()
            assertEquals("삭제에 실패하였습니다. 잠시후에 다시 시도주세요.", ShadowToast.getTextOfLatestToast())
            server.drop.clear()

            // Each step of a new picture's upload fails in turn.
            Fixtures.pickPicture()
            val sendFailed = "프로필 이미지 전송에 실패하였습니다."
            // Each pair names the request to fail and the toast expected. On the child's page, a
            // failed upload URL gives the connection toast, and the later two steps give the
            // send-failed toast.
            Fixtures.failEachStep(R.id.btn_save, "POST api/v2/upload/url" to "서버와의 연결에 이상이 발생하였습니다.", "PUT files/" to sendFailed, "PUT api/v2/user/child/profile" to sendFailed)
            main.onBackPressed()
            Host.run()

            // The child's page is left while its children, the main-child choice or the delete are awaited.
            for ((call, tap) in listOf("GET api/v2/user/childs" to null, "PUT api/v2/user/child/choice" to R.id.layout_set_main, "DELETE api/v2/user/child" to R.id.text_remove)) {
                // The children request is sent by the row tap itself, so its hold must start
                // before the tap. For the other two calls the hold starts after the tap, so the
                // page loads first and only the tapped action is held.
                if (tap == null) server.hold += call
                tapRow(R.id.recycler_child_list, 1)
                if (tap != null) {
                    server.hold += call
                    click(tap)
                    Host.run()
                }
                leaveThenRelease()
            }
        }
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun aRecycledCardShowsItsOwnChildsPicture() {
        val (userId, firstId) = Fixtures.returningUser()
        // Only the first child has a stored picture, and the eight children added next have none.
        server.state.children.getValue(firstId).profileKey = "first.jpg"
        server.state.files["files/first.jpg"] = StoredFile(Fixtures.picture("first.jpg").readBytes(), "image/jpeg")
        // Eight extra children give the list enough cards for scrolling to reuse card views.
        repeat(8) { server.state.addChild(userId, "아이$it", Fixtures.birthFor(it + 1)) }
        myPage()
        val list = Host.current!!.findViewById<RecyclerView>(R.id.recycler_child_list)
        // This reads which drawable resource a card's image was made from, and gives null when the
        // position has no view holder.
        fun picture(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.img_child_profile)?.let { shadowOf(it.drawable).createdFromResId }
        // It waits until the first card's own picture has loaded, so a slow load cannot pass for a
        // recycled picture later.
        Host.runUntil { picture(0) != R.drawable.profile_baby_default }

        // While the list scrolls to its end, the children without a picture show the default one.
        val shown = mutableSetOf<Int?>()
        // Thirty steps of 60 pixels move the list 1800 pixels sideways, and the name check below
        // confirms that position 8 was reached.
        repeat(30) {
            list.scrollBy(60, 0)
            Host.run(Duration.ZERO, 20)
            shown += (1..8).mapNotNull { picture(it) }
        }
        assertEquals("아이7", row(R.id.recycler_child_list, 8).findViewById<TextView>(R.id.text_child_name).text.toString())
        // Only the default drawable appeared at positions 1 to 8, so no reused card kept the first
        // child's picture.
        assertEquals(setOf(R.drawable.profile_baby_default), shown)
    }

    @Test
    fun birthMustBeZeroToThirtySixMonthsAgo() {
        Fixtures.returningUser(months = 25)
        myPage()
        tapRow(R.id.recycler_child_list, 0)
        val shown = Host.current!!.findViewById<TextView>(R.id.edit_birth)
        val before = shown.text.toString()
        // Dates 37 * 30 = 1110 days back and 40 days ahead are both refused. Each one opens a
        // popup and leaves the birth text unchanged.
        for (refused in listOf(LocalDate.now().minusDays(37 * 30L), LocalDate.now().plusDays(40))) {
            Fixtures.pickBirth(refused)
            val popup = shadowOf(app).latestPopupWindow
            assertTrue(popup.isShowing)
            popup.contentView.findViewById<View>(R.id.btn_okay).performClick()
            assertEquals(before, shown.text.toString())
        }
        // 1109 days back is one day inside the limit and is shown as an ISO date.
        val oldest = LocalDate.now().minusDays(37 * 30L - 1)
        Fixtures.pickBirth(oldest)
        assertEquals(oldest.toString(), shown.text.toString())
    }

    @Test
    fun accountQuestionAndLogout() {
        val (userId, _) = Fixtures.returningUser("haneul")
        // Another user already holds the nickname starry, so the first save below must be refused
        // as a duplicate.
        server.state.addUser("kakao-other").nickName = "starry"
        Fixtures.picture("me.jpg")
        val main = myPage()
        assertTrue("V 1.1.34" in Host.texts())
        // Row 0 opens nothing yet and only shows the no-events toast.
        tapRow(R.id.recycler_my_page, 0)
        assertEquals("아직 존재하는 이벤트가 없습니다", ShadowToast.getTextOfLatestToast())

        // My info: the account row; a taken nickname is refused, a free one saved with phone and picture.
        click(R.id.layout_user_info)
        Host.run()
        // Row 0 of the info list is the account row, and its email comes from the stored user.
        tapRow(R.id.recycler_mypage_list, 0)
        assertEquals("mom@example.com", Host.current!!.findViewById<TextView>(R.id.edit_email).text.toString())
        type(R.id.edit_phone_1, "010")
        type(R.id.edit_phone_2, "1234")
        type(R.id.edit_phone_3, "5678")
        type(R.id.edit_name, "starry")
        click(R.id.btn_save)
        Host.run()
        assertEquals("중복되는 닉네임 입니다.", ShadowToast.getTextOfLatestToast())
        type(R.id.edit_name, "하람이아빠")
        Fixtures.pickPicture()
        click(R.id.btn_save)
        Host.run(Duration.ofSeconds(2), 3000)
        val user = server.state.users.getValue(userId)
        // The three phone fields are joined with hyphens into one stored phone number.
        assertEquals(listOf("하람이아빠", "010-1234-5678"), listOf(user.nickName, user.phone))
        assertTrue(server.state.files.containsKey("files/${user.profileKey}"))
        // The new nickname must also reach the UserInfo preference under name.
        assertEquals("하람이아빠", app.getSharedPreferences("UserInfo", 0).getString("name", null))
        assertEquals(R.id.nav_mypage_list, main.destination())

        // A 1:1 question from the customer-centre row.
        main.onBackPressed()
        Host.run()
        // Row 2 opens the 1:1 question form, and the email is filled in from the stored user
        // without typing.
        tapRow(R.id.recycler_my_page, 2)
        type(R.id.edit_content, "수면 교육은 언제 시작하나요?")
        click(R.id.btn_save)
        Host.run()
        assertEquals("mom@example.com", server.state.customerQuestions.single { it.text == "수면 교육은 언제 시작하나요?" }.email)
        assertEquals(R.id.nav_mypage, main.destination())

        // Logout clears the stored user and lands on the login screen.
        tapRow(R.id.recycler_my_page, 3)
        Host.run()
        Host.grantPermissions()
        Host.run(Duration.ofSeconds(4))
        assertEquals(LoginKakaoActivity::class.java, Host.current!!.javaClass)
        // All four preference files must be empty, not only the login one.
        assertTrue(listOf("LoginInfo", "UserInfo", "ChildInfo", "QuizInfo").all { app.getSharedPreferences(it, 0).all.isEmpty() })
    }

    @Test
    fun accountSaveStepsThatFailOrAnswerLateThrowNothing() {
        Fixtures.returningUser("haneul")
        Fixtures.picture("me.jpg")
        val thrown = Fixtures.crashes {
            myPage()
            click(R.id.layout_user_info)
            Host.run()
            tapRow(R.id.recycler_mypage_list, 0)
            type(R.id.edit_phone_1, "010")
            type(R.id.edit_phone_2, "1234")
            type(R.id.edit_phone_3, "5678")
            // A dropped nickname check fails the whole save with the save-failed toast.
            server.drop += "GET api/v2/user/nick_name"
            click(R.id.btn_save)
            Host.run()
            assertEquals("저장에 실패하였습니다. 잠시후에 다시 시도주세요.", ShadowToast.getTextOfLatestToast())
            server.drop.clear()

            // Each step of a new picture's upload fails in turn.
            Fixtures.pickPicture()
            val sendFailed = "프로필 이미지 전송에 실패하였습니다."
            // Unlike on the child's page, here every upload step, the first one included, gives
            // the send-failed toast.
            Fixtures.failEachStep(R.id.btn_save, "POST api/v2/upload/url" to sendFailed, "PUT files/" to sendFailed, "PUT api/v2/user/profile" to sendFailed)

            // The screen is left while the nickname check is awaited.
            server.hold += "GET api/v2/user/nick_name"
            click(R.id.btn_save)
            Host.run()
            leaveThenRelease()
        }
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun questionNeedsAWellFormedEmail() {
        val (userId, _) = Fixtures.returningUser()
        // Removing the stored email leaves the form's email field empty, so the first save is
        // refused.
        app.getSharedPreferences("UserInfo", 0).edit().remove("email").commit()
        myPage()
        tapRow(R.id.recycler_my_page, 2)
        type(R.id.edit_content, "문의합니다")
        click(R.id.btn_save)
        Host.run()
        assertEquals("이메일 주소를 입력해주세요", ShadowToast.getTextOfLatestToast())
        // An empty address, one without a dot after the @ and one without an @ are all refused
        // with the same toast, and nothing reaches the server.
        for (bad in listOf("", "mom@example", "mom example.com")) {
            type(R.id.edit_email, bad)
            click(R.id.btn_save)
            Host.run()
            assertEquals("이메일 주소를 입력해주세요", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(server.state.customerQuestions.isEmpty())
        type(R.id.edit_email, "dad@example.co.kr")
        click(R.id.btn_save)
        Host.run()
        assertEquals("dad@example.co.kr", server.state.customerQuestions.single { it.userId == userId }.email)

        // The screen is left while a second question is awaited.
        tapRow(R.id.recycler_my_page, 2)
        type(R.id.edit_content, "또 문의합니다")
        type(R.id.edit_email, "dad@example.co.kr")
        server.hold += "POST api/v2/customer/question"
        val thrown = Fixtures.crashes {
            click(R.id.btn_save)
            Host.run()
            leaveThenRelease()
        }
        assertEquals(emptyList<Throwable>(), thrown)
    }
}

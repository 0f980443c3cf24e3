package com.lanvitro.babymentalv2.mypage

import android.view.View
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
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    private val server = Fixtures.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /** The main screen's my page, opened by the avatar on home. */
    private fun myPage(): MainActivity {
        Fixtures.pastSplash()
        click(R.id.img_profile)
        Host.run()
        return Host.current as MainActivity
    }

    private fun row(list: Int, i: Int): View = Host.current!!.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView

    private fun tapRow(list: Int, i: Int) {
        row(list, i).performClick()
        Host.run()
    }

    private fun cardNames() = Host.current!!.findViewById<RecyclerView>(R.id.recycler_child_list).let { list ->
        (0 until list.adapter!!.itemCount - 1).map { row(R.id.recycler_child_list, it).findViewById<TextView>(R.id.text_child_name).text.toString() }
    }

    @Test
    fun childrenAreChosenEditedDeletedAndAdded() {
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
        assertEquals(second.id, server.state.users.getValue(userId).mainChildId)
        assertEquals(second.id, ChildPreferenceHelper.mainChildId)
        type(R.id.edit_name, "별님")
        val birth = LocalDate.now().minusMonths(20)
        Fixtures.pickBirth(birth)
        Fixtures.pickPicture()
        click(R.id.btn_save)
        Host.run(Duration.ofSeconds(2), 3000)
        assertEquals(listOf("별님", birth.toString()), listOf(second.name, second.birth))
        assertTrue(server.state.files.containsKey("files/${second.profileKey}"))
        assertEquals("별님", KidsCreator(main).geKidsInfo().childName)
        assertEquals(R.id.nav_mypage, main.destination())
        assertEquals(listOf("별님", "콩이"), cardNames())

        // The first child is deleted.
        tapRow(R.id.recycler_child_list, 1)
        click(R.id.text_remove)
        Host.run()
        assertFalse(server.state.children.containsKey(firstId))
        assertEquals(listOf("별님"), cardNames())

        // A third child is added from the last cell and listed on return.
        tapRow(R.id.recycler_child_list, 1)
        val add = Host.current as AddBabyActivity
        type(R.id.edit_name, "달이")
        Fixtures.pickBirth(LocalDate.now().minusMonths(3))
        click(R.id.rb21)
        click(R.id.rbR11)
        click(R.id.btn_save)
        Host.run(Duration.ofSeconds(1))
        assertTrue(add.isFinishing)
        shadowOf(main).receiveResult(add.intent, shadowOf(add).resultCode, null)
        Host.run()
        assertEquals(listOf("별님", "달이"), cardNames())
        assertEquals(listOf("별님", "달이"), server.state.children.values.filter { it.userId == userId }.map { it.name })
    }

    @Test
    fun childAddedWithoutAMainChildReturnsWhenTheServerFails() {
        val (userId, _) = Fixtures.returningUser()
        ChildPreferenceHelper.mainChildId = -1
        myPage()
        for (step in listOf("PUT api/v2/user/child/choice", "GET api/v2/user/childs")) {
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
        assertEquals(3, server.state.children.values.count { it.userId == userId })
    }

    @Test
    fun birthMustBeZeroToThirtySixMonthsAgo() {
        Fixtures.returningUser(months = 25)
        myPage()
        tapRow(R.id.recycler_child_list, 0)
        val shown = Host.current!!.findViewById<TextView>(R.id.edit_birth)
        val before = shown.text.toString()
        for (refused in listOf(LocalDate.now().minusDays(37 * 30L), LocalDate.now().plusDays(40))) {
            Fixtures.pickBirth(refused)
            val popup = shadowOf(app).latestPopupWindow
            assertTrue(popup.isShowing)
            popup.contentView.findViewById<View>(R.id.btn_okay).performClick()
            assertEquals(before, shown.text.toString())
        }
        val oldest = LocalDate.now().minusDays(37 * 30L - 1)
        Fixtures.pickBirth(oldest)
        assertEquals(oldest.toString(), shown.text.toString())
    }

    @Test
    fun accountQuestionAndLogout() {
        val (userId, _) = Fixtures.returningUser("haneul")
        server.state.addUser("kakao-other").nickName = "starry"
        Fixtures.picture("me.jpg")
        val main = myPage()
        assertTrue("V 1.1.34" in Host.texts())
        tapRow(R.id.recycler_my_page, 0)
        assertEquals("아직 존재하는 이벤트가 없습니다", ShadowToast.getTextOfLatestToast())

        // My info: the account row; a taken nickname is refused, a free one saved with phone and picture.
        click(R.id.layout_user_info)
        Host.run()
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
        assertEquals(listOf("하람이아빠", "010-1234-5678"), listOf(user.nickName, user.phone))
        assertTrue(server.state.files.containsKey("files/${user.profileKey}"))
        assertEquals("하람이아빠", app.getSharedPreferences("UserInfo", 0).getString("name", null))
        assertEquals(R.id.nav_mypage_list, main.destination())

        // A 1:1 question from the customer-centre row.
        main.onBackPressed()
        Host.run()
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
        assertTrue(listOf("LoginInfo", "UserInfo", "ChildInfo", "QuizInfo").all { app.getSharedPreferences(it, 0).all.isEmpty() })
    }

    @Test
    fun questionNeedsAWellFormedEmail() {
        val (userId, _) = Fixtures.returningUser()
        myPage()
        tapRow(R.id.recycler_my_page, 2)
        type(R.id.edit_content, "문의합니다")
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
    }
}

/*
 * Starts MainActivity as a returning user, optionally through a shared-post link, and checks the
 * home tab against Fixtures.server's posts and videos. Each entry point is checked: the video
 * grid, the post pager, the avatar, the self-check and quiz entries, and the four banners. After
 * each visit the test comes back through the bottom tab or Back, so later checks start from home
 * again. Host.run is called after every click so navigation settles before the next assertion.
 */
package com.lanvitro.babymentalv2.home

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.Fixtures
import com.lanvitro.babymentalv2.destination
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.aichat.AiChatActivity
import com.lanvitro.babymentalv2.dialog.NoticeDialog
import com.lanvitro.babymentalv2.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /**
     * The greeting shown for the nickname Fixtures.returningUser sets up. Its presence marks that
     * home has been built.
     */
    private val greeting = "안녕하세요, 하늘맘님"

    /**
     * With a link, pastSplash gets it as the start link; tests cast the result to MainActivity.
     */
    private fun home(link: Uri? = null): MainActivity {
        Fixtures.returningUser()
        return Fixtures.pastSplash(link) as MainActivity
    }

    /** Goes back to the home tab as the user would, by its bottom tab. */
    private fun MainActivity.homeTab() {
        findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(R.id.nav_home).performClick()
        Host.run()
    }

    /** Swipes the pager to [page] and taps it. */
    private fun MainActivity.tapPage(pager: Int, page: Int, target: Int) {
        // ViewPager2's first child is its inner RecyclerView. The page is made current and laid
        // out before its view holder is looked up.
        val view = findViewById<ViewPager2>(pager).apply { currentItem = page }
        Host.run()
        (view.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView.findViewById<View>(target).performClick()
        Host.run()
    }

    @Test
    fun homeShowsTheServersPostsAndVideosAndEachTapOpensItsScreen() {
        val main = home()
        val state = Fixtures.server.state

        // The notice shows until the user asks not to see it again.
        val notice = ShadowDialog.getLatestDialog() as NoticeDialog
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.btn_doNotSee).performClick()
        notice.findViewById<View>(R.id.btn_right).performClick()

        val texts = Host.texts()
        assertTrue(greeting in texts)
        val answered = state.posts.values.filter { it.answeredByConsultant }
        // Only posts answered by a consultant are expected on home, at least two, each by its
        // text.
        assertTrue(answered.size >= 2 && answered.all { it.text in texts })
        assertTrue(state.videos.size >= 2 && state.videos.all { it.title in texts })
        // Four banner pages, and one indicator button per page in the radio group.
        assertEquals(4, main.findViewById<ViewPager2>(R.id.pager_banner).adapter!!.itemCount)
        assertEquals(4, main.findViewById<android.widget.RadioGroup>(R.id.group_banner).childCount)

        // A video opens in the video app.
        val grid = main.findViewById<RecyclerView>(R.id.recycler_issue)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Item 1 of the two-column grid starts a VIEW intent for the YouTube app, with the video's
        // id in the v query parameter.
        val watch = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, watch.action)
        assertEquals("com.google.android.youtube", watch.`package`)
        assertEquals(state.videos[1].id, watch.data!!.getQueryParameter("v"))

        // A post card opens that post on the board.
        main.tapPage(R.id.pager_post, 1, R.id.item_board_card)
        assertEquals(R.id.nav_story_home_web_board, main.destination())
        // The board screen gets the tapped post's id as the post_id argument. Back then checks
        // that this post is one of the answered ones on home.
        val shown = main.navController.currentBackStackEntry!!.arguments!!.getInt("post_id")
        main.onBackPressed()
        Host.run()
        assertEquals(R.id.nav_home, main.destination())
        assertTrue(state.posts.getValue(shown).answeredByConsultant && state.posts.getValue(shown).text in Host.texts())
        // Still the first notice: going back home did not show another.
        assertEquals(notice, ShadowDialog.getLatestDialog())

        // The avatar opens my page; the self-check and quiz entries their screens.
        for ((view, destination) in listOf(R.id.img_profile to R.id.nav_mypage,
                R.id.layout_home_check to R.id.nav_self_analysis, R.id.layout_home_quiz to R.id.nav_quiz_main)) {
            main.findViewById<View>(view).performClick()
            Host.run()
            assertEquals(destination, main.destination())
            main.homeTab()
        }

        // Banners: the first opens the banner page, the second the AI chat, the others switch tabs.
        main.tapPage(R.id.pager_banner, 0, R.id.img_banner)
        assertEquals(BannerActivity::class.java, Host.current!!.javaClass)
        Host.current!!.finish()
        main.tapPage(R.id.pager_banner, 1, R.id.img_banner)
        assertEquals(AiChatActivity::class.java, Host.current!!.javaClass)
        Host.current!!.finish()
        main.tapPage(R.id.pager_banner, 2, R.id.img_banner)
        assertEquals(R.id.nav_story_web_board, main.destination())
        main.homeTab()
        main.tapPage(R.id.pager_banner, 3, R.id.img_banner)
        assertEquals("the development tab, at its tutorial", R.id.nav_dev_tutorial, main.destination())
    }

    @Test
    fun sharedPostLinkOpensThePostOnceThenHomeBuilds() {
        // The last post is shared. The link brings the app straight to that post on the board, and
        // sharePostId is cleared once used, so Back then builds home instead of opening the post
        // again.
        val post = Fixtures.server.state.posts.values.last()
        val main = home(Uri.parse("http://www.service.example/share/${post.id}"))

        assertEquals(R.id.nav_story_home_web_board, main.destination())
        assertEquals(post.id, main.navController.currentBackStackEntry!!.arguments!!.getInt("post_id"))
        assertEquals("", BabyMentalApp.sharePostId)

        main.onBackPressed()
        Host.run()
        assertEquals(R.id.nav_home, main.destination())
        assertTrue(greeting in Host.texts())
    }
}

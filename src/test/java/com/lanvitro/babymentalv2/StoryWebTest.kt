/*
 * Checks the story tab's web board inside the main activity: the URL it loads, the calls the page
 * makes back into the app through its JavaScript interface named "Android", and the photo chooser
 * the page can open. The bridge's share calls are checked through the share sheet intent, and
 * backHome through the navigation destination. The chooser is called directly with made-up
 * parameters and answered through Robolectric's activity results.
 */
package com.lanvitro.babymentalv2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.StoryHomeWebFragment
import com.lanvitro.babymentalv2.storyboard.StoryWebFragment
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J15: the story tab's web board, its JavaScript bridge and photo chooser, and the hot-post page. */
@RunWith(RobolectricTestRunner::class)
class StoryWebTest {
    private val main get() = Host.current as MainActivity
    private val webView get() = main.findViewById<WebView>(R.id.webview)

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    /**
     * Returns the user and child ids of the returning user. One tap on the story tab is enough to
     * land on the web board.
     */
    private fun openStoryTab(): Pair<Int, Int> {
        val ids = Fixtures.returningUser()
        Fixtures.pastSplash()
        main.findViewById<View>(R.id.nav_story_web_board).performClick()
        Host.run()
        return ids
    }

    /** The link the share sheet was opened with. */
    private fun sharedText(): String? {
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun storyTabLoadsTheBoardAndTheBridgeSharesAndGoesHomeWhereACardOpensItsHotPost() {
        val (userId, childId) = openStoryTab()
        // The board URL carries both the user id and the child id.
        assertEquals("http://www.service.example/userId/$userId/$childId", shadowOf(webView).lastLoadedUrl)

        val bridge = shadowOf(webView).getJavascriptInterface("Android") as StoryWebFragment.WebAppInterface
        bridge.share(7)
        assertEquals("http://www.service.example/share/7", sharedText())
        bridge.backHome()
        Host.run()
        assertEquals(R.id.nav_home, main.navController.currentDestination!!.id)

        // A ViewPager2 keeps its pages in an inner RecyclerView, its child 0, so the first card
        // can be read and clicked.
        val cards = main.findViewById<ViewPager2>(R.id.pager_post).getChildAt(0) as RecyclerView
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        // Finds the server post whose text the card shows, so the URL and share link can be
        // checked against its id.
        val post = Fixtures.server.state.posts.values.single { it.text == card.findViewById<TextView>(R.id.text_content).text.toString() }
        card.findViewById<View>(R.id.item_board_card).performClick()
        Host.run()
        assertEquals("http://www.service.example/hotPost/${post.id}/userId/$userId/$childId", shadowOf(webView).lastLoadedUrl)
        (shadowOf(webView).getJavascriptInterface("Android") as StoryHomeWebFragment.WebAppInterface).share(post.id)
        assertEquals("http://www.service.example/share/${post.id}", sharedText())
    }

    @Test
    fun photoChooserAnswersWithTheCameraPictureOrTheGalleryImageAndNothingOnCancel() {
        openStoryTab()
        val answers = mutableListOf<Array<Uri>?>()
        // Calls the page's chooser with a callback that records each answer. Mode 0 also enables
        // capture. The returned boolean says whether the app took the request.
        fun choose(mode: Int) = webView.webChromeClient!!.onShowFileChooser(webView, { answers += it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = mode
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = mode == 0
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })

        assertTrue(choose(0))
        val camera = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null)
        Host.run()
        // The camera answer is the very URI the app gave the camera as EXTRA_OUTPUT.
        assertEquals(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT), answers.last()!!.single())

        assertTrue(choose(1))
        val gallery = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK to "image/*", gallery.action to gallery.type)
        val picked = Uri.parse("content://media/external/images/media/3")
        // The gallery answer is the URI in the result data.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        Host.run()
        assertEquals(picked, answers.last()!!.single())

        assertTrue(choose(1))
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        Host.run()
        // A cancelled pick is answered with null rather than left unanswered.
        assertNull(answers.last())
        // Each of the three choosers was answered exactly once.
        assertEquals(3, answers.size)
        assertFalse("other modes are not handled", choose(3))
    }
}

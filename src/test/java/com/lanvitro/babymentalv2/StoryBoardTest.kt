/*
 * Drives the native story board end to end through the main activity, from the tutorial to
 * writing, liking, commenting on, editing, filtering, paging and deleting posts. Each test seeds
 * or reads the server state held by Fixtures, taps real views, and lets Host run the app before it
 * checks both the screen and that state. Requests are made to fail by adding them to `drop`, or
 * are withheld by `hold` until `release`, to reach the failure and late-reply paths. The small
 * helpers share one rule: a tap is always followed by a run of the app, so every assertion sees
 * the settled result.
 */
package com.lanvitro.babymentalv2

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.storyboard.model.PostModel
import host.Host
import host.MediaStoreProvider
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
import standin.Comment
import standin.Post
import standin.Seed
import java.io.File
import java.time.Duration

/** J16: the native story board, reached from the main screen through its tutorial. */
@RunWith(RobolectricTestRunner::class)
class StoryBoardTest {
    /**
     * These are getters rather than stored values, so each access reads the current activity and
     * server state afresh.
     */
    private val main get() = Host.current as MainActivity
    private val state get() = Fixtures.server.state
    /**
     * The id of the navigation destination now shown; `!!` ends the test if the controller has
     * none.
     */
    private val screen get() = main.navController.currentDestination!!.id

    @Before
    fun setUp() {
        Fixtures.useServer()
        // An exception that nothing catches ends the app, as on a device, and so the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
    }

    @After
    fun tearDown() {
        // Restores the default handler, so the rethrowing handler set up for this test does not
        // outlive it on the shared thread.
        Thread.currentThread().uncaughtExceptionHandler = null
        Host.clear()
    }

    /**
     * Every tap also runs the app, by default for 1500 real milliseconds, so the click's work is
     * finished before the next step.
     */
    private fun tap(view: View, realMillis: Long = 1500) {
        view.performClick()
        Host.run(realMillis = realMillis)
    }

    private fun tap(id: Int) = tap(main.findViewById<View>(id))
    private fun tapInDialog(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))
    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)

    /**
     * Scrolls first because `findViewHolderForAdapterPosition` returns null for a row that is not
     * bound; the `!!` then fails the test if the row still is not there.
     */
    private fun row(list: Int, position: Int): View {
        val recycler = main.findViewById<RecyclerView>(list)
        recycler.scrollToPosition(position)
        Host.run(realMillis = 100)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose whole text equals
     * `text` and which `isShown`, meaning it and all its ancestors are visible. It returns null
     * when nothing matches.
     */
    private fun shown(text: String, root: View = main.window.decorView): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(text, root.getChildAt(it)) }
        else -> null
    }

    /** Pulls [layout] to refresh: the spinner shows and its listener is told, as at the end of a pull. */
    private fun pull(layout: SwipeRefreshLayout) {
        // The listener is read from the private `mListener` field by reflection and called
        // directly, so no drag gesture is needed. The lookup throws if that field is absent.
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Host.run()
    }

    /**
     * Adds a post straight to the server state under the next post id, in the first category.
     * `keys.first()` throws if no category exists.
     */
    private fun post(userId: Int, text: String) =
        Post(state.nextId("post"), userId, text, mutableListOf(state.postCategories.keys.first())).also { state.posts[it.id] = it }

    /** Taps the card of the post [id] on the board. */
    private fun open(id: Int) = tap(row(R.id.recycler_main, PostModel.postList.indexOfFirst { it.postId == id }).findViewById(R.id.layout_card))

    /** A returning user at the native board's tutorial: the story tab, tapped again on the web board. */
    private fun openBoard(userId: Int = Fixtures.returningUser().first): Int {
        Fixtures.pastSplash()
        tap(R.id.nav_story_web_board)
        tap(R.id.nav_story_web_board)
        return userId
    }

    @Test
    fun writeLikeCommentEditFilterAndDeleteAPost() {
        // A one-picture gallery: the JPEG is written under filesDir and listed by
        // MediaStoreProvider, so it is row 0 of the album picker.
        val gallery = File(RuntimeEnvironment.getApplication().filesDir, "DCIM/walk.jpg").apply { parentFile!!.mkdirs(); writeBytes(Seed.jpeg(1)) }
        MediaStoreProvider.images += gallery
        // Registers an activity that accepts ACTION_IMAGE_CAPTURE with the DEFAULT category, so
        // the app's camera intent resolves to something.
        val camera = ComponentName("camera.app", "camera.app.Capture")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(camera)
            addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val userId = openBoard()
        assertEquals("the tutorial shows first", R.id.nav_story_tutorial, screen)
        // Lets 600 ms of app time pass on the tutorial before its button is tapped.
        Host.run(Duration.ofMillis(600))
        tap(R.id.text_never)
        assertEquals(R.id.nav_story_board, screen)
        // Dismissing the tutorial is recorded under `storyTutorial`; the like test later relies on
        // it to skip the tutorial.
        assertTrue(main.getSharedPreferences("TutorialInfo", Context.MODE_PRIVATE).contains("storyTutorial"))

        // Write: text, a category, a gallery picture and a camera picture.
        tap(R.id.fab_write)
        type(R.id.edit_content, "첫 걸음마를 뗐어요")
        tap(R.id.img_tag)
        tap(shown("발달&건강")!!)
        tap(R.id.text_apply)
        tap(R.id.img_album)
        tap(row(R.id.recycler_img, 0).findViewById(R.id.img_profile))
        tap(R.id.text_upload)
        tap(R.id.img_camera)
        // Takes the intent the app started for a result, so its EXTRA_OUTPUT can be read and the
        // same intent answered.
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        // The camera writes its picture where EXTRA_OUTPUT (the app's cache, through its FileProvider) points.
        File(main.cacheDir, capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!).writeBytes(Seed.jpeg(2))
        // The result carries no data: the app must find the picture in the file it named as the
        // output.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)
        Host.run()
        // Sending uploads both pictures and the post, so the app is given 5000 real milliseconds.
        tap(main.findViewById<View>(R.id.text_send), realMillis = 5000)

        assertEquals(R.id.nav_story_board, screen)
        // `single` also proves the send made exactly one post for this user.
        val post = state.posts.values.single { it.userId == userId }
        assertEquals("첫 걸음마를 뗐어요", post.text)
        assertEquals(listOf("발달&건강"), post.categories.map { state.postCategories.getValue(it).name })
        val refs = post.images.map { it.ref }
        // Two distinct refs: the gallery and camera pictures were stored as separate images, and
        // each must exist in the server's files below.
        assertEquals(2, refs.toSet().size)
        refs.forEach { assertTrue(it, state.files.containsKey("s3/babymental/$it")) }

        // The feed shows it first; like it.
        assertEquals("첫 걸음마를 뗐어요", row(R.id.recycler_main, 1).findViewById<TextView>(R.id.text_content).text.toString())
        tap(row(R.id.recycler_main, 1).findViewById(R.id.layout_like_btn))
        // Likes are kept as a set of user ids, so one tap gives exactly this user's id.
        assertEquals(setOf(userId), post.likes)

        // Detail: its category tag; two comments, then the second deleted.
        tap(row(R.id.recycler_main, 1).findViewById(R.id.layout_card))
        assertEquals(R.id.nav_story_detail, screen)
        // The detail screen shows the tag as "# " followed by the category name.
        assertTrue(shown("# 발달&건강") != null)
        for (comment in listOf("축하해요", "대단해요")) {
            type(R.id.edit_comment, comment)
            tap(R.id.btn_send)
        }
        assertEquals(listOf("축하해요", "대단해요"), post.comments.map { it.text })
        // Row 1 of the comment list is the second comment.
        tap(row(R.id.recycler_comment, 1).findViewById(R.id.text_delete))
        tapInDialog(R.id.text_confirm)
        assertEquals(listOf("축하해요"), post.comments.map { it.text })

        // Edit: new text, the first picture removed.
        tap(R.id.img_more)
        tapInDialog(R.id.text_edit)
        assertEquals(R.id.nav_story_edit, screen)
        type(R.id.edit_content, "첫 걸음마를 뗐어요!")
        tap(R.id.layout_image)
        // Removing row 0 drops the first picture, so only `refs[1]` should remain after the send.
        tap(row(R.id.recycler_image, 0).findViewById(R.id.img_remove))
        tap(R.id.img_close)
        tap(R.id.text_send)
        assertEquals("첫 걸음마를 뗐어요!", post.text)
        assertEquals(listOf(refs[1]), post.images.map { it.ref })
        // The screen below the board on the back stack is the web board, so the edit screen did
        // not stay stacked on top of the board.
        assertEquals("the edit replaced the board it came from", R.id.nav_story_web_board, main.navController.previousBackStackEntry!!.destination.id)

        // Filter by its category: only this post is listed.
        tap(R.id.img_filter)
        tap(shown("발달&건강")!!)
        tap(R.id.text_apply)
        // 2 rows: the header plus the single post in that category.
        assertEquals(2, main.findViewById<RecyclerView>(R.id.recycler_main).adapter!!.itemCount)

        // My posts: delete it.
        tap(R.id.img_person)
        // The user's own post count after the edit, still one.
        assertEquals("1", main.findViewById<TextView>(R.id.text_num_post).text.toString())
        // The my-posts list has no header row: the user's post is row 0, and after the delete the
        // list is completely empty.
        tap(row(R.id.recycler_main, 0).findViewById(R.id.image_manager))
        tapInDialog(R.id.text_delete)
        tapInDialog(R.id.text_confirm)
        assertTrue(state.posts.values.none { it.userId == userId })
        assertEquals(0, main.findViewById<RecyclerView>(R.id.recycler_main).adapter!!.itemCount)
        // Pulling the list, now empty, to refresh it ends the spinner.
        pull(main.findViewById(R.id.swipe_layout))
        // The spinner is turned off even when the reload returns nothing.
        assertFalse(main.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing)
    }

    @Test
    fun aFailedUploadOrEditIsReportedAndSendingAgainWorks() {
        val userId = Fixtures.returningUser().first
        // Created before the board opens, so the post is in the first feed page and can be edited
        // later.
        val mine = post(userId, "내 글")
        // Two album pictures, for album rows 0 and 1.
        Fixtures.picture("a.jpg")
        Fixtures.picture("b.jpg")
        openBoard(userId)
        Host.run(Duration.ofMillis(600))
        tap(R.id.text_never)
        // Opens the album, selects each given row in order, then confirms the selection.
        fun pick(vararg rows: Int) {
            tap(R.id.img_album)
            rows.forEach { tap(row(R.id.recycler_img, it).findViewById(R.id.img_profile)) }
            tap(R.id.text_upload)
        }
        // Checks three things in one comparison: the toast text, that the latest dialog is closed,
        // and that the send button is enabled again so the user can resend.
        fun reported(text: String) = assertEquals(listOf(text, false, true),
            listOf(ShadowToast.getTextOfLatestToast(), ShadowDialog.getLatestDialog().isShowing, main.findViewById<View>(R.id.text_send).isEnabled))
        fun send() = tap(main.findViewById<View>(R.id.text_send), realMillis = 5000)

        tap(R.id.fab_write)
        type(R.id.edit_content, "새 글")
        tap(R.id.img_tag)
        tap(shown("발달&건강")!!)
        tap(R.id.text_apply)
        pick(0)
        // With PUT requests to s3 dropped, the picture upload fails and the send must be reported.
        Fixtures.server.drop += "PUT s3/"
        send()
        reported("죄송합니다. 서버에 문제가 발생하였습니다.")
        Fixtures.server.drop.clear()
        send()
        // `single` shows the failed attempt left no second post behind, and the retry stored its
        // one picture.
        assertEquals(1, state.posts.values.single { it.text == "새 글" }.images.size)

        fun edit() {
            // An index in `PostModel.postList` is used directly as the adapter position of that
            // post's row.
            tap(row(R.id.recycler_main, PostModel.postList.indexOfFirst { it.postId == mine.id }).findViewById(R.id.btn_menu))
            tapInDialog(R.id.text_edit)
        }
        edit()
        // Content of spaces only: the app goes back to the board and shows the edit-failure toast
        // instead of staying on the edit screen.
        type(R.id.edit_content, "  ")
        tap(R.id.text_send)
        assertEquals(R.id.nav_story_board to "수정사항 반영 중 서버에 문제가 발생하였습니다.", screen to ShadowToast.getTextOfLatestToast())
        edit()
        // Adds both album pictures to the edit, so a successful send leaves two distinct refs on
        // the post.
        pick(0, 1)
        Fixtures.server.drop += "PUT s3/"
        send()
        reported("서버에 이미지 전송 중 문제가 발생하였습니다.")
        Fixtures.server.drop.clear()
        send()
        // The retried edit stored both pictures under different refs.
        assertEquals(2, mine.images.map { it.ref }.toSet().size)
    }

    @Test
    fun theBoardKeepsAPostWhoseDeleteFailsAndPutsLateImageLinksOnTheirOwnPost() {
        val userId = Fixtures.returningUser().first
        // This is the newest post, so it is row 1 under the header.
        post(userId, "내 글")
        openBoard(userId)
        Host.run(Duration.ofMillis(600))
        tap(R.id.text_never)

        // Deletes of posts are dropped, so the board must keep the card and report the failure.
        Fixtures.server.drop += "DELETE api/v2/Post/"
        tap(row(R.id.recycler_main, 1).findViewById(R.id.btn_menu))
        tapInDialog(R.id.text_delete)
        tapInDialog(R.id.text_confirm)
        assertEquals("게시물 삭제에 실패하였습니다.", ShadowToast.getTextOfLatestToast())
        assertEquals("내 글", row(R.id.recycler_main, 1).findViewById<TextView>(R.id.text_content).text.toString())

        // The pictured post's links expire on screen: a dropped refresh leaves the card, and one
        // answered after the board was reloaded with a new post on top goes to its own post.
        val pictured = state.posts.values.single { it.images.isNotEmpty() }.id
        // Sets the post's link expiry to a past time and rebinds its row, so the adapter sees
        // expired links and asks for a refresh.
        fun expire() {
            val pos = PostModel.postList.indexOfFirst { it.postId == pictured }
            PostModel.postList[pos].imgExpList = arrayListOf("2020-01-01T00:00:00")
            row(R.id.recycler_main, pos)
            main.findViewById<RecyclerView>(R.id.recycler_main).adapter!!.notifyItemChanged(pos)
            Host.run()
        }
        Fixtures.server.drop += "GET api/v2/Post/Image/Refresh"
        expire()
        Fixtures.server.drop.clear()
        // This time the refresh reply is held back until `release`, while the board is left and
        // reopened with a new post on top that shifts every position.
        Fixtures.server.hold += "GET api/v2/Post/Image/Refresh"
        expire()
        post(userId, "새 글")
        tap(R.id.img_back)
        tap(R.id.nav_story_web_board)
        Fixtures.server.release()
        Host.run()
        // Only the pictured post has images, so the late links were matched to it by post id
        // rather than to whatever row now holds its old position.
        assertEquals(listOf(pictured), PostModel.postList.filter { it.imgList.isNotEmpty() }.map { it.postId })
    }

    @Test
    fun theDetailReportsFailedTagsImagesAndDeletesAndDropsLateTags() {
        val userId = Fixtures.returningUser().first
        // Gives the post one comment of its own, with a null fourth argument, for the
        // comment-delete step below.
        val mine = post(userId, "내 글").apply { comments += Comment(state.nextId("comment"), id, userId, null, "내 댓글") }
        openBoard(userId)
        Host.run(Duration.ofMillis(600))
        tap(R.id.text_never)

        // Leaving the app while a comment is sent: back in it, the send button works again.
        open(mine.id)
        // The comment send is held while the app is left and reopened, then released; the button
        // must still end up enabled.
        Fixtures.server.hold += "POST api/v2/post/comment"
        type(R.id.edit_comment, "고마워요")
        tap(R.id.btn_send)
        Host.leaveAndReturn()
        Fixtures.server.release()
        Host.run()
        assertTrue(main.findViewById<View>(R.id.btn_send).isEnabled)
        tap(R.id.img_close)

        // With the category request dropped, the detail still opens.
        Fixtures.server.drop += "GET api/v2/post/categories"
        open(mine.id)
        assertEquals(R.id.nav_story_detail, screen)
        Fixtures.server.drop.clear()
        tap(R.id.img_close)
        // Here the category reply arrives only after the detail is closed; the board must stay
        // shown and ignore it.
        Fixtures.server.hold += "GET api/v2/post/categories"
        open(mine.id)
        tap(R.id.img_close)
        Fixtures.server.release()
        Host.run()
        assertEquals(R.id.nav_story_board, screen)

        open(mine.id)
        // Comment deletes go to a path with this prefix too, so the comment delete fails with the
        // connection toast.
        Fixtures.server.drop += "DELETE api/v2/Post/"
        tap(row(R.id.recycler_comment, 0).findViewById(R.id.text_delete))
        tapInDialog(R.id.text_confirm)
        assertEquals("서버와의 연결에 문제가 발생하였습니다.", ShadowToast.getTextOfLatestToast())
        // The post delete must fail and leave the detail open. The toast is reset so the next call
        // cannot pass on a stale toast.
        fun deletePost() {
            tap(R.id.img_more)
            tapInDialog(R.id.text_delete)
            tapInDialog(R.id.text_confirm)
            assertEquals(R.id.nav_story_detail to "게시물 삭제에 실패하였습니다.", screen to ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        deletePost()
        // A post already deleted elsewhere is refused.
        Fixtures.server.drop.clear()
        // The post is removed from the server state only, so the app's delete of it is refused and
        // reported the same way.
        state.posts.remove(mine.id)
        deletePost()
        tap(R.id.img_close)

        // Expired image links whose refresh drops.
        val pictured = state.posts.values.single { it.images.isNotEmpty() }.id
        // Marks the links as expired before opening, with the refresh dropped: the detail still
        // opens and shows the connection toast.
        PostModel.postList.first { it.postId == pictured }.imgExpList = arrayListOf("2020-01-01T00:00:00")
        Fixtures.server.drop += "GET api/v2/Post/Image/Refresh"
        open(pictured)
        assertEquals(R.id.nav_story_detail to "서버와의 연결에 문제가 발생하였습니다.", screen to ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filterByCategoryOrConsultantAnswersAndClearTheChip() {
        openBoard()
        Host.run(Duration.ofMillis(600))
        // Leaves the tutorial by `btn_next` instead of `text_never`.
        tap(R.id.btn_next)
        // The text of every row after the header, from position 1 to the end; each row is scrolled
        // into view to be read.
        fun listed() = (1 until main.findViewById<RecyclerView>(R.id.recycler_main).adapter!!.itemCount)
            .map { row(R.id.recycler_main, it).findViewById<TextView>(R.id.text_content).text.toString() }
        // The whole feed, newest first by id.
        val all = state.posts.values.sortedByDescending { it.id }.map { it.text }
        assertEquals(all, listed())

        tap(R.id.img_filter)
        assertEquals("a 25-month child starts on the 13-36 months tab", 1, (main.findViewById<View>(R.id.view_pager) as androidx.viewpager.widget.ViewPager).currentItem)
        tap(shown("고집과 떼 부리기")!!)
        tap(R.id.text_apply)
        assertEquals(state.posts.values.filter { p -> p.categories.any { state.postCategories.getValue(it).name == "고집과 떼 부리기" } }.map { it.text }, listed())
        // The chip on the board shows "#" directly before the name, with no space, unlike the
        // detail tag.
        assertTrue(shown("#고집과 떼 부리기") != null)

        // Clearing the chip removes the filter and lists every post again.
        tap(main.findViewById<View>(R.id.img_clear))
        assertEquals(all, listed())

        tap(R.id.img_filter)
        tap(R.id.switch_mbi_answer)
        tap(R.id.text_apply)
        // Only posts answered by a consultant, still newest first.
        assertEquals(state.posts.values.filter { it.answeredByConsultant }.sortedByDescending { it.id }.map { it.text }, listed())
        tap(R.id.img_filter)
        assertTrue("the consultant switch stays on", main.findViewById<android.widget.Switch>(R.id.switch_mbi_answer).isChecked)
        // Clearing every filter there lists all posts again.
        tap(R.id.switch_mbi_answer)
        tap(R.id.text_apply)
        assertEquals(all, listed())
    }

    @Test
    fun likeTogglesAndTheBoardOpenedAgainShowsTheLikeTheServerHolds() {
        val userId = openBoard()
        Host.run(Duration.ofMillis(600))
        tap(R.id.text_never)
        // The newest post, which is row 1 under the header.
        val post = state.posts.values.maxByOrNull { it.id }!!
        // The drawable resource the like icon was made from, which tells the filled heart from the
        // empty one.
        fun heart() = shadowOf(row(R.id.recycler_main, 1).findViewById<ImageView>(R.id.img_like).drawable).createdFromResId
        fun likes() = row(R.id.recycler_main, 1).findViewById<TextView>(R.id.text_like).text.toString()

        tap(row(R.id.recycler_main, 1).findViewById(R.id.layout_like_btn))
        assertEquals(setOf(userId), post.likes)
        assertEquals(R.drawable.icon_heart_paint to "1", heart() to likes())

        tap(R.id.img_back)
        tap(R.id.nav_story_web_board)
        assertEquals("no tutorial once its date is stored", R.id.nav_story_board, screen)
        // After the board is opened again, the filled heart and the count of 1 come from the
        // server's copy of the like.
        assertEquals(R.drawable.icon_heart_paint to "1", heart() to likes())

        tap(row(R.id.recycler_main, 1).findViewById(R.id.layout_like_btn))
        // A second tap removes the like on the server and shows the empty heart with 0.
        assertTrue(post.likes.isEmpty())
        assertEquals(R.drawable.icon_heart_nomal to "0", heart() to likes())
    }

    @Test
    fun theFeedAndMyPostsLoadTheNextPageAtTheEnd() {
        val userId = Fixtures.returningUser().first
        // Twelve posts for the user, so both the feed and the my-posts list need more than one
        // page.
        repeat(12) { Post(state.nextId("post"), userId, "내 글 $it", mutableListOf(state.postCategories.keys.first())).let { state.posts[it.id] = it } }
        openBoard(userId)
        Host.run(Duration.ofMillis(600))
        tap(R.id.btn_next)
        fun count() = main.findViewById<RecyclerView>(R.id.recycler_main).adapter!!.itemCount
        assertEquals("the header and a page of ten", 11, count())
        // The user leaves the app while the next page loads and comes back.
        Fixtures.server.hold += "GET api/v2/Posts/"
        row(R.id.recycler_main, 10)
        Host.run()
        Host.leaveAndReturn()
        Fixtures.server.release()
        Host.run()
        // 16 rows is the header plus 15 posts, and row 15 holds the oldest post, so the held page
        // was still appended after returning.
        assertEquals(16, count())
        assertEquals(state.posts.values.minByOrNull { it.id }!!.text, row(R.id.recycler_main, 15).findViewById<TextView>(R.id.text_content).text.toString())

        tap(R.id.img_person)
        // The count shows all 12 of the user's posts while the list holds its first page of 10
        // rows, with no header.
        assertEquals("12", main.findViewById<TextView>(R.id.text_num_post).text.toString())
        assertEquals(10, count())
        // Same sequence for the my-posts page: reaching row 9 asks for the rest, which is held
        // until after the user returns.
        Fixtures.server.hold += "GET api/v2/Post/Mypage/"
        row(R.id.recycler_main, 9)
        Host.run()
        Host.leaveAndReturn()
        Fixtures.server.release()
        Host.run()
        assertEquals(12, count())
    }
}

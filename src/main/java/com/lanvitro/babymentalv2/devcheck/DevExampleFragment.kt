/*
 * Shows a developmental task's example video, streamed from the server into an ExoPlayer, and
 * takes the user's own video from the camera or the gallery. The user's video is accepted only if
 * it is at most 60 seconds long and sits in the app's files directory under a generated name. It
 * then marks the last logged task as recorded and hands a bundle to MainActivity to move on to the
 * save screen. A fullscreen toggle moves the PlayerView between this fragment's layout and a
 * fullscreen Dialog. The Dialog is built in onCreate and the player in onViewCreated, and
 * onDestroyView releases the player and drops the pending server request.
 */
package com.lanvitro.babymentalv2.devcheck

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.dialog.selectVideoCustomDialog
import com.lanvitro.babymentalv2.util.WGetNowDate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DevExampleFragment : WBaseFrag() {

    private val TAG = "DevExampleFragment"
    /**
     * Built in onViewCreated and set back to null in onDestroyView, so it exists only while the
     * view does.
     */
    var player: SimpleExoPlayer? = null

    private var mTaskId = -1
    /**
     * Built in onViewCreated as "task_<taskId>_<date>.mp4". It names the camera output and the
     * gallery copy, and it is passed on to the save screen. Reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMyVideoName : String
    /**
     * Holds the "exampleUrl" argument; this fragment only forwards it in startSave.
     */
    private var exampleThumbnail = ""
    private var devAge : Int = 0

    /**
     * True while the PlayerView is inside dialogExoplayer rather than in layout_video.
     */
    private var isFullscreen = false
    private lateinit var dialogExoplayer: Dialog
    private val compositeDisposable = CompositeDisposable()

    override fun getGetLayoutResID(): Int = R.layout.fragment_dev_example

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener returns true for every key, so the dialog consumes all key events. Back
        // never dismisses it directly; it only leaves fullscreen through hideFullscreen.
        dialogExoplayer = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialogExoplayer.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen)
                hideFullscreen()
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(View.OnClickListener {
            requireActivity().onBackPressed()
        })

        // getInt yields 0 when the argument is absent, so a missing taskId requests the example
        // for task 0.
        mTaskId = requireArguments().getInt("taskId")
        mMyVideoName = "task_${mTaskId}_${WGetNowDate.getNowDate(true)}.mp4"
        devAge = requireArguments().getInt("age")

        // A missing "exampleUrl" argument stops the view setup with a NullPointerException.
        exampleThumbnail = requireArguments().getString("exampleUrl")?:throw NullPointerException()

        requireView().findViewById<TextView>(R.id.text_title).text = requireArguments().getString("title", "")
        requireView().findViewById<TextView>(R.id.text_content).text = requireArguments().getString("description", "")
        requireView().findViewById<TextView>(R.id.text_content).movementMethod = ScrollingMovementMethod()

        requireView().findViewById<LinearLayout>(R.id.layout_example).visibility = View.GONE

        player = SimpleExoPlayer.Builder(requireContext()).build()

        requireView().findViewById<PlayerView>(R.id.player_view).player = player

        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setOnClickListener(View.OnClickListener {
            if (isFullscreen) {
                hideFullscreen()
            } else {
                showFullscreen()
            }
        })

        requireView().findViewById<Button>(R.id.btn_camera).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(p0: View?) {
                // The first callback opens the gallery and the second starts a camera capture into
                // mMyVideoName. The request codes come from the companion object.
                selectVideoDialog = selectVideoCustomDialog(requireContext(), {
                    (activity as MainActivity).getVideoGallery(REQUEST_GALLERY_VIDEO)
                }) {
                    (activity as MainActivity).captureVideo(mMyVideoName, REQUEST_EXAMPLE_CAPTURE)
                }
                selectVideoDialog.show()
            }
        })

        loadVideo()
    }

    private lateinit var selectVideoDialog: selectVideoCustomDialog

    /** server's dev_example file load.*/
    private fun loadVideo() {
        // ApiHelper.instance must already be set, or the !! throws. Results are observed on the
        // main thread because the handler shows toasts and drives the player.
        compositeDisposable.add(ApiHelper.instance!!.provideApiService.getExampleVideo(mTaskId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                // load the video.
                if (!result.isSuccessful) {
                    toast("죄송합니다. 예시 영상을 불러오는데 실패하였습니다.")
                    return@subscribe
                }
                val file = result.body()
                // If the body or its "url" entry is null, toString turns it into the text "null",
                // which is then used as the URI.
                val url = file?.get("url").toString()

                // This is the MediaItem representing the media to be played.
                val mediaItem: MediaItem = MediaItem.Builder().setUri(url).build()

                // ProgressiveMediaSource.
                val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                    requireContext(), Util.getUserAgent(requireContext(), requireContext().applicationInfo.name)
                )

                val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)

                // Prepare the player with the source.
                player!!.setMediaSource(videoSource)
                // onDestroyView clears compositeDisposable, so a response arriving after the view
                // is gone is not delivered here.
                player?.prepare()
            }, { toast("죄송합니다. 예시 영상을 불러오는데 실패하였습니다.") }))
    }

    /** if capture video from camera exist, set cameraVideo.*/
    fun setCapturedVideo() {
        // FileProvider setting -> FILE -> URI

        /**provider authority + runtime file name */
        val uri = FileProvider.getUriForFile(requireContext(), "com.lanvitro.babymentalv2", File(requireContext().filesDir, mMyVideoName))

        /** if over 1minute video, can't upload server.
         */
        if (isOverVideo(uri)) {
            toast("1분 이하의 영상만 업로드 가능합니다.")
            return
        }
        val tasks = BabyMentalApp.instance.logDevTask.tasks
        // Requires at least one entry in the task log; only the last entry is marked as recorded.
        tasks[tasks.size - 1].isRecord = true
        startSave()
    }

    fun setGalleryVideo(videoUri: Uri?) {

        // A null URI gets the same refusal as an over-long video.
        if (videoUri == null || isOverVideo(videoUri)) {
            toast("1분 이하의 영상만 업로드 가능합니다.")
            return
        }

        // FileOutputStream truncates an existing file of the same name, so a second pick replaces
        // the first copy.
        val outputFile = File(requireActivity().filesDir, mMyVideoName)

        try {
            val videoInputStream: InputStream? = requireActivity().contentResolver.openInputStream(videoUri)
            val videoFileOutputStream = FileOutputStream(outputFile)
            val buffer = ByteArray(1024)
            var length = 0

            videoInputStream?.let {
                while (true) {
                    // read returns -1 at the end of the stream, which ends the loop and closes
                    // both streams.
                    length = it.read(buffer)
                    if (length <= 0) {
                        videoFileOutputStream.close()
                        videoInputStream.close()
                        break
                    } else {
                        videoFileOutputStream.write(buffer, 0, length)
                    }
                }
            }?:throw NullPointerException()

        } catch (e: IOException) {
            e.printStackTrace()
            toast("영상 저장중에 문제가 발생하였습니다!")
            return
        }

        val tasks = BabyMentalApp.instance.logDevTask.tasks
        tasks[tasks.size - 1].isRecord = true
        startSave()
    }

    /**
     * save info..
     * 1. get the savefrag.. taskId/answer
     * 2. destination
     */
    private fun startSave() {
        // "id" carries the navigation action for MainActivity.showService. The other keys repeat
        // the arguments this fragment was opened with, plus the name of the user's video.
        val bundle = Bundle().apply {
            this.putInt("id", R.id.action_nav_dev_example_to_nav_dev_save_video)
            this.putInt("taskId", mTaskId)
            this.putString("title", requireView().findViewById<TextView>(R.id.text_title).text.toString())
            this.putString("description", requireView().findViewById<TextView>(R.id.text_content).text.toString())
            this.putString("myVideoName", mMyVideoName) // 찍은 파일
            this.putString("exampleUrl", exampleThumbnail)
            this.putInt("age", devAge)
        }
        (activity as MainActivity).showService(bundle)
    }

    /**
     * Returns true for a source that cannot be read, that has no duration, or that lasts over 60
     * whole seconds.
     */
    private fun isOverVideo(videoUri: Uri): Boolean {
        var isOver = false
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(context, videoUri)
        } catch (e: RuntimeException) {
            // A file the retriever cannot read is refused like an over-length one.
            mediaMetadataRetriever.release()
            return true
        }
        val value: String? = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        mediaMetadataRetriever.release()
        // The duration metadata is in milliseconds and integer division truncates it to whole
        // seconds. For example, 60999 ms gives 60 and passes, while 61000 ms gives 61 and is
        // rejected. A source with no duration metadata is refused too.
        val duration = (value ?: return true).toLong()/1000

        if (duration > 60) {
            isOver = true
        }
        return isOver
    }

    /**
     * The cast requires the player's video surface to be a SurfaceView. setZOrderMediaOverlay
     * places that surface above other surfaces in the window.
     */
    fun getFocus() {
        (requireView().findViewById<PlayerView>(R.id.player_view).videoSurfaceView as SurfaceView).setZOrderMediaOverlay(true)
    }

    /**
     * if onPause, set the time.
     */
    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the end time of the last task and of the whole log is
        // overwritten with the latest pause time.
        val tasks = BabyMentalApp.instance.logDevTask.tasks
        tasks[tasks.size - 1].end = WGetNowDate.getNowDate()
        BabyMentalApp.instance.logDevTask.end = WGetNowDate.getNowDate()
    }

    /**
     * after close, release the player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (player != null) {
            // Releasing frees the decoders; nulling the field lets onViewCreated build a fresh
            // player.
            player?.release()
            player = null
        }
        // The example is asked for again when the view comes back.
        compositeDisposable.clear()
    }

    private fun showFullscreen() {
        isFullscreen = true
        // Looked up once: once detached, the player is no longer under this fragment's view.
        val playerView = requireView().findViewById<PlayerView>(R.id.player_view)
        // Fullscreen forces landscape, and hideFullscreen forces portrait; neither restores the
        // previous orientation.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.exo_controls_fullscreen_exit))
        Log.e("Full screen", "set full screen image")
        // The immersive flags are set on the dialog's decor view before show, so the system bars
        // stay hidden while it is open.
        dialogExoplayer.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        (playerView.parent as ViewGroup).removeView(playerView)
        dialogExoplayer.addContentView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dialogExoplayer.show()
        playerView.showController()
        Log.e("Full screen", "show full screen")
    }
    
    private fun hideFullscreen() {
        isFullscreen = false
        // The player and its controller are in the dialog now.
        val playerView = dialogExoplayer.findViewById<PlayerView>(R.id.player_view)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        playerView.findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(context ?: throw NullPointerException(), R.drawable.exo_controls_fullscreen_enter))
        (playerView.parent as ViewGroup).removeView(playerView)
        // The PlayerView is put back into layout_video, the container it is expected to have come
        // from.
        requireView().findViewById<FrameLayout>(R.id.layout_video).addView(playerView)
        dialogExoplayer.dismiss()
        playerView.showController()
    }
    
    companion object {
        /**
         * Passed to MainActivity's gallery and capture calls to tell the two results apart.
         */
        val REQUEST_GALLERY_VIDEO = 252
        val REQUEST_EXAMPLE_CAPTURE = 251
    }
}

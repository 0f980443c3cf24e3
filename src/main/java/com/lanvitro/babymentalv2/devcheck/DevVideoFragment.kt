/*
 * Plays a child's recorded video for one development-check task and lets the user delete it or
 * send it. onViewCreated reads the task from the fragment arguments and picks a source: a task
 * marked uploaded streams a URL fetched from the API, and a task not yet uploaded plays the file
 * whose name the local database holds. Deleting goes through createRemoveDialog, and sending goes
 * through uploadVideo, which compresses the video and passes the result to DevVideoPresenter. The
 * single ExoPlayer is shared with a fullscreen Dialog, and its PlayerView is moved between the
 * fragment layout and that dialog. All Rx subscriptions go into compositeDisposable, which is
 * disposed with the view.
 */
package com.lanvitro.babymentalv2.devcheck

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.dialog.ExampleVideoDialog
import com.lanvitro.babymentalv2.main.ui.dialog.ProgressDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class DevVideoFragment : WBaseFrag() {
    /**
     * Built in onCreate with this fragment, so it exists before onViewCreated calls getMessageDev,
     * streamVideo or loadVideo.
     */
    lateinit var presenter: DevVideoPresenter
    val TAG = DevVideoFragment::class.java.simpleName
    /**
     * Built in onViewCreated and released in onDestroyView, so it lives exactly as long as the
     * view.
     */
    lateinit var player: SimpleExoPlayer
    private val getLayoutResID = R.layout.fragment_dev_video
    override fun getGetLayoutResID(): Int {
        return getLayoutResID
    }

    lateinit var mTitle: String
    lateinit var mDescription: String
    private var progressUploadDialog: ProgressDialog? = null
    lateinit var mExampleUrl: String
    lateinit var mVideoFile: File
    lateinit var mMyVideoName: String
    /**
     * Stays 0 unless the arguments hold "taskId", since getInt has no explicit default there.
     */
    var mTaskId = 0
    /**
     * Values above 0 count as a server-side child task, and -1 means no such task was passed in
     * the arguments.
     */
    var mChildTaskId = -1
    lateinit var mUserComment: String
    lateinit var compositeDisposable: CompositeDisposable
    private var isFullscreen = false
    /**
     * A black, title-less fullscreen Dialog that takes the PlayerView while isFullscreen is true.
     */
    private lateinit var dialogExoplayer: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
        presenter = DevVideoPresenter(this)
        dialogExoplayer = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        // The listener returns true for every key, so the dialog's default Back dismissal never
        // runs. Back only leaves fullscreen through hideFullscreen, which moves the player back
        // before the dialog is dismissed.
        dialogExoplayer.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isFullscreen) {
                    hideFullscreen()
                }
            }
            return@setOnKeyListener true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        if (arguments != null) {
            mTaskId = requireArguments().getInt("taskId", )
            mTitle = requireArguments().getString("title","")
            mDescription = requireArguments().getString("description","")
            mExampleUrl = requireArguments().getString("exampleUrl","")
            mChildTaskId = requireArguments().getInt("userChildTaskId",-1)
        }

        player = SimpleExoPlayer.Builder(requireContext()).build()
        val playerView = requireView().findViewById<PlayerView>(R.id.player_view)
        playerView.player = player

        // Clears the per-task flag under a key built from the task and the main child, such as
        // "isDevCheck_3_7" for task 3 and child 7, each time the view is created.
        requireActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().remove("isDevCheck_" + mTaskId + "_" + ChildPreferenceHelper.mainChildId).apply()

        requireView().findViewById<TextView>(R.id.text_remove).setOnClickListener {
            createRemoveDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.layout_example).setOnClickListener {

            ExampleVideoDialog(requireContext(), mTaskId, mTitle, mDescription).show()
        }

        // Loads the example thumbnail from mExampleUrl, which is "" when the arguments did not
        // include it.
        Glide.with(requireContext()).load(mExampleUrl).into(requireView().findViewById<ImageView>(R.id.img_example))

        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setOnClickListener {
            if (isFullscreen) {
                hideFullscreen()
            } else {
                showFullscreen()
            }
        }

        presenter.getMessageDev()

        // Already uploaded: stream from the server, falling back to the local file on an error response
        if (mChildTaskId > 0 || AppDatabase.getInstance(requireContext())!!.userDao().getIsUploaded(mTaskId, ChildPreferenceHelper.mainChildId)) {
            compositeDisposable.add(
                ApiHelper.getInstance()!!
                    .provideApiService.getVideoUrl(mChildTaskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            if (response.isSuccessful) {
                                // Reads "url" from the response body map, and a missing key gives
                                // "" rather than null.
                                val videoUrl = response.body()!!.get("url").orEmpty()

                                presenter.streamVideo(videoUrl)
                            } else {
                                // With no copy on the device either, there is nothing to play.
                                mMyVideoName = AppDatabase.getInstance(requireContext())?.userDao()?.getVideoPath(mTaskId, ChildPreferenceHelper.mainChildId)
                                    ?: return@subscribe toast("영상을 불러오는데 실패하였습니다.")

                                mVideoFile = File(requireContext().filesDir, mMyVideoName)

                                presenter.loadVideo(mVideoFile)
                            }
                        }, { error ->
                            WLog.e(TAG, error.message)
                            toast("영상을 불러오는데 실패하였습니다.")
                        }
                    )
            )
        } else {
            // A task that is neither uploaded nor tied to a child task can only play a local copy.
            // A null database or a missing path both end up as "", which is handled on the next
            // line.
            mMyVideoName = AppDatabase.getInstance(requireContext())?.userDao()?.getVideoPath(mTaskId, ChildPreferenceHelper.mainChildId) ?: ""

            if (mMyVideoName.isEmpty()) {
                // With nothing to play, the user is asked right away whether to delete the entry.
                // mVideoFile stays uninitialized in that case.
                createRemoveDialog()
            } else {
                mVideoFile = File(requireContext().filesDir, mMyVideoName)

                presenter.loadVideo(mVideoFile)
            }
            // The send button is shown only on this not-uploaded path.
            requireView().findViewById<Button>(R.id.btn_send).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_send).setOnClickListener {
                // The isInitialized check covers the empty-path case above, where no file was ever
                // assigned.
                if (::mVideoFile.isInitialized) uploadVideo() else toast("전송할 영상이 없습니다.")
            }
        }
    }

    private fun createRemoveDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("")
            .setMessage("영상을 삭제하시겠습니까?")

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Marks the most recent task in the app-wide dev-task log as removed, so that
                    // log must hold at least one entry.
                    BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size - 1].isRemove = true
                    // Only a video that exists on the device alone is deleted locally. A
                    // server-side child task or an uploaded flag sends the delete request to the
                    // API instead.
                    if (!AppDatabase.getInstance(requireContext())!!.userDao().getIsUploaded(mTaskId, ChildPreferenceHelper.mainChildId) && mChildTaskId <= 0) {
                        AppDatabase.getInstance(requireContext())!!.userDao().deleteCounsel(mTaskId, ChildPreferenceHelper.mainChildId)

                        if (::mVideoFile.isInitialized) {
                            mVideoFile.delete()
                        }
                        toast("영상이 삭제되었습니다.")
                        // Leaves the screen once the local row and file are gone.
                        requireActivity().onBackPressed()
                    } else {
                        // A mainChildId of -1 means no child is selected, so the overload without
                        // a child id is used.
                        val responseFlowable = if (ChildPreferenceHelper.mainChildId != -1) {
                            ApiHelper.getInstance()!!.provideApiService.deleteDevCheckUser(UserPreferenceHelper.userId, ChildPreferenceHelper.mainChildId, mTaskId)
                        } else {
                            ApiHelper.getInstance()!!.provideApiService.deleteDevCheckUser(UserPreferenceHelper.userId, mTaskId)
                        }
                        compositeDisposable.add(
                            responseFlowable
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.computation())
                                .subscribe(
                                    { response ->
                                        if (response.isSuccessful) {
                                            // Local cleanup happens only when the database still
                                            // records a path for this task and child. The delete
                                            // call that follows takes just the task id.
                                            if (AppDatabase.getInstance(requireContext())?.userDao()?.getVideoPath(mTaskId, ChildPreferenceHelper.mainChildId) != null) {
                                                AppDatabase.getInstance(requireContext())!!.userDao().deleteCounsel(mTaskId)

                                                if (::mVideoFile.isInitialized) {
                                                    mVideoFile.delete()
                                                }
                                            }
                                            toast("영상이 삭제되었습니다.")

                                            (requireActivity() as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_dev_check
                                        } else {
                                            toast("삭제에 실패하였습니다.")
                                        }
                                    }, { error ->
                                        WLog.e(TAG, error.message)
                                        toast("삭제에 실패하였습니다.")
                                    }
                                )
                        )
                    }
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                }
            }
        }
        builder.setPositiveButton("예, 삭제할게요", listener)
        builder.setNegativeButton("아니요", listener)
        val dialog = builder.create()
        dialog.show()

    }

    private fun uploadVideo() {
        // createTempFile with a null suffix gives a ".tmp" name beginning with "compressed". If
        // the fragment is detached, context is null and the system temp directory is used instead.
        val tempFile = File.createTempFile("compressed", null, context?.cacheDir)
        // The authority string has to match a FileProvider declared in the app manifest, or
        // getUriForFile throws.
        val videoUri = FileProvider.getUriForFile(requireContext(), "com.lanvitro.babymentalv2", mVideoFile)
        // The thumbnail name comes from the video name, so "abc.mp4" becomes "abc.jpg". Every
        // "mp4" in the name is replaced.
        val thumbnailFile = File(requireContext().filesDir, mMyVideoName.replace("mp4", "jpg"))

        VideoCompressor.start(requireContext(),
            videoUri, null, tempFile.path,
            object : CompressionListener {
                override fun onCancelled() {
                    // On cancel or failure the dialog is only closed, and nothing is sent.
                    progressUploadOFF()
                }

                override fun onFailure(failureMessage: String) {
                    progressUploadOFF()
                }

                override fun onStart() {
                    progressUploadON(activity, "영상 압축 중입니다.")
                }

                override fun onProgress(percent: Float) {
                    // The percentage is cut to a whole number, so 42.7 shows as "42". Values that
                    // arrive while no dialog is showing are dropped by progressUploadSET.
                    progressUploadSET(percent.toLong().toString())
                }

                override fun onSuccess() {
                    progressUploadOFF()
                    // The compression dialog is closed before the presenter sends the compressed
                    // temp file with the thumbnail.
                    presenter.sendDevCheck(thumbnailFile, tempFile)
                }
            }, VideoQuality.MEDIUM, isMinBitRateEnabled = false, keepOriginalResolution = false)
    }


    override fun onPause() {
        super.onPause()
        // Each pause stamps the same current time as the end of both the last logged task and the
        // whole dev-task log.
        BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size - 1].end = WGetNowDate.getNowDate()
        BabyMentalApp.instance.logDevTask.end = WGetNowDate.getNowDate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player built in onViewCreated.
        player.release()
        // The view is not made again for this fragment: dispose() also drops what an upload still
        // running adds later.
        compositeDisposable.dispose()
    }

    private fun progressUploadON(activity: Activity?, message: String) {
        // Showing a dialog on a missing or finishing activity would fail, so the call is skipped.
        if (activity == null || activity.isFinishing) {
            return
        }
        if (progressUploadDialog != null && progressUploadDialog!!.isShowing) {
            // A dialog that is already showing is reused, and only its text is updated.
            progressUploadSET(message)
        } else {
            progressUploadDialog = ProgressDialog(activity)
            progressUploadDialog!!.show()
            Log.e("progress", "upload")
        }
    }

    private fun progressUploadSET(message: String) {
        // A no-op unless the dialog is showing.
        if (progressUploadDialog != null && progressUploadDialog!!.isShowing) {
            progressUploadDialog!!.setCurrentProgress(message)
        }
    }


    private fun progressUploadOFF() {
        // Safe to call more than once, because only a showing dialog is dismissed.
        if (progressUploadDialog != null && progressUploadDialog!!.isShowing) {
            progressUploadDialog!!.dismiss()
        }
    }

    private fun showFullscreen() {
        isFullscreen = true
        // Looked up once: once detached, the player is no longer under this fragment's view.
        val playerView = requireView().findViewById<PlayerView>(R.id.player_view)
        // Rotates to landscape while the player is in the fullscreen dialog.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The icon is changed while the control is still reachable through the fragment view.
        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.exo_controls_fullscreen_exit))
        dialogExoplayer.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        (playerView.parent as ViewGroup).removeView(playerView)
        dialogExoplayer.addContentView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        dialogExoplayer.show()
        // Shows the controls again after the move, so the exit button can be seen at once.
        playerView.showController()
    }

    private fun hideFullscreen() {
        isFullscreen = false
        // The player and its controller are in the dialog now.
        val playerView = dialogExoplayer.findViewById<PlayerView>(R.id.player_view)
        // Rotates back to portrait before the player is returned.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        playerView.findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.exo_controls_fullscreen_enter))
        (playerView.parent as ViewGroup).removeView(playerView)
        // Puts the player back into its original container in the fragment layout.
        requireView().findViewById<FrameLayout>(R.id.layout_video).addView(playerView)
        // Dismissed only after the player has moved out, so the view is never left in a closed
        // dialog.
        dialogExoplayer.dismiss()
        playerView.showController()
    }
}

/*
 * Shows the video recorded for one development-check task of the selected child and lets the user
 * watch, delete or send it. Arguments set the task ids and card colour. If the task has a server
 * record, a streaming URL is fetched from the API. Otherwise the local file named in the database
 * is loaded, and a send button compresses it before handing it to the presenter. Deletion uses
 * either the local database and file or the server API. Fullscreen moves the PlayerView into a
 * dialog and back. onCreate must run before onViewCreated, which uses the presenter and dialog.
 * Requests gather in one disposable that onDestroyView disposes.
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
import com.lanvitro.babymentalv2.main.ui.dialog.FreePlayDialog
import com.lanvitro.babymentalv2.main.ui.dialog.ProgressDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

class DevFreePlayFragment :
        WBaseFrag() {

    val TAG: String = "DevFreePlayFragment"
    override fun getGetLayoutResID(): Int = R.layout.fragment_dev_free_play

    /**
     * Built in onCreate with this fragment. It receives the message, stream, local-load and send
     * calls made below.
     */
    lateinit var presenter : DevFreePresenter
    /**
     * Full-screen dialog built once per fragment instance. The same instance hosts the PlayerView
     * on every fullscreen toggle.
     */
    private lateinit var dialogExoplayer : Dialog //dialog
    /**
     * Holds a drawable resource id used only as a key for the example image. When arguments exist
     * but lack "background", getInt returns 0, and 0 falls to the yellow branch.
     */
    var mColor: Int = R.drawable.card_yellow

    /**
     * Stays -1 without arguments. With arguments but no "taskId" key, it becomes 0.
     */
    var mTaskId = -1
    /**
     * A value above 0 marks a record on the server. It decides both the loading path and the
     * deletion path.
     */
    var mChildTaskId = -1
    lateinit var player: SimpleExoPlayer
    /**
     * A file name relative to filesDir, read from the database for the task and main child.
     */
    lateinit var mMyVideoName: String
    lateinit var mUserComment: String
    lateinit var mDescription:String
    /**
     * Set only when a local path was found. The send and delete code checks
     * ::mVideoFile.isInitialized first.
     */
    lateinit var mVideoFile : File
    /**
     * Stays null until compression starts for the first time.
     */
    private var progressUploadDialog: ProgressDialog? = null
    /**
     * True while the PlayerView sits inside dialogExoplayer rather than in layout_video.
     */
    var isFullscreen = false
    /**
     * Holds the stream-URL and delete requests. It is disposed in onDestroyView.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = DevFreePresenter(this)
        dialogExoplayer = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // The listener returns true for every key, so the dialog never closes itself on back. Back
        // only moves the player home while isFullscreen is true. The first key event resets the
        // flag, so the paired event does nothing.
        dialogExoplayer.setOnKeyListener { _, i, keyEvent ->
            if(i == KeyEvent.KEYCODE_BACK && isFullscreen) hideFullscreen()
            true
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Inside the block, missing keys give 0 for background and taskId, "" for description and
        // -1 for userChildTaskId.
        arguments?.let {
            mColor = requireArguments().getInt("background")
            mTaskId = requireArguments().getInt("taskId")
            mDescription = requireArguments().getString("description","")
            mChildTaskId = requireArguments().getInt("userChildTaskId",-1)
        }
        // Clears a flag whose key combines task and child, e.g. taskId 12 and child 3 give
        // "isDevCheck_12_3". It runs after the arguments are read so the task id is final.
        requireActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
            .remove("isDevCheck_$mTaskId" + "_" + ChildPreferenceHelper.mainChildId).apply()
        requireView().findViewById<ImageView>(R.id.img_free_play).visibility = View.GONE
        requireView().findViewById<PlayerView>(R.id.player_view).visibility = View.VISIBLE
        // A new player is built for each view. It is released in onDestroyView.
        player = SimpleExoPlayer.Builder(requireContext()).build()
        requireView().findViewById<PlayerView>(R.id.player_view).player = player
        requireView().findViewById<TextView>(R.id.text_remove).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_remove).setOnClickListener {
            createRemoveDialog()
        }

        requireView().findViewById<TextView>(R.id.text_example).text = "설명보기"

        requireView().findViewById<LinearLayout>(R.id.layout_example).setOnClickListener {
            val freePlayDialog = FreePlayDialog(requireContext(), "자유놀이", mDescription, mColor)
            freePlayDialog.show()
        }

        // Drawable Color
        when (mColor) {
            R.drawable.card_blue -> Glide.with(requireContext())
                .load(R.drawable.img_free_small_blue)
                .into(requireView().findViewById<ImageView>(R.id.img_example))
            R.drawable.card_violet -> Glide.with(requireContext())
                .load(R.drawable.img_free_small_purple)
                .into(requireView().findViewById<ImageView>(R.id.img_example))
            else -> Glide.with(requireContext())
                .load(R.drawable.img_free_small_yellow)
                .into(requireView().findViewById<ImageView>(R.id.img_example))
        }

        //set full screen dialog
        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setOnClickListener {
            if (isFullscreen){
                hideFullscreen()
            }
            else{
                showFullscreen()
            }
        }

        presenter.getMessageDev()

        // 업로드된 영상이면 서버에서 받아오고, 아니면 로컬 영상을 띄워준다.
        if (mChildTaskId > 0 || AppDatabase.getInstance(requireContext())!!
                .userDao().getIsUploaded(mTaskId, ChildPreferenceHelper.mainChildId)) {
            // Work runs on the io scheduler. Results come back on the main thread because the
            // callbacks touch views, the database and toasts.
            compositeDisposable.add(ApiHelper.instance!!.provideApiService.getVideoUrl(mChildTaskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.isSuccessful) {
                            // A body without a "url" entry sends an empty string to streamVideo.
                            val videoUri = it.body()!!["url"]?:""
                            presenter.streamVideo(videoUri)
                        } else {
                            // Falls back to the local copy when the URL request fails. With no
                            // local path either, there is nothing to play.
                            mMyVideoName =
                                AppDatabase.getInstance(requireContext())?.userDao()
                                    ?.getVideoPath(
                                        mTaskId,
                                        ChildPreferenceHelper.mainChildId
                                    ) ?: return@Consumer toast("영상을 불러오는데 실패하였습니다.")
                            mVideoFile = File(requireContext().filesDir, mMyVideoName)
                            presenter.loadVideo(mVideoFile)
                        }
                    }, Consumer {
                        // A thrown error only shows a toast. It does not fall back to the local
                        // file the way an unsuccessful response does.
                        WLog.e(TAG, it.message)
                        toast("영상을 불러오는데 실패하였습니다.")
                    }))
            // A video already on the server cannot be sent again from here.
            requireView().findViewById<Button>(R.id.btn_camera).visibility = View.GONE
        } else {
            // A missing database path becomes "" so the emptiness check below can pick the branch.
            mMyVideoName =
                AppDatabase.getInstance(requireContext())?.userDao()
                    ?.getVideoPath(
                        mTaskId,
                        ChildPreferenceHelper.mainChildId
                    ) ?: ""
            // With no local video, the delete prompt opens straight away.
            if (mMyVideoName.isEmpty()) {
                createRemoveDialog()
            } else {
                mVideoFile = File(requireContext().filesDir, mMyVideoName)
                presenter.loadVideo(mVideoFile)
            }
            requireView().findViewById<Button>(R.id.btn_camera).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_camera).text = "보내기"
            requireView().findViewById<Button>(R.id.btn_camera).setOnClickListener {
                // Sending needs mVideoFile, which stays unset when the path was empty.
                if (::mVideoFile.isInitialized) uploadVideo() else toast("전송할 영상이 없습니다.")
            }
        }
    }

    /**
     * Compresses mVideoFile at medium quality into a temp file and hands the result to
     * presenter.sendDevCheck only on success. getUriForFile throws IllegalArgumentException unless
     * a FileProvider with this authority covers filesDir.
     */
    private fun uploadVideo() {
        // With a null context, createTempFile falls back to the system temp directory. A null
        // suffix gives ".tmp".
        val videoFile = File.createTempFile("compressed", null, context?.cacheDir)
        VideoCompressor.start(
            requireContext(),
            uri = FileProvider.getUriForFile(requireContext(), "com.lanvitro.babymentalv2", mVideoFile),
            streamableFile = null,
            destination =  videoFile.path,
            listener = object : CompressionListener {
                override fun onStart() {
                   // The first call creates a new dialog without this message. The text is applied
                   // only when a dialog is already showing.
                   progressUploadON(activity,"영상 압축 중입니다.")
                }

                override fun onSuccess() {
                    progressUploadOFF()
                    presenter.sendDevCheck(videoFile)
                }

                // Failure and cancel only close the dialog, with no message to the user.
                override fun onFailure(failureMessage: String) {
                    progressUploadOFF()
                }

                override fun onProgress(percent: Float) {
                    // Truncates the percent, e.g. 42.7 becomes "42".
                    progressUploadSET(percent.toLong().toString())
                }

                override fun onCancelled() {
                    progressUploadOFF()
                }
            },
            quality = VideoQuality.MEDIUM,
            isMinBitRateEnabled = false,
            keepOriginalResolution = false
        )
    }

    /**
     * Asks for confirmation. On yes, it deletes locally when the task was never uploaded and has
     * no child task id, and otherwise through the API.
     */
    private fun createRemoveDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("")
            .setMessage("영상을 삭제하시겠습니까?")

        builder.setPositiveButton("예, 삭제할게요", object :DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, p1: Int) {
                // Needs at least one entry in logDevTask.tasks. With none, index size - 1 is -1
                // and throws.
                BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size - 1].isRemove = true
                // Local-only delete: it removes the counsel row for task and child, deletes the
                // file if it was loaded, and leaves the screen.
                if(!AppDatabase.getInstance(requireContext())!!
                        .userDao().getIsUploaded(mTaskId, ChildPreferenceHelper.mainChildId) && mChildTaskId <= 0
                ) {
                    AppDatabase.getInstance(requireContext())!!
                        .userDao().deleteCounsel(mTaskId, ChildPreferenceHelper.mainChildId)
                    if (::mVideoFile.isInitialized) mVideoFile.delete()
                    toast("영상이 삭제되었습니다.")
                    requireActivity().onBackPressed()
                } else {
                    // A mainChildId of -1 means no child is selected, so the overload without a
                    // child id is used.
                    compositeDisposable.add(if (ChildPreferenceHelper.mainChildId != -1) {
                        ApiHelper.instance!!.provideApiService.deleteDevCheckUser(
                            UserPreferenceHelper.userId,
                            ChildPreferenceHelper.mainChildId,
                            mTaskId
                        )
                    } else {
                        ApiHelper.instance!!.provideApiService.deleteDevCheckUser(
                            UserPreferenceHelper.userId,
                            mTaskId
                        )
                    }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .subscribe(Consumer {
                            if (it.isSuccessful) {
                                // The local row and file are cleared only if the database still
                                // has a path for this task and child. The removal itself uses the
                                // task-only overload.
                                if (AppDatabase.getInstance(requireContext())?.userDao()
                                        ?.getVideoPath(
                                            mTaskId,
                                            ChildPreferenceHelper.mainChildId
                                        ) != null
                                ) {
                                    AppDatabase.getInstance(requireContext())!!
                                        .userDao().deleteCounsel(mTaskId)
                                    if (::mVideoFile.isInitialized) mVideoFile.delete()
                                }
                                toast("영상이 삭제되었습니다.")
                                (requireActivity() as MainActivity).findViewById<BottomNavigationView>(
                                    R.id.bottom_nav
                                ).selectedItemId = R.id.nav_dev_check
                            } else {
                                toast("삭제에 실패하였습니다.")
                            }
                        }, Consumer {
                            WLog.e(TAG, it.message)
                            toast("삭제에 실패하였습니다.")
                        }))
                }
            }
        } )
        // The empty handler just lets the dialog close.
        builder.setNegativeButton("아니요", object:DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, p1: Int) {

            }
        })
        builder.create().show()


    }



    override fun onPause() {
        super.onPause()
        WLog.d(TAG+".onPause")
        // Stamps the end time on the last logged task and on the log itself. Like the delete
        // handler, it needs a non-empty task list.
        BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size-1].end = WGetNowDate.getNowDate()
        BabyMentalApp.instance.logDevTask.end = WGetNowDate.getNowDate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is built in onViewCreated, so it is released here to match that view
        // lifecycle. The view is not made again for this fragment: dispose() also drops what an
        // upload still running adds later.
        player.release()
        compositeDisposable.dispose()
    }

    /**
     * Does nothing if the activity is null or finishing. It reuses a showing dialog and otherwise
     * shows a new one.
     */
    private fun progressUploadON(activity: Activity?, message: String) {
        if (activity != null && !activity.isFinishing) {
            if (progressUploadDialog != null && progressUploadDialog!!.isShowing) {
                progressUploadSET(message)
            } else {
                progressUploadDialog = ProgressDialog(activity)
                progressUploadDialog!!.show()
                Log.e("progress", "upload")
            }
        }
    }

    /**
     * Silently does nothing before the first dialog exists or after it is dismissed.
     */
    private fun progressUploadSET(message: String) {
        if (progressUploadDialog != null) {
            if (progressUploadDialog!!.isShowing) {
                progressUploadDialog!!.setCurrentProgress(message)
            }
        }
    }

    private fun progressUploadOFF() {
        if (progressUploadDialog != null && progressUploadDialog!!.isShowing) {
            progressUploadDialog!!.dismiss()
        }

    }

    // fullscreen 함수
    private fun showFullscreen(){
        // The flag is set first, so the fullscreen button and back key send the next toggle to
        // hideFullscreen.
        isFullscreen = true
        // Looked up once: once detached, the player is no longer under this fragment's view.
        val playerView = requireView().findViewById<PlayerView>(R.id.player_view)
        // set full screen mode
        requireActivity().requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        // The fullscreen icon is part of the PlayerView controller, so it can be found through the
        // fragment view only before the player is detached.
        requireView().findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.exo_controls_fullscreen_exit))
        Log.e("Full screen","set full screen image")
        // The immersive flags go on the dialog's decor view before show(). The PlayerView is then
        // removed from its parent, because a view can have only one parent before addContentView.
        dialogExoplayer.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // remove exoplayer from current view
        (playerView.parent as ViewGroup).removeView(
            playerView
        )
        // add exoplayer to dialog
        dialogExoplayer.addContentView(playerView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        //show dialog
        dialogExoplayer.show()
        // show player controll
        playerView.showController()
        // From here until hideFullscreen, the PlayerView is reached through dialogExoplayer, not
        // requireView().
        Log.e("Full screen","show full screen")
    }

    /**
     * Reverses showFullscreen. The player is detached from the dialog and appended to layout_video
     * with default layout params, and then the icon shows enter again.
     */
    private fun hideFullscreen(){
        isFullscreen = false
        // The player and its controller are in the dialog now.
        val playerView = dialogExoplayer.findViewById<PlayerView>(R.id.player_view)
        // set full screen mode hide
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // set full screen page controller
        playerView.findViewById<ImageView>(R.id.exo_fullscreen).setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.exo_controls_fullscreen_enter))


        // remove exoplayer from dialog
        (playerView.parent as ViewGroup).removeView(
            playerView
        )
        // back exoplayer to main layout
        requireView().findViewById<FrameLayout>(R.id.layout_video).addView(playerView)

        // The dialog is dismissed only after the player is back in the fragment layout, so the
        // dialog can be shown again on the next toggle.
        dialogExoplayer.dismiss()
        // show player controll
        playerView.showController()
    }

}

/*
 * Plays a video in the fragment's player, shows the user's saved comment, and uploads a recorded
 * video. Playback comes either from a remote URL or from a local file exposed through
 * FileProvider. The upload is a chain: sendDevCheck registers the task and gets a child task id,
 * uploadVideo requests an upload URL for a timestamped key, uploadToS3 PUTs the file bytes, and
 * uploadToServer attaches that key to the task. compressedFile and videoS3Key carry state between
 * the steps, so sendDevCheck must start the chain. Once the task exists, most failures call
 * removeVideo to delete it again.
 */
package com.lanvitro.babymentalv2.devcheck

import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.dialog.OneSelectCustomDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DevFreePresenter(val main: DevFreePlayFragment) {
    /**
     * Set by sendDevCheck and read by uploadToS3; because it is lateinit, reading it before
     * sendDevCheck has run throws UninitializedPropertyAccessException.
     */
    lateinit var compressedFile: File
    /**
     * Built by uploadVideo, then sent by uploadToServer and written into the log entry; it stays
     * empty until an upload starts.
     */
    private var videoS3Key = ""
    fun streamVideo(url: String) {
        val mediaItem = MediaItem.Builder().setUri(url).build()
        // The user agent is derived from the app's context and applicationInfo.name and is passed
        // to the data source for the HTTP requests.
        val userAgent = Util.getUserAgent(main.requireContext(), main.requireContext().applicationInfo.name)

        val mediaSource = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(main.requireContext(), userAgent)
        ).createMediaSource(mediaItem)

        main.player.setMediaSource(mediaSource)
        main.player.prepare()
        // seekTo takes milliseconds, so after prepare the position is 1 ms rather than 0.
        main.player.seekTo(1)
    }

    fun loadVideo(file: File) {
        val contentUri =
            FileProvider.getUriForFile(main.requireContext(), "com.lanvitro.babymentalv2", file)
        main.player.also { exoPlayer ->
            val mediaSource = buildMediaSource(contentUri)
            exoPlayer.setMediaSource(mediaSource)
            main.player.prepare()
            main.player.seekTo(1)
        }
    }

    /**
     * Only loadVideo uses this; it wraps the content URI in a progressive source with a fixed user
     * agent string.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(main.requireContext(), "exoplayer-codelab")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    fun getMessageDev() {
        // The request is keyed by the fragment's mChildTaskId, not mTaskId; the disposable joins
        // the fragment's composite so it can be disposed with it.
        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.getDevelopCounselList(
            main.mChildTaskId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a successful response with at least one message enters this branch; an
                // unsuccessful response or an empty or null list falls back to the local database.
                if (it.isSuccessful && it.body()?.messages != null && it.body()?.messages!!.size > 0) {
                    // Every user message overwrites the previous one, so the last one wins: for
                    // messages [user "a", counselor "b", user "c"] the comment becomes "c". If no
                    // message is marked isUser, mUserComment keeps its earlier value.
                    for (i in 0 until it.body()?.messages!!.size) {
                        if (it.body()?.messages!![i].isUser) {
                            main.mUserComment = it.body()?.messages!![i].msgResponse
                        }
                    }
                } else {
                    // The stored comment is looked up by mTaskId and the main child id; a null
                    // database, dao or result yields "".
                    main.mUserComment = AppDatabase.getInstance(main.requireContext())
                        ?.userDao()?.getUserComment(
                            main.mTaskId,
                            ChildPreferenceHelper.mainChildId
                        ) ?: ""
                }
                // Only the success path sets the title and the scrolling movement method; the
                // error handler below sets the content text alone.
                main.requireView().findViewById<TextView>(R.id.text_title).text = "나의 코멘트"
                main.requireView().findViewById<TextView>(R.id.text_content).movementMethod =
                    ScrollingMovementMethod()
                main.requireView().findViewById<TextView>(R.id.text_content).text =
                    main.mUserComment
            }, {
                // With no answer at all, the comment saved on the device, as for a refused request.
                main.mUserComment = AppDatabase.getInstance(main.requireContext())?.userDao()?.getUserComment(main.mTaskId, ChildPreferenceHelper.mainChildId) ?: ""
                main.requireView().findViewById<TextView>(R.id.text_content).text = main.mUserComment
                main.toast("서버와의 연결에 문제가 발생하였습니다.")
            }))
    }

    fun sendDevCheck(tempFile: File) {
        compressedFile = tempFile
        // The progress overlay opened here is closed by whichever later step ends the chain.
        BabyMentalApp.getInstance().progressON(main.requireActivity(), "업로드중입니다")
        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.sendDevTask(HashMap<String, Any>().apply {
            put(
                "user_id",
                UserPreferenceHelper.getUserId()
            )
            put("task_id", main.mTaskId)
            put("message", main.mUserComment)
            // child_id is sent only for ids of 0 or above; -1 means no main child, and the key is
            // then left out.
            if (ChildPreferenceHelper.mainChildId > -1) {
                put("child_id", ChildPreferenceHelper.mainChildId)
            }
        }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when {
                    // A 409 gets its own message and does not continue to the upload; any other
                    // non-2xx falls to the generic failure below.
                    response.code() == 409 -> {
                        BabyMentalApp.getInstance().progressOFF()
                        main.toast("이미 업로드 되어있는 영상입니다.")
                    }
                    response.isSuccessful -> {
                        response.body()!!.let {
                            // The id arrives as a string: "42" sets mChildTaskId to 42 and
                            // continues, while a missing key gives "" and a non-numeric value
                            // gives null, so both stop without uploading.
                            val userTaskId = it["user_child_task_id"] ?: ""
                            val taskId = userTaskId.toIntOrNull()
                            if (taskId != null) {
                                main.mChildTaskId = taskId
                                uploadVideo()
                            }
                            else{
                                BabyMentalApp.getInstance().progressOFF()
                                main.toast("전송에 실패하였습니다.")
                            }
                        }
                    }
                    else -> {
                        BabyMentalApp.getInstance().progressOFF()
                        main.toast("전송에 실패하였습니다.")
                    }
                }

            }, {
                BabyMentalApp.getInstance().progressOFF()
                main.toast("전송에 실패하였습니다.")
            }))

    }

    private fun uploadVideo() {
        // The key combines the child task id with the current date from WGetNowDate, giving for
        // example task_42_<date>.mp4; it is reused by uploadToServer.
        videoS3Key =
            "task_" + main.mChildTaskId + "_" + WGetNowDate.getNowDate(true) + ".mp4"
        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.getCommonS3Url(HashMap<String, Any>().apply {
            put("s3_key", videoS3Key)
            put("user_id", UserPreferenceHelper.getUserId())
        }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val url = response.body()?.get("url") ?: ""
                uploadToS3(url)
            }, {
                // The task is created already: it is taken back as when attaching the video fails.
                BabyMentalApp.getInstance().progressOFF()
                removeVideo()
            }))

    }

    private fun uploadToS3(url: String) {
        // HttpURLConnection blocks, so the transfer runs in a coroutine instead of on the main
        // thread. No connection, or no upload URL (an empty one throws), takes the task back as
        // when attaching the video fails.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
            BabyMentalApp.getInstance().progressOFF()
            removeVideo()
        }) {
            val mURL = URL(url)
            with(mURL.openConnection() as HttpURLConnection) {
                requestMethod = "PUT"
                setRequestProperty(
                    "Content-Type",
                    "video/mp4"
                )
                doOutput = true
                val wr = DataOutputStream(outputStream)
                // The whole file is read into memory in one call before it is written, so memory
                // use grows with the video's size.
                wr.write(FileInputStream(compressedFile).readBytes())
                wr.flush()
                // Closing the stream finishes the request body; reading responseCode afterwards
                // waits for the server's reply.
                wr.close()
                // Only exactly 200 counts as success; any other status, 2xx or not, goes to the
                // failure branch and shows the toast on the UI thread.
                if (responseCode == 200) {
                    // This is called from the coroutine's thread; it only subscribes, and its
                    // results come back on the main thread through observeOn.
                    uploadToServer()

                } else {
                    BabyMentalApp.getInstance().progressOFF()
                    main.requireActivity().runOnUiThread { main.toast("영상 전송에 실패하였습니다.") }
                }
            }
        }
    }

    private fun uploadToServer() {
        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.putTaskVideo(HashMap<String, Any>().apply {
            put("task_video_s3_key", videoS3Key)
            put("user_child_task_id", main.mChildTaskId)
        }).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->

                if (response.isSuccessful) {
                    // On success the overlay is closed and the confirmation popup is shown, then
                    // the local state is brought up to date.
                    BabyMentalApp.getInstance().progressOFF()
                    createPopup()
                    // Stores the upload key in the most recent entry of the app's dev-task log.
                    BabyMentalApp.getInstance().logDevTask.tasks[BabyMentalApp.getInstance().logDevTask.tasks.size - 1].taskUrl =
                        videoS3Key
                    // Marks the local record for this task and main child as uploaded, so later
                    // screens can read that state from the device.
                    AppDatabase.getInstance(main.requireContext())?.userDao()?.updateUpload(
                        main.mTaskId,
                        ChildPreferenceHelper.mainChildId,
                        true
                    )
                    // The camera button is hidden once the upload is accepted.
                    main.requireView().findViewById<Button>(R.id.btn_camera).visibility = View.GONE
                } else {
                    BabyMentalApp.getInstance().progressOFF()
                    removeVideo()
                }
            }, {
                BabyMentalApp.getInstance().progressOFF()
                removeVideo()
            }))
    }

    private fun createPopup() {

        val inflater: LayoutInflater =
            main.layoutInflater
        val popupView: View = inflater.inflate(R.layout.popup_warning, null)
        // The popup is sized to the root layout's current measured width and height and shown from
        // the top, so it covers that layout.
        val width = main.requireView().findViewById<ConstraintLayout>(R.id.root).width
        val height = main.requireView().findViewById<ConstraintLayout>(R.id.root).height

        val popupWindow = PopupWindow(popupView, width, height)
        popupView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
            // The okay button only dismisses the popup; nothing else happens after the success
            // message.
            popupWindow.dismiss()
        }
        popupView.findViewById<ImageView>(R.id.img_banner).setImageResource(R.drawable.img_send_consult)
        popupView.findViewById<TextView>(R.id.text_title).text =
            "영상을 성공적으로 보냈어요!"
        popupView.findViewById<TextView>(R.id.text_content).text =
            "영유아 발달 전문가들의 사정상 부득이하게 답변이 늦어질 수 있는 점 양해부탁드립니다."
        popupWindow.animationStyle = R.style.DialogFadeAnimation
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0)

    }

    private fun removeVideo(isError: Boolean = false) {
        // Chooses the delete call by whether a main child is set: with a child id the task is
        // removed for that child, otherwise only by user and task.
        val removeDevTask =
            if (ChildPreferenceHelper.mainChildId != -1)
                ApiHelper.getInstance()!!.provideApiService.deleteDevCheckUser(
                    UserPreferenceHelper.getUserId(),
                    ChildPreferenceHelper.mainChildId,
                    main.mTaskId
                )
            else
                ApiHelper.getInstance()!!.provideApiService.deleteDevCheckUser(
                    UserPreferenceHelper.getUserId(),
                    main.mTaskId
                )
        main.compositeDisposable.add(removeDevTask
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // After a successful delete the overlay is closed and a dialog tells the user to
                // try again; a refused or failed delete only shows a toast.
                if (it.isSuccessful) {
                    BabyMentalApp.getInstance().progressOFF()
                    OneSelectCustomDialog(
                        main.requireContext(),
                        "전송 오류 발생",
                        "영상 전송 과정에서 이상이 발생하였습니다.\n다시 한번 시도해주세요."
                    ).show()
                } else main.toast("삭제에 실패하였습니다.")
            }) {
                main.toast("삭제에 실패하였습니다.")

            })
    }
}

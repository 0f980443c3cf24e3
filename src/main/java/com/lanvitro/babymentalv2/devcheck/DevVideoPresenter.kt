/*
 * Plays dev-check videos and runs the chained upload of a recorded video and its thumbnail for
 * DevVideoFragment, reading and writing that fragment's player, compositeDisposable, mTaskId,
 * mChildTaskId and mUserComment. The upload goes step by step: sendDevCheck registers the task and
 * gets user_child_task_id, uploadVideo asks the server for an upload URL, uploadToS3 PUTs the
 * file, and uploadToServer records the key. uploadThumbnail, uploadThumbToS3 and
 * uploadThumbToServer then repeat this for the thumbnail, and createPopup confirms. The key and
 * both files are stored in fields when the chain starts, so sendDevCheck must run before the later
 * steps. A failure after the task is created but before the video key is recorded calls
 * removeVideo, while later failures only show a toast; getMessageDev separately loads the
 * counselor reply and the user's comment.
 */
package com.lanvitro.babymentalv2.devcheck

import android.net.Uri
import android.util.Log
import android.view.Gravity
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

/**
 * Shares videoS3Key, compressedFile and thumbnailFile between the upload steps, which run one
 * after another from separate callbacks and cannot pass values to each other directly.
 */
class DevVideoPresenter(val main : DevVideoFragment){
    /**
     * Stays empty until uploadVideo builds it, and is read by uploadToServer, uploadThumbnail and
     * uploadThumbToServer.
     */
    private var videoS3Key = ""
    lateinit var compressedFile : File
    lateinit var thumbnailFile : File

    /**
     * Plays a remote video as a progressive stream, using a user agent built from the app's
     * applicationInfo name; seekTo(1) starts the player at 1 ms instead of 0.
     */
    fun streamVideo(url : String){
        val uri = Uri.parse(url)
        val mediaItem = MediaItem.Builder().setUri(uri).build()
        val userAgent = Util.getUserAgent(main.requireContext(), main.requireContext().applicationInfo.name)
        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(main.requireContext(), userAgent)).createMediaSource(mediaItem)

        main.player.setMediaSource(mediaSource)
        main.player.prepare()
        main.player.seekTo(1)
    }

    fun loadVideo(file: File){
        // FileProvider turns the local file into a content URI; the authority string must match a
        // provider declared for the app, and getUriForFile throws if the file lies outside that
        // provider's configured paths.
        val content = FileProvider.getUriForFile(main.requireContext(), "com.lanvitro.babymentalv2", file)

        main.player.setMediaSource(buildMediaSource(content))
        main.player.prepare()
        main.player.seekTo(1)
    }

    /**
     * Used only by loadVideo, and sends a fixed user agent string rather than the one streamVideo
     * builds.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(main.requireContext(), "exoplayer-codelab")
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    /**
     * Loads the messages for mChildTaskId and fills the user comment view and the counselor reply
     * view. The reply view starts with a "no answer yet" text, or shows a prompt to send the video
     * when the server has nothing.
     */
    fun getMessageDev(){
        val disposable = ApiHelper.getInstance()!!.provideApiService
                .getDevelopCounselList(main.mChildTaskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    var prof = "아직 상담사님의 답변이 도착하지 않았습니다."
                    // A successful response with an empty message list takes the else branch, the
                    // same as a refused request.
                    if(result.isSuccessful && result.body()?.messages != null && result.body()?.messages!!.isNotEmpty()){
                        // Later messages overwrite earlier ones, so for each side the last message
                        // in the list wins. For example, with user A, prof B, user C, the comment
                        // is C and the reply is B.
                        result.body()?.messages?.forEach {
                            if(it.isUser){
                                // user
                                main.mUserComment = it.msgResponse
                            }else{
                                // prof
                                prof = it.msgResponse
                            }
                        }
                    }else{
                        // Falls back to the comment saved on the device for this task and the main
                        // child; a missing database or a missing row gives an empty string.
                        val appDatabase = AppDatabase.getInstance(main.requireContext())
                        main.mUserComment = appDatabase?.userDao()?.getUserComment(main.mTaskId, ChildPreferenceHelper.getMainChildId())
                                ?: ""
                        Log.d("test receive message", result.message())

                        prof = "상담사님의 답변을 받기 위해서는 보내기 버튼을 눌러 영상을 전송해주세요."
                    }

                    // Both views are set on either branch; if a successful list holds no user
                    // message, mUserComment keeps whatever value the fragment already had.
                    val text_content = main.requireView().findViewById<TextView>(R.id.text_content)
                    text_content.text = main.mUserComment

                    val text_prof_content = main.requireView().findViewById<TextView>(R.id.text_prof_content)
                    text_prof_content.text = prof
                }, {
                    // With no answer at all, the comment saved on the device, as for a refused request.
                    main.mUserComment = AppDatabase.getInstance(main.requireContext())?.userDao()?.getUserComment(main.mTaskId, ChildPreferenceHelper.getMainChildId()) ?: ""
                    main.requireView().findViewById<TextView>(R.id.text_content).text = main.mUserComment
                    main.toast("서버와의 연결에 문제가 발생하였습니다.")
                })
        // Added to the fragment's composite so it is disposed together with the fragment's other
        // subscriptions.
        main.compositeDisposable.add(disposable)
    }

    /**
     * Starts the upload chain. It stores both files for the later steps and shows a progress
     * dialog, which stays up until a step that ends the chain calls progressOFF.
     */
    fun sendDevCheck(thumbFile: File, videoFile: File){
        thumbnailFile = thumbFile
        compressedFile = videoFile

        BabyMentalApp.instance.progressON(main.requireActivity(), "업로드중입니다")

        val params = HashMap<String,Any>()
        params["user_id"] = UserPreferenceHelper.getUserId()
        params["task_id"] = main.mTaskId
        params["message"] = main.mUserComment
        // child_id is sent only when a main child is set; a value of -1 leaves it out, while 0 is
        // still sent.
        if(ChildPreferenceHelper.getMainChildId() > -1) params["child_id"] = ChildPreferenceHelper.getMainChildId()

        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
                .sendDevTask(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if(result.code() == 409){
                        // 409 is checked before isSuccessful because it is also a failed status;
                        // this path shows its own message and ends the chain without removeVideo.
                        BabyMentalApp.instance.progressOFF()
                        main.toast("이미 업로드 되어있는 영상입니다.")
                    }else if(!result.isSuccessful){
                        BabyMentalApp.instance.progressOFF()
                        main.toast("전송에 실패하였습니다.")
                    }else {
                        // The body is a map of strings. A missing key gives "", and both "" and a
                        // non-number such as "abc" fail toIntOrNull and stop the chain, while
                        // "123" goes on as 123.
                        val taskId = result.body()!!["user_child_task_id"] ?: ""
                        if(taskId.toIntOrNull() == null){
                            BabyMentalApp.instance.progressOFF()
                            main.toast("전송에 실패하였습니다.")
                            return@subscribe
                        }
                        // Stored on the fragment, because every later step and getMessageDev read
                        // the task id from there.
                        main.mChildTaskId = taskId.toInt()
                        uploadVideo()
                    }
                }, {
                    BabyMentalApp.instance.progressOFF()
                    main.toast("전송에 실패하였습니다.")
                }))
    }

    private fun uploadVideo(){

        // With mChildTaskId 42 the key is "task_42_" plus the text from WGetNowDate plus ".mp4";
        // the same key is later sent to the server and turned into the thumbnail key.
        videoS3Key = "task_${main.mChildTaskId}_${WGetNowDate.getNowDate(true)}.mp4"

        val params = HashMap<String,Any>()
        params["s3_key"] = videoS3Key
        params["user_id"] = UserPreferenceHelper.getUserId()

        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
                .getCommonS3Url(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->

                    val url =  result.body()?.get("url") ?: ""

                    uploadToS3(url)
                }, {
                    // The task is created already: it is taken back as after a refused upload.
                    BabyMentalApp.instance.progressOFF()
                    removeVideo()
                }))
    }

    // PUTs the compressed video to the upload URL returned by the server
    private fun uploadToS3(url : String){
        // GlobalScope.launch runs on Dispatchers.Default, so the blocking HttpURLConnection I/O
        // stays off the main thread. readBytes loads the whole file into memory. No connection, or
        // no upload URL (an empty one throws), is taken back as a refused upload is.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
            BabyMentalApp.instance.progressOFF()
            removeVideo()
        }) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.setRequestProperty("Content-Type", "video/mp4")
            connection.doOutput = true

            val output = DataOutputStream(connection.outputStream)

            output.write(FileInputStream(compressedFile).readBytes())

            output.flush()
            output.close()

            // Reading responseCode waits for the server's answer, and only exactly 200 counts as
            // success; any other status takes the task back.
            if(connection.responseCode == 200){
                // Called from the coroutine's thread; the Rx chain in uploadToServer observes on
                // the main thread, so its callbacks, which touch views, run there.
                uploadToServer()
            } else {
                BabyMentalApp.instance.progressOFF()
                removeVideo()
            }
        }
    }

    /**
     * Tells the server which key now holds the task's video; once this succeeds, failures no
     * longer delete the task.
     */
    private fun uploadToServer(){
        val params = HashMap<String,Any>()
        params["task_video_s3_key"] = videoS3Key
        params["user_child_task_id"] = main.mChildTaskId

        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
                .putTaskVideo(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if(result.isSuccessful){
                        // Writes the key into the last entry of the app-wide task log, so this
                        // expects that list to hold at least one entry.
                        BabyMentalApp.instance.getLogDevTask().tasks[BabyMentalApp.instance.getLogDevTask().tasks.size-1].taskUrl = videoS3Key
                        val appDatabase = AppDatabase.getInstance(main.requireContext())
                        // Marks the task as uploaded in the local database for this task and the
                        // main child.
                        appDatabase?.userDao()?.updateUpload(main.mTaskId, ChildPreferenceHelper.getMainChildId(),true)

                        val text_prof_content = main.requireView().findViewById<TextView>(R.id.text_prof_content)
                        text_prof_content.text = "아직 상담사님의 답변이 도착하지 않았습니다."

                        val btn_send_video = main.requireView().findViewById<Button>(R.id.btn_send)
                        // Hides the send button once the video is recorded on the server, even if
                        // the thumbnail steps fail afterwards.
                        btn_send_video.visibility = View.GONE

                        uploadThumbnail()
                    } else {
                        BabyMentalApp.instance.progressOFF()
                        main.toast("영상 전송에 실패하였습니다.")
                    }
                }, {
                    BabyMentalApp.instance.progressOFF()
                    main.toast("영상 전송에 실패하였습니다.")
                }))
    }

    private fun uploadThumbnail(){
        // Derives the thumbnail key from the video key, so "task_42_X.mp4" becomes
        // "task_42_X.jpg"; replace changes every "mp4" in the string, not just the extension.
        val thumbnailS3Key = videoS3Key.replace("mp4", "jpg")

        val params = HashMap<String,Any>()
        params["s3_key"] = thumbnailS3Key
        params["user_id"] = UserPreferenceHelper.getUserId()

        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
                .getCommonS3Url(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val url =  result.body()?.get("url") ?: ""
                    // An empty URL is handed on as is; it then throws inside uploadThumbToS3 and
                    // is caught by that method's exception handler.
                    uploadThumbToS3(url)
                }, {
                    BabyMentalApp.instance.progressOFF()
                    main.toast("썸네일 전송에 실패하였습니다.")
                }))
    }

    // PUTs the thumbnail image to the upload URL returned by the server
    private fun uploadThumbToS3(url : String){
        // No connection, or no upload URL, fails as a refused upload does.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
            BabyMentalApp.instance.progressOFF()
            // The handler runs on a background dispatcher thread, so the toast is posted to the UI
            // thread.
            main.requireActivity().runOnUiThread { main.toast("썸네일 전송에 실패하였습니다.") }
        }) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.setRequestProperty("Content-Type", "image/jpeg")
            connection.doOutput = true

            val output = DataOutputStream(connection.outputStream)

            // The whole thumbnail is read into memory and written as the request body in one call.
            output.write(FileInputStream(thumbnailFile).readBytes())

            output.flush()
            output.close()

            // Only a 200 status goes on to record the thumbnail key; any other status ends the
            // chain with a toast and leaves the task and video in place.
            if(connection.responseCode == 200){
                uploadThumbToServer()
            } else {
                BabyMentalApp.instance.progressOFF()
                main.requireActivity().runOnUiThread { main.toast("썸네일 전송에 실패하였습니다.") }
            }
        }
    }

    private fun uploadThumbToServer(){
        val params = HashMap<String,Any>()
        // Builds the same key that uploadThumbnail used, derived again from videoS3Key.
        params["task_thumbnail_s3_key"] = videoS3Key.replace("mp4", "jpg")
        params["user_child_task_id"] = main.mChildTaskId

        main.compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService
                .putTaskThumbnail(params)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    BabyMentalApp.instance.progressOFF()

                    // The popup is shown whatever status putTaskThumbnail returns, or on no
                    // answer: the video itself is sent.
                    createPopup()
                }, {
                    BabyMentalApp.instance.progressOFF()
                    createPopup()
                }))
    }

    /**
     * Deletes the server's dev-check record for this user and task. When a main child is set, the
     * child id is included; -1 means no child, so the call without a child is used.
     */
    private fun removeVideo(isError: Boolean = false){
        val removeDevTask =
                if(ChildPreferenceHelper.getMainChildId() != -1)
                    ApiHelper.getInstance()!!.provideApiService
                            .deleteDevCheckUser(UserPreferenceHelper.getUserId(), ChildPreferenceHelper.getMainChildId(), main.mTaskId)
                else
                    ApiHelper.getInstance()!!.provideApiService
                            .deleteDevCheckUser(UserPreferenceHelper.getUserId(), main.mTaskId)
        main.compositeDisposable.add(removeDevTask.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({ result ->

                    if(result.isSuccessful){
                        // Callers already hide the progress dialog before calling this; on
                        // success, the dialog tells the user the upload failed and asks them to
                        // try again.
                        BabyMentalApp.instance.progressOFF()

                        OneSelectCustomDialog(main.requireContext(), "전송 오류 발생","영상 전송 과정에서 이상이 발생하였습니다.\n다시 한번 시도해주세요.").show()
                    }else{
                        // On a failed delete, the task may stay registered on the server and only
                        // a toast is shown.
                        main.toast("삭제에 실패하였습니다.")
                    }

                }, {

                    main.toast("삭제에 실패하였습니다.")
                }))
    }

    private fun createPopup(){
        // Inflates the warning layout and reuses it as a success notice by setting its banner,
        // title and text below.
        val view = main.layoutInflater.inflate(R.layout.popup_warning, null)

        // Reads the fragment root's current laid-out size in pixels, so the popup covers the same
        // area.
        val width = main.requireView().findViewById<ConstraintLayout>(R.id.root).width
        val height = main.requireView().findViewById<ConstraintLayout>(R.id.root).height

        val popupWindow = PopupWindow(view, width, height)

        view.findViewById<Button>(R.id.btn_okay).setOnClickListener{
            popupWindow.dismiss()
        }

        view.findViewById<ImageView>(R.id.img_banner).setImageResource(R.drawable.img_send_consult)
        view.findViewById<TextView>(R.id.text_title).text = "영상을 성공적으로 보냈어요!"
        view.findViewById<TextView>(R.id.text_content).text = "영유아 발달 전문가들의 사정상 부득이하게 답변이 늦어질 수 있는 점 양해부탁드립니다."

        // The popup shows at the top with offsets 0,0, aligned with the root it was sized from,
        // and only the OK button closes it.
        popupWindow.animationStyle = R.style.DialogFadeAnimation
        popupWindow.showAtLocation(view, Gravity.TOP, 0,0)
    }
}

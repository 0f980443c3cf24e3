/*
 * Loads a paged list of direct messages and sends a recorded audio message in a chain of four
 * calls: create the message record, request an upload URL for a generated S3 key, PUT the file to
 * that URL, then register the key with the server. Every outcome is reported to the view held in
 * mActivityView. The send steps pass data through the fields audioId, mp3S3Key and audioFile
 * rather than through parameters, so those fields always hold the values of the latest send.
 */
package com.lanvitro.babymentalv2.conversation.presenter

import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.api.ApiService
import com.lanvitro.babymentalv2.base.wbase.WBasePresenter
import com.lanvitro.babymentalv2.conversation.MsgInteface
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MsgPresenter : MsgInteface.presenter, WBasePresenter<MsgInteface.view> {

    private val TAG = "MsgPresenter"
    override var mActivityView : MsgInteface.view? = null
    var service : ApiService = ApiHelper().provideApiService
    /**
     * Counts list pages fetched with a 200 reply. Page 0 replaces the shown list and later pages
     * are appended, so the first msgList call shows a fresh list and each further call adds the
     * next page.
     */
    private var offset = 0
    private var audioId = -1
    private var mp3S3Key = ""
    private var audioFile : File? = null

    override fun attachView(baseView: MsgInteface.view) {
        super.attachView(baseView)
    }

    override fun detachView() {
        super.detachView()
    }


    override fun msgList(userId: Int?) {
        // A main child id of -1 or lower means no child filter, and the overload that takes only
        // the user id is called.
        val call = if(ChildPreferenceHelper.getMainChildId() > -1)
            service.getRecordList(UserPreferenceHelper.getUserId(), ChildPreferenceHelper.getMainChildId(),offset)
        else
            service.getRecordList(UserPreferenceHelper.getUserId(), offset)

        // The request runs on the computation scheduler, and its results are delivered on the main
        // thread so the view can be updated directly.
        call.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                when (response.code()) {
                    200 -> {
                        response?.body()?.direct_messages?.let {
                            if(offset == 0)
                                mActivityView?.showMsgList(it)
                            else
                                mActivityView?.showMsgListAdd(it)
                        }
                        // Incremented on every 200 reply, even when direct_messages is null. For
                        // example, after the first page offset is 1, so the next call appends
                        // rather than replaces.
                        offset++
                    }
                    500 -> {
                        mActivityView?.msgListFail()
                        WLog.d(TAG,response.body().toString())
                    }
                }
            },Consumer{
                mActivityView?.msgListFail()
            })

    }

    override fun msgSend(userId: Int?, filePath: String?, title: String?, category: String?) {
        WLog.d(TAG,"MsgSend_TEST Called")
        val map = hashMapOf<String,Any>()
        map["user_id"] = UserPreferenceHelper.getUserId()
        // child_id is sent only when the main child id is above zero; otherwise the message is
        // tied to the user alone.
        if(ChildPreferenceHelper.getMainChildId() > 0){
            map["child_id"] = ChildPreferenceHelper.getMainChildId()
        }
        map["direct_title"] = title!!
        // A null category falls back to the fixed default literal.
        map["direct_category"] = category ?: "수면"
        service.sendRecord(map).enqueue(object : Callback<HashMap<String,Int>> {
            override fun onFailure(call: Call<HashMap<String, Int>>, t: Throwable) {
                mActivityView?.msgSendFail()
                WLog.d(TAG,"msgSend_TEST ${t.localizedMessage}")
            }

            override fun onResponse(call: Call<HashMap<String, Int>>, response: Response<HashMap<String, Int>>) {
                if(response.code() == 200){
                    // The returned id is stored in audioId for the later steps. From here on a
                    // failure is reported as msgSendFail(audioId), while failures before this
                    // point call msgSendFail() with no argument.
                    audioId = response.body()!!["direct_message_id"]!!
                    uploadMsg(audioId,filePath)
                }else{
                    mActivityView?.msgSendFail()
                    WLog.d(TAG,"msgSend_TEST${response.body().toString()}")
                }
            }


        })
    }

    private fun uploadMsg(id: Int, filePath: String?) {

        audioFile = File(filePath)
        // The key joins the message id and the value of WGetNowDate.getNowDate(true). For example,
        // id 42 gives "direct_message_42_" followed by that date string and ".m4a".
        mp3S3Key = "direct_message_${id}_${WGetNowDate.getNowDate(true)}.m4a"

        val map = hashMapOf<String,Any>()
        map["s3_key"] = mp3S3Key
        map["user_id"] = UserPreferenceHelper.getUserId()


        // Asks the server for a URL where the file can be uploaded under mp3S3Key; the reply is
        // handled on the main thread.
        service.getCommonS3Url(map).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                // An error reply or one without a url fails the send like a failed upload.
                val url = response?.body()?.get("url") ?: ""
                if (url.isEmpty()) mActivityView?.msgSendFail(audioId) else uploadToS3(url)
            }, Consumer {
                mActivityView?.msgSendFail(audioId)
            })

    }

    // PUTs the recorded file to the pre-signed S3 URL, then registers the key with the server
    private fun uploadToS3(mp3S3URL: String) {
        // Runs off the main thread because HttpURLConnection blocks on the network; the result is
        // reported on the main thread, and a network error reports failure like a refused upload.
        GlobalScope.launch {
            try {
                val url = URL(mp3S3URL)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "PUT"
                connection.setRequestProperty("Content-Type", "audio/mpeg")
                connection.doOutput = true
                val stream = DataOutputStream(connection.outputStream)
                // The whole file is read into memory and written as the PUT body.
                stream.write(FileInputStream(audioFile!!).readBytes())

                stream.flush()
                stream.close()

                // Only a 200 status counts as a successful upload; any other code reports failure.
                when(connection.responseCode){
                    200->{
                        withContext(Dispatchers.Main) { uploadToServer() }
                    }else->{
                        withContext(Dispatchers.Main) { mActivityView?.msgSendFail(audioId) }
                    }
                }
            } catch (e: IOException) {
                withContext(Dispatchers.Main) { mActivityView?.msgSendFail(audioId) }
            }
        }

    }

    /**
     * Final step: it links the uploaded key to the message id, and only its successful reply
     * reports msgSendSuccess to the view.
     */
    private fun uploadToServer() {
        val map = hashMapOf<String,Any>()
        map["direct_message_id"] = audioId
        map["direct_message_s3_key"] = mp3S3Key
        service.putRecord(map).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                mActivityView?.msgSendFail(audioId)
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful){
                    mActivityView?.msgSendSuccess()
                }else{
                    mActivityView?.msgSendFail(audioId)
                }
            }
        })
    }

}

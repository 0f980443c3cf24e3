/*
 * Runs the add-child flow for AddBabyActivity. addBaby creates the child. When the fragment holds
 * a profile file, three more steps follow in order: uploadProfile asks the server for an upload
 * URL, uploadToS3 PUTs the JPEG bytes to that URL, and uploadToServer records the key against the
 * child. Every branch of that chain, success or failure, ends in nextActivity. nextActivity
 * decides whether the child becomes the main child and whether to open MainActivity or return
 * RESULT_OK. childId and profileS3Key are set early and read by the later steps, so those steps
 * must run in this order.
 */
package com.lanvitro.babymentalv2.main.ui.babyinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.PFragment
import com.lanvitro.babymentalv2.base.PViewModel
import com.lanvitro.babymentalv2.data.kids.AddBabyReq
import com.lanvitro.babymentalv2.data.kids.ChildData
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.ChildUtil
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every callback casts context to AddBabyActivity, so the Context passed in must be that activity.
 */
class AddBabyViewModel(context: Context) : PViewModel(context) {

    private val TAG: String = "AddbabyViewModel"
    /**
     * Stores the fragment in frag, which later steps cast to AddBabyFragment to read profileFile,
     * so this must run before addBaby.
     */
    override fun asFragCreate(): PFragment {
        frag = AddBabyFragment.with(this)
        return frag
    }
    private val service = ApiHelper().provideApiService
    /**
     * The request runs on the computation scheduler and its result is observed on the main thread,
     * which lets the callbacks show toasts and finish the activity directly.
     */
    fun addBaby(req: AddBabyReq) {
        service.addChild(req)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Success needs both a 2xx response and a body. Any other outcome shows the
                    // failure toast and closes the screen without calling nextActivity, so no
                    // main-child handling happens.
                    if (it.isSuccessful && it.body() != null) {
                        childId = it.body()!!.childId
                        // A chosen photo starts the upload chain. Without one the flow goes
                        // straight to nextActivity with the child already created.
                        if ((frag as AddBabyFragment).profileFile != null) {
                            uploadProfile()
                        } else {
                            nextActivity()
                        }
                    } else {
                        Toast.makeText(context, R.string.fail_to_add_kid, Toast.LENGTH_SHORT).show()
                        (context as AddBabyActivity).finish()
                    }

                },
                {
                    Log.d(TAG, "fail_to_add_kid")
                    Toast.makeText(context, R.string.fail_to_add_kid, Toast.LENGTH_SHORT).show()
                    (context as AddBabyActivity).finish()
                }
            )
    }

    /**
     * Stays -1 until addBaby succeeds. Every later request sends it as child_id.
     */
    private var childId: Int = -1
    /**
     * Built once in uploadProfile and read again by uploadToServer, so the upload URL request and
     * the profile record name the same object.
     */
    private var profileS3Key: String = ""

    fun uploadProfile() {
        BabyMentalApp.instance.progressON(context as AddBabyActivity, "설정된 프로필을 전송중 입니다.")
        // For example, childId 7 yields "child_7_" followed by the WGetNowDate string and ".jpg".
        profileS3Key = "child_" + childId + "_" + WGetNowDate.getNowDate(true) + ".jpg"
        ApiHelper.getInstance()!!.provideApiService
            .getCommonS3Url(hashMapOf("s3_key" to profileS3Key, "user_id" to UserPreferenceHelper.getUserId()))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed URL request skips the photo but still continues through nextActivity,
                // because the child already exists on the server.
                if (it.isSuccessful) {
                    // A missing "url" entry becomes an empty string rather than null, so the
                    // failure surfaces inside uploadToS3 instead of here.
                    val url = it.body()?.get("url") ?: ""
                    uploadToS3(url)
                } else {
                    (context as AddBabyActivity).toast("서버와의 연결에 이상이 발생하였습니다.")
                    BabyMentalApp.instance.progressOFF()
                    nextActivity()
                }
            }, {
                (context as AddBabyActivity).toast("서버와의 연결에 이상이 발생하였습니다.")
                BabyMentalApp.instance.progressOFF()
                nextActivity()
            })
    }

    private fun uploadToS3(url: String) {
        // The upload runs in a GlobalScope coroutine off the main thread. Its failure branches
        // therefore wrap UI calls in runOnUiThread. The success branch calls uploadToServer
        // directly, whose result is observed on the main thread.
        GlobalScope.launch {
            // A failed connection, or an upload URL the response lacked, is a failed upload too.
            try {
                with(URL(url).openConnection() as HttpURLConnection) {
                    requestMethod = "PUT"
                    setRequestProperty(
                        "Content-Type",
                        "image/jpeg"
                    )
                    doOutput = true
                    with(DataOutputStream(this.outputStream)) {
                        with(frag as AddBabyFragment) {
                            // Reads the whole file into memory and writes it as the PUT body.
                            // profileFile was found non-null in addBaby before this path was
                            // taken.
                            val bytes = FileInputStream(profileFile!!).readBytes()
                            with(bytes) {
                                write(this)
                            }
                        }

                        flush()
                        close()
                    }
                    // Only exactly 200 counts as success. Any other status, including other 2xx
                    // codes, takes the failure branch.
                    if (responseCode == HttpURLConnection.HTTP_OK) { // 200
                        uploadToServer()
                    } else (context as AddBabyActivity).runOnUiThread {
                        (context as AddBabyActivity).toast("프로필 이미지 전송에 실패하였습니다.")
                        BabyMentalApp.instance.progressOFF()
                        nextActivity()
                    }
                }
            } catch (e: IOException) {
                (context as AddBabyActivity).runOnUiThread {
                    (context as AddBabyActivity).toast("프로필 이미지 전송에 실패하였습니다.")
                    BabyMentalApp.instance.progressOFF()
                    nextActivity()
                }
            }
        }
    }

    private fun uploadToServer() {
        ApiHelper.getInstance()!!.provideApiService
            .putChildProfile(
                hashMapOf(
                    "user_id" to UserPreferenceHelper.getUserId(),
                    "child_id" to childId,
                    "child_s3_key" to profileS3Key
                )
            )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Either outcome ends with the progress dialog closed and nextActivity called. A
                // failed record only adds a toast, and the child is kept without the profile link.
                if (it.isSuccessful) {
                    WLog.d(TAG, "Server UPLOAD success")
                } else {
                    (context as AddBabyActivity).toast("프로필 이미지 전송에 실패하였습니다.")
                    WLog.d(TAG, "Server UPLOAD fail")
                }
                BabyMentalApp.instance.progressOFF()
                nextActivity()
            }, {
                (context as AddBabyActivity).toast("프로필 이미지 전송에 실패하였습니다.")
                BabyMentalApp.instance.progressOFF()
                nextActivity()
            })
    }

    private fun nextActivity() {
        // A first child becomes the main child on the server before MainActivity opens. The local
        // id is stored only after the server accepts it; if it does not, the child stays added
        // with no main child, as after skip.
        if ((context as AddBabyActivity).isFirstAdd) {
            // 첫아기 생성시에는 메인으로 가야함.
            ApiHelper.getInstance()!!.provideApiService.setMainChild(
                hashMapOf(
                    "child_id" to childId,
                    "user_id" to UserPreferenceHelper.getUserId()
                )
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The main-child id is saved locally only after the server accepts it. Then
                    // MainActivity replaces this screen.
                    if (it.isSuccessful) {
                        ChildPreferenceHelper.setMainChildId(childId)
                        (context as AddBabyActivity).startActivity(Intent(context, MainActivity::class.java))
                        (context as AddBabyActivity).finish()
                    } else mainChildRefused()
                }, { mainChildRefused() })

        } else {
            // 두번째부터는 메인 아기가 없는 경우 메인아기로 설정해주고 리턴하긴 하지만, 그렇지 않다면 그냥 바로 리턴한다.
            if (ChildPreferenceHelper.getMainChildId() < 0) {
                // Promotes the new child only when the locally stored main id is negative, meaning
                // none is set.
                ApiHelper.getInstance()!!
                    .provideApiService
                    .setMainChild(hashMapOf("child_id" to childId, "user_id" to UserPreferenceHelper.getUserId()))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A refused or failed promotion still returns RESULT_OK, because the child
                        // itself was added. Only the main-child setting is left unchanged.
                        if (it.isSuccessful) {
                            ChildPreferenceHelper.setMainChildId(childId)
                            saveChildInfo()
                        } else {
                            (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                            (context as AddBabyActivity).finish()
                        }
                    }, {
                        (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                        (context as AddBabyActivity).finish()
                    })
            } else {
                (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                (context as AddBabyActivity).finish()
            }
        }
    }

    /**
     * Runs only after a later child has just become the main child. It fetches the user's full
     * child list to cache the new child's details locally before returning.
     */
    private fun saveChildInfo() {
        ApiHelper.getInstance()!!
            .provideApiService
            .getKidsInfo(UserPreferenceHelper.getUserId())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A non-2xx list response still returns RESULT_OK. The promotion already
                // succeeded; only the local cache is left unfilled.
                if (!it.isSuccessful) {
                    (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                    (context as AddBabyActivity).finish()
                    return@subscribe
                }
                val resData = it.body()!!
                // Looks for the new child by id and caches only that entry. If the id is absent
                // from the list, nothing is stored and the screen still closes.
                for (childData: ChildData in resData.childs) {
                    if (childData.childId == childId) {
                        val info = ChildUtil.convertChild(childData)
                        ChildUtil.convertBirth(info)
                        KidsCreator(context).setKidsInfo(info)
                        break
                    }
                }
                (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                (context as AddBabyActivity).finish()
            }, {
                (context as AddBabyActivity).setResult(Activity.RESULT_OK)
                (context as AddBabyActivity).finish()
            })

    }

    /**
     * Reached when the first child could not be made the main child. Resets the stored main id to
     * -1 and still opens MainActivity, which leaves the same state as skipping the choice.
     */
    private fun mainChildRefused() {
        (context as AddBabyActivity).toast("서버와의 연결에 이상이 발생하였습니다.")
        ChildPreferenceHelper.setMainChildId(-1)
        (context as AddBabyActivity).startActivity(Intent(context, MainActivity::class.java))
        (context as AddBabyActivity).finish()
    }
}

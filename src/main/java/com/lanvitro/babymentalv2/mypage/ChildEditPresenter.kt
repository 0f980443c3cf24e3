/*
 * Uploads a child's profile image in three chained steps. First it asks the server for an upload
 * URL for a generated S3 key, then it PUTs the file bytes to that URL on a coroutine, and finally
 * it registers the key through putChildProfile and refreshes with main.sendChildInfo. profileS3Key
 * is shared between the first and last steps, so uploadProfile must start the chain. The progress
 * indicator shown at the start is hidden on every ending branch.
 */
package com.lanvitro.babymentalv2.mypage

import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ChildEditPresenter(val main: ChildEditFragment) {
    
    /**
     * Written by uploadProfile and read by uploadToServer. A second upload started before the
     * first ends overwrites it.
     */
    private var profileS3Key = ""
    
    fun uploadProfile() {
        BabyMentalApp.getInstance().progressON(main.requireActivity(), "\uc124\uc815\ub41c \ud504\ub85c\ud544\uc744 \uc804\uc1a1\uc911 \uc785\ub2c8\ub2e4.")

        // For childId 7 the key is "child_7_", then the WGetNowDate.getNowDate(true) value, then
        // ".jpg".
        profileS3Key = "child_" + main.childInfo.childId + "_${WGetNowDate.getNowDate(true)}.jpg"
        ApiHelper.getInstance()!!.provideApiService
            .getCommonS3Url(hashMapOf("s3_key" to profileS3Key, "user_id" to UserPreferenceHelper.getUserId()))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.isSuccessful) {
                    // A missing body or "url" entry yields "", which makes URL("") throw
                    // MalformedURLException. That is an IOException, so the upload ends on the
                    // failure branch with code -1.
                    val url = it.body()?.get("url") ?: ""
                    uploadToS3(url)
                } else {
                    BabyMentalApp.getInstance().progressOFF()
                    main.toast("\uc11c\ubc84\uc640\uc758 \uc5f0\uacb0\uc5d0 \uc774\uc0c1\uc774 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                }
            }, Consumer {
                BabyMentalApp.getInstance().progressOFF()
                main.toast("\uc11c\ubc84\uc640\uc758 \uc5f0\uacb0\uc5d0 \uc774\uc0c1\uc774 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.")
            })
    }
    
    // Uploads the profile image to the presigned URL with a PUT request
    private fun uploadToS3(url: String) {
        // GlobalScope.launch runs on the default background dispatcher, which lets the blocking
        // HTTP I/O run off the main thread. The job is not tied to the fragment's lifecycle.
        GlobalScope.launch {
            val responseCode = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "PUT"
                conn.setRequestProperty("Content-Type", "image/jpeg")
                conn.doOutput = true

                val wr = DataOutputStream(conn.outputStream)
                // profileFile must be set before uploadProfile is called; the !! throws otherwise.
                // The whole file is read into memory at once.
                val fis = FileInputStream(main.profileFile!!)
                wr.write(fis.readBytes())
                wr.flush()
                wr.close()

                // Reading responseCode blocks until the server replies.
                conn.responseCode
            } catch (e: IOException) {
                -1
            }
            // Only 200 counts as success; any other code, a bad URL, an unreadable file or a
            // network failure ends the chain and hides the progress indicator.
            if (responseCode == 200) {
                // Runs on the coroutine thread, which is fine because that chain switches to the
                // main thread for its callbacks. The progress indicator stays on until the chain
                // ends.
                uploadToServer()
            } else main.requireActivity().runOnUiThread {
                main.toast("\ud504\ub85c\ud544 \uc774\ubbf8\uc9c0 \uc804\uc1a1\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                BabyMentalApp.getInstance().progressOFF()
            }
        }
    }
    
    private fun uploadToServer() {
        ApiHelper.getInstance()!!.provideApiService
            .putChildProfile(hashMapOf("user_id" to UserPreferenceHelper.getUserId(), "child_id" to main.childInfo.childId, "child_s3_key" to profileS3Key))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.isSuccessful) {
                    WLog.d(main.TAG, "Server UPLOAD success")
                    // The child data is refreshed only when the server accepts the new key.
                    main.sendChildInfo()
                } else {
                    main.toast("\ud504\ub85c\ud544 \uc774\ubbf8\uc9c0 \uc804\uc1a1\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                    WLog.d(main.TAG, "Server UPLOAD fail")
                }
                // Hides the indicator after both successful and rejected responses. The error
                // consumer below covers thrown errors.
                BabyMentalApp.getInstance().progressOFF()
            }, Consumer {
                main.toast("\ud504\ub85c\ud544 \uc774\ubbf8\uc9c0 \uc804\uc1a1\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.")
                BabyMentalApp.getInstance().progressOFF()
            })
    }
}

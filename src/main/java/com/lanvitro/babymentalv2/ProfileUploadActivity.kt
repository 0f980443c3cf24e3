/*
 * Lets the user set a profile picture and nickname, then moves on to the next screen. On create it
 * fetches the stored profile URL and downloads that image into a local JPEG file through Glide.
 * Only after that does it build the view. Pressing send checks the nickname locally and then asks
 * the server whether it is taken. If a local picture exists, the chain requests an upload URL,
 * PUTs the bytes there, records the key on the server and finally saves the nickname. profileFile
 * and profileS3Key carry state between these asynchronous steps.
 */
package com.lanvitro.babymentalv2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.data.BaseResponseData
import com.lanvitro.babymentalv2.data.UserInfo
import com.lanvitro.babymentalv2.data.preference.UserCreator
import com.lanvitro.babymentalv2.init.InitActivity
import com.lanvitro.babymentalv2.main.AgreeContentsActivity
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_profile_upload.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response

class ProfileUploadActivity : BaseActivity() {

    private val TAG = "ProfileUploadActivity"
    private lateinit var userInfo: UserInfo
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds either the remote URL from the profile fetch or the name handed back by
     * ProfileImageFragment; setProfile treats it as a local file path.
     */
    var selectedFileName: String = ""
    /**
     * Local image that the send flow uploads; null means no picture, so send only saves the
     * nickname. saveImage always points it at BabyMentalApp.profileFile.
     */
    var profileFile: File? = null

    /**
     * Built in uploadProfile and read again in uploadToServer, so the server record names the same
     * key that the upload URL was requested for.
     */
    private var profileS3Key = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_upload)
        userInfo = UserCreator(this).getUserInfo()

        /* Get Profile */
        BabyMentalApp.instance.progressON(this, "기존 정보를 불러오는 중")
        // No click listeners exist until initView runs, so the screen stays inert while this fetch
        // is pending; every branch of the subscription ends in initView, which also closes the
        // progress overlay.
        compositeDisposable.add(
            ApiHelper.instance!!.provideApiService.getUserProfile(userInfo.userId!!)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.isSuccessful) {
                            selectedFileName = response.body()?.get("user_profile_url") ?: ""
                            // An empty or missing value opens the screen with the default image and
                            // no stored file.
                            if (selectedFileName.isEmpty()) {
                                initView()
                            } else {
                                // A stored picture is downloaded into profileFile, so pressing
                                // send re-uploads it even if the user never changes it.
                                saveImage(selectedFileName) {
                                    initView()
                                }
                            }
                        } else
                            initView()
                    },
                    { e ->
                        WLog.d(TAG, "error ${e.message}")
                        initView()
                    })
        )
    }

    override fun onResume() {
        super.onResume()
        WLog.d(TAG, ".onResume()")
    }

    fun initView() {
        /* 프로필 */
        val options = RequestOptions()
        // A null profileFile shows profile_default through fallback; with both caches off, Glide
        // decodes the file each time instead of a cached copy of the same path.
        options.placeholder(R.drawable.profile_default).fallback(R.drawable.profile_default)
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        options.skipMemoryCache(true)
        Glide.with(this)
            .asBitmap()
            .load(profileFile)
            .apply(options)
            .into(img_profile)
        img_profile.setOnClickListener {
            // The picker fragment is placed in fragment_root, and its callback returns a name that
            // setProfile shows and turns into profileFile.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_root, ProfileImageFragment { fileName ->
                selectedFileName = fileName
                setProfile()
            }).commit()
        }

        /* 닉네임 */
        edit_nickname.setText(userInfo.name)

        btn_send.setOnClickListener {
            if (isNickNameOk())
                checkDupNickName()
        }
        BabyMentalApp.instance.progressOFF()
    }

    private fun isNickNameOk(): Boolean {
        val nickname = edit_nickname.text.toString().trim()
        // Length is taken after trimming, so an input of "  ab " becomes "ab" with 2 characters
        // and is rejected.
        return if (nickname.length < 3) {
            toast("3글자 이상 입력해주세요")
            false
        } else if (Regex("[^\\p{L}\\p{N}_\\s]").find(nickname[0].toString()) != null) {
            toast("첫 글자는 특수문자를 사용하실 수 없어요")
            false
        } else {
            true
        }
    }

    private fun checkDupNickName() {
        // With no current name only the new one is checked; otherwise the current name is sent
        // along with the new one.
        val api: Observable<Response<BaseResponseData>> = if (userInfo.name.isNullOrEmpty()) {
            ApiHelper.instance!!.provideApiService.checkDupNickName(edit_nickname.text.toString().trim())
        } else {
            ApiHelper.instance!!.provideApiService.checkDupNickName(userInfo?.name!!, edit_nickname.text.toString().trim())
        }
        api
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code() != 200) {
                    // The failing code and nickname go to Crashlytics only when DEBUG_MODE is off.
                    if (!BuildConfig.DEBUG_MODE) {
                        FirebaseCrashlytics.getInstance()
                            .log("Duplicate nickname error: ${response.code()}, ${edit_nickname.text.toString().trim()}")
                    }
                    toast("중복되는 닉네임 입니다.")
                } else {
                    if (profileFile != null) {
                        // Passing the file back through saveImage re-encodes any picked image as a
                        // JPEG at BabyMentalApp.profileFile before the upload chain starts.
                        saveImage(profileFile!!.path) {
                            uploadProfile()
                        }
                    } else {
                        sendNickName()
                    }
                }
            }, { toast("서버와의 연결에 이상이 발생하였습니다.") })
    }

    fun setProfile() {
        Glide.with(this)
            .asBitmap()
            .load(selectedFileName)
            .into(img_profile)
        profileFile = File(selectedFileName)
        WLog.d(TAG, "${profileFile!!.path}, $selectedFileName")
    }

    fun saveImage(url: String, upload: () -> Unit) {
        val options = RequestOptions()
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        options.skipMemoryCache(true)
        Glide.with(this)
            .asBitmap()
            .load(url)
            .apply(options)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Every successful load overwrites this one shared file; quality 100 is the
                    // highest JPEG quality setting.
                    profileFile = BabyMentalApp.profileFile
                    try {
                        val out = FileOutputStream(profileFile)
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Posting to img_profile runs the callback on the main thread after this
                    // target callback has returned.
                    img_profile.post { upload() }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    toast("프로필을 가져오는데 실패하였습니다.")
                    // On failure profileFile is left as it was and the callback still runs, so
                    // onCreate still reaches initView.
                    img_profile.post { upload() }
                }
            })
    }

    fun uploadProfile() {
        BabyMentalApp.instance.progressON(this, "설정된 프로필을 전송중 입니다.")
        // The current time from WGetNowDate goes into the key, so each upload is named after the
        // moment it started.
        profileS3Key = "user_profile_" + WGetNowDate.getNowDate(true) + ".jpg"
        val api = ApiHelper.instance!!.provideApiService.getCommonS3Url(
            HashMap<String, Any>().apply {
                put("s3_key", profileS3Key)
                put("user_id", userInfo.userId!!)
            }
        )
        api.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // A missing url becomes an empty string; URL() then throws
                    // MalformedURLException, an IOException, so uploadToS3 ends in the failure
                    // toast.
                    val url = response.body()?.get("url") ?: ""
                    uploadToS3(url)
                } else {
                    toast("프로필 이미지 전송에 실패하였습니다.")
                    BabyMentalApp.instance.progressOFF()
                }
            }, {
                toast("프로필 이미지 전송에 실패하였습니다.")
                BabyMentalApp.instance.progressOFF()
            })
    }

    private fun uploadToS3(url: String) {
        // The PUT blocks, so it runs in a coroutine off the main thread; the whole profileFile is
        // read into memory and written as the request body.
        GlobalScope.launch {
            val stored = try {
                val con: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
                con.setRequestMethod("PUT")
                con.setRequestProperty("Content-Type", "image/jpeg")
                con.setDoOutput(true)

                val dos = DataOutputStream(con.getOutputStream())
                dos.write(FileInputStream(profileFile!!).readBytes())
                dos.flush()
                dos.close()

                con.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: IOException) {
                false
            }

            // Only HTTP 200 counts as stored. The server record is updated only after the object
            // is in place; a failure is reported on the main thread.
            if (stored) {
                // uploadToServer is called from the coroutine's thread, but its result is observed
                // on the main thread, so its toasts and screen changes are still made there.
                uploadToServer(url)
            } else runOnUiThread {
                toast("프로필 이미지 전송에 실패하였습니다.")
                BabyMentalApp.instance.progressOFF()
            }

        }
    }

    private fun uploadToServer(url: String) {
        val api = ApiHelper.instance!!.provideApiService.putUserProfile(
            HashMap<String, Any>().apply {
                put("user_id", userInfo.userId!!)
                put("profile_s3_key", profileS3Key)
            }
        )
        api.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    WLog.d(TAG, "Server UPLOAD success")
                    // The nickname is saved only after the picture record succeeds. If recording
                    // fails the chain stops there and the user stays on this screen.
                    sendNickName()
                } else {
                    toast("프로필 이미지 전송에 실패하였습니다.")
                    WLog.d(TAG, "Server UPLOAD fail")
                }
                // The overlay opened in uploadProfile is closed here whether or not the record
                // succeeded.
                BabyMentalApp.instance.progressOFF()
            }, {
                toast("프로필 이미지 전송에 실패하였습니다.")
                BabyMentalApp.instance.progressOFF()
            })
    }

    fun sendNickName() {
        val nickname = edit_nickname.text.toString().trim()
        URLEncoder.encode(nickname, "UTF-8")
        val params = HashMap<String, Any>().apply {
            put("user_id", userInfo.userId!!)
            put("user_nick_name", nickname)
        }
        ApiHelper.instance!!.provideApiService.putUserNickName(params)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccessful || response.code() == 409) {
                    // The trimmed nickname is stored locally, not the encoded one.
                    UserPreferenceHelper.userName = nickname
                    nextActivity()
                } else {
                    if (!BuildConfig.DEBUG_MODE) {
                        FirebaseCrashlytics.getInstance().log("Critical Error In SendNickName")
                    }
                }
            }, { toast("서버와의 연결에 이상이 발생하였습니다.") })
    }

    private fun nextActivity() {
        // The flag is set before routing, so each of the routes below starts with the profile
        // marked as done.
        LoginPreferenceHelper.didProfileSet = true
        startActivity(
            when {
                !LoginPreferenceHelper.didIntroduce -> Intent(this, InitActivity::class.java)
                !LoginPreferenceHelper.didAgree -> Intent(this, AgreeContentsActivity::class.java)
                ChildPreferenceHelper.mainChildId != -2 -> Intent(this, MainActivity::class.java)
                else -> Intent(this, AddBabyActivity::class.java)
            }
        )
        // Finishing removes this screen from the back stack, so going back from the next screen
        // does not reopen the profile form.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the profile fetch from onCreate is held here, so closing the screen cancels that
        // fetch.
        compositeDisposable.clear()
    }
}

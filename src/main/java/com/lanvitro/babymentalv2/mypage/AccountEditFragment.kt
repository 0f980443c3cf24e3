/*
 * Lets a signed-in user edit the name, email, phone number and profile image kept in the
 * "UserInfo" preferences and on the server. Text watchers rerun checkText on every edit, which
 * sets the three completeness flags and recolors the field labels. Saving needs all three flags
 * plus a local nickname check. It then runs a chain in which each step starts the next only on
 * success: a duplicate-nickname check, the user info update and preference write, and, only if a
 * new image was picked, fetching an upload URL, PUTting the file, registering its key and copying
 * the image over the app-wide profile file. Any failure shows a toast and stops the chain.
 */
package com.lanvitro.babymentalv2.mypage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ProfileImageFragment
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_account_edit.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import android.content.SharedPreferences

/**
 * Must be hosted in MainActivity, since sendUserInfo casts the activity to read the user id.
 */
class AccountEditFragment : WBaseFrag() {

    override fun getGetLayoutResID() = R.layout.fragment_account_edit

    val TAG = "AccountEditFragment"
    /**
     * Holds the user info update and is cleared in onPause, so a reply that arrives after the
     * screen is paused is dropped and touches neither preferences nor navigation.
     */
    val compositeDisposable = CompositeDisposable()

    // Cleared when the view goes, so a nickname check answered after the screen is left is dropped.
    val viewDisposable = CompositeDisposable()

    /**
     * Assigned in onViewCreated. checkDupNickName sends its stored name alongside the edited one,
     * so the stored value is the one saved before this edit.
     */
    lateinit var userPref : SharedPreferences

    /**
     * Path chosen in ProfileImageFragment. Empty means no new image, and setProfile uses that to
     * choose between the app-wide file and the selection.
     */
    private var selectedFileName = ""
    /**
     * The image currently shown. uploadToS3 reads its bytes and uploadToServer decodes it, so
     * setProfile must have set it before a save reaches those steps.
     */
    private var profileFile : File? = null

    /**
     * These start values stand until the first edit runs checkText: name and email count as
     * complete without being checked, and phone counts only if the stored number split into three
     * parts.
     */
    var isNameComplete = true
    var isPhoneComplete = false
    var isEmailComplete = true
    /**
     * Set only when an image is picked and never reset, so every later save in this view also
     * uploads the image.
     */
    var isProfileChanged = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userPref = requireContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        edit_email.setText(userPref.getString("email", ""))
        text_email.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        edit_name.setText(userPref.getString("name", ""))
        text_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        // A stored "010-1234-5678" splits into three parts and fills the three boxes.
        // "01012345678" or an empty value gives fewer parts, which leaves the boxes empty and the
        // phone incomplete. sendUserInfo writes the same hyphenated form back.
        val phoneSplit = userPref.getString("phone", "")!!.split("-")
        if (phoneSplit.size == 3){
            edit_phone_1.setText(phoneSplit[0])
            edit_phone_2.setText(phoneSplit[1])
            edit_phone_3.setText(phoneSplit[2])
            text_phone.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            isPhoneComplete = true
        }

        img_back.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The watchers are added after the stored values are set, so filling the fields above does
        // not run checkText.
        edit_name.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edit_name.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edit_email.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edit_phone_1.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edit_phone_2.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edit_phone_3.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkText()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // save
        btn_save.setOnClickListener {
            // The message names the first unfilled field in the order name, email, phone. The
            // nickname check and the server round trips start only once all three flags are set.
            if( isEmailComplete && isPhoneComplete && isNameComplete){
                if(isNickNameOk()) checkDupNickName()
            } else {
                toast("${if(!isNameComplete) "이름" else if(!isEmailComplete) "이메일" else if(!isPhoneComplete) "휴대폰 번호" else ""} 항목을 채워주세요")
            }
        }

        text_save.setOnClickListener {
            // Repeats the save button's check and chain, so tapping this label saves as well.
            if( isEmailComplete && isPhoneComplete && isNameComplete){
                if(isNickNameOk()) checkDupNickName()
            } else {
                toast("${if(!isNameComplete) "이름" else if(!isEmailComplete) "이메일" else if(!isPhoneComplete) "휴대폰 번호" else ""} 항목을 채워주세요")
            }
        }

        // profile change
        img_profile.setOnClickListener {
            // The picker replaces this fragment in fragment_root. Its callback stores the chosen
            // path and reloads the image through setProfile.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_root, ProfileImageFragment {
                    selectedFileName = it
                    setProfile()
                })
                .commit()
        }

        setProfile()
    }

    /**
     * Both caches are skipped because BabyMentalApp.profileFile is overwritten in place after an
     * upload, and a cached copy under the same path would show the old picture. The default
     * drawable shows while loading and when the file is null.
     */
    fun setProfile(){
        var options = RequestOptions()
        options.placeholder(R.drawable.profile_default)
            .fallback(R.drawable.profile_default)
        options.diskCacheStrategy(DiskCacheStrategy.NONE)
        options.skipMemoryCache(true)

        if (selectedFileName.isEmpty()) {
            profileFile = BabyMentalApp.profileFile
            Glide.with(requireContext())
                .load(profileFile)
                .apply(options)
                .into(img_profile)

        } else {
            // Picking any image, even the current one, marks the profile for upload on the next
            // save.
            isProfileChanged = true
            profileFile =  File(selectedFileName)
            Glide.with(requireContext())
                .load(profileFile)
                .apply(options)
                .into(img_profile)
        }
    }


    /**
     * Length is counted after trimming, so "ab " counts as 2 and fails. The pattern matches
     * anything that is not a letter, digit, underscore or whitespace, and it is tried on the first
     * character only: "!abc" fails, while "_abc" and "a!bc" pass.
     */
    private fun isNickNameOk() : Boolean{
        val nickname =  edit_name.text.toString().trim()
        return when {
            nickname.length <3 -> {
                toast("3글자 이상 입력해주세요")
                false
            }

            Regex("[^\\p{L}\\p{N}_\\s]").find(nickname[0].toString()) != null -> {
                toast("첫 글자는 특수문자를 사용하실 수 없어요")
                false
            }
            else -> {
                true
            }
        }
    }


    /**
     * Any status other than 200 is reported as a duplicate name, and a transport error is reported
     * as a save failure. Only a 200 goes on to sendUserInfo.
     */
    private fun checkDupNickName(){
        val apiService = ApiHelper.getInstance()!!.provideApiService
        viewDisposable.add(apiService.checkDupNickName(userPref.getString("name","")!!, edit_name.text.toString().trim())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    when {
                        it.code() != 200 ->  toast("중복되는 닉네임 입니다.")
                        else ->  sendUserInfo()
                    }
                },
                Consumer {
                    toast("저장에 실패하였습니다. 잠시후에 다시 시도주세요.")
                }
            ))
    }

    private fun sendUserInfo(){
        val params = HashMap<String, Any>()
        // Needs the host to be MainActivity with a non-null userId, or this line throws.
        params["user_id"] = (activity as MainActivity).userInfo.userId!!
        // The untrimmed name text is sent as both user_name and user_nick_name, while the nickname
        // checks used the trimmed text.
        params["user_name"] = edit_name.text.toString()
        params["user_nick_name"] = edit_name.text.toString()
        params["user_email"] = edit_email.text.toString()
        params["user_phone_number"] = "${edit_phone_1.text}-${edit_phone_2.text}-${edit_phone_3.text}"

        val apiService = ApiHelper.getInstance()!!.provideApiService
        val disposable = apiService.updateUserInfo(params)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Preferences are written only after the server accepts the update and before
                    // the image upload, so a failed image upload still leaves the new text saved
                    // both locally and remotely.
                    if (it.isSuccessful){
                        val userPref = requireContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                        userPref.edit().putString("email", edit_email.text.toString())
                            .putString("name", edit_name.text.toString())
                            .putString("phone", "${edit_phone_1.text}-${edit_phone_2.text}-${edit_phone_3.text}")
                            .apply()

                        // Without a new image the screen closes here. Otherwise it closes only
                        // after the image has been registered and copied in uploadToServer.
                        if(isProfileChanged){
                            uploadProfile()
                        } else {
                            toast("저장이 완료되었습니다")
                            requireActivity().onBackPressed()
                        }
                    } else{
                        toast("저장에 실패하였습니다. 잠시후에 다시 시도주세요.")
                    }
                },
                Consumer {
                    toast("저장에 실패하였습니다. 잠시후에 다시 시도주세요.")
                }
            )
        compositeDisposable.add(disposable)
    }


    private fun uploadProfile(){
        // The progress dialog opened here is closed on every failure path and in uploadToServer.
        BabyMentalApp.instance.progressON(requireActivity(), "설정된 프로필을 전송중 입니다.")

        // Kept in a field because uploadToServer must register the same key that the upload URL
        // was issued for.
        profileS3Key = "user_profile_${WGetNowDate.getNowDate(true)}.jpg"
        ApiHelper.getInstance()!!.provideApiService.getCommonS3Url(
            HashMap<String, Any>().apply {
                this["s3_key"] = profileS3Key
                this["user_id"] = UserPreferenceHelper.getUserId()
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    if (it.isSuccessful) {
                        // A body without "url" gives an empty string, which URL() rejects with a
                        // MalformedURLException. uploadToS3 catches that as an IOException and
                        // reports a failed upload.
                        val url = it.body()?.get("url") ?: ""
                        uploadToS3(url)
                    } else {
                        toast("프로필 이미지 전송에 실패하였습니다.")
                        BabyMentalApp.instance.progressOFF()
                    }
                },
                Consumer {
                    toast("프로필 이미지 전송에 실패하였습니다.")
                    BabyMentalApp.instance.progressOFF()
                }
            )
    }

    /**
     * Sends the raw file bytes with a PUT to the URL returned by getCommonS3Url. The whole file is
     * read into memory first. Only a 200 response moves on to registering the key with the server;
     * a bad URL, an unreadable file or a network failure is reported as a failed upload.
     */
    private fun uploadToS3(url: String) {
        // Runs the blocking HTTP work on a background coroutine. UI work on failure is posted back
        // with runOnUiThread, while uploadToServer's Rx chain returns to the main thread by
        // itself.
        GlobalScope.launch {
            val responseCode = try {
                val s3Url = URL(url)
                val client = s3Url.openConnection() as HttpURLConnection
                client.requestMethod = "PUT"
                client.setRequestProperty("Content-Type", "image/jpeg")
                client.doOutput = true
                val stream = DataOutputStream(client.outputStream)
                val fis = FileInputStream(profileFile!!)
                stream.write(fis.readBytes())
                stream.flush()
                stream.close()
                // Reading responseCode sends the request and waits for the reply.
                client.responseCode
            } catch (e: IOException) {
                -1
            }

            if (responseCode == 200) {
                uploadToServer()
            } else requireActivity().runOnUiThread {
                toast("프로필 이미지 전송에 실패하였습니다.")
                BabyMentalApp.instance.progressOFF()
            }
        }
    }

    /**
     * Written by uploadProfile and read by uploadToServer, so both steps use the same object key.
     */
    private var profileS3Key = ""

    /**
     * Registers the uploaded key for the user. It then decodes the local image at full size and
     * rewrites it as a quality 100 JPEG into BabyMentalApp.profileFile, which setProfile loads
     * when no new image is picked.
     */
    private fun uploadToServer() {
        val apiService = ApiHelper.getInstance()!!.provideApiService
        val map = HashMap<String, Any>()
        map["user_id"] = UserPreferenceHelper.getUserId()
        map["profile_s3_key"] = profileS3Key
        apiService.putUserProfile(map)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    if (it.isSuccessful) {
                        // Glide.with(this) ties the load to this fragment's lifecycle.
                        Glide.with(this)
                            .asBitmap()
                            .load(profileFile)
                            .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    try {
                                        val targetFos = FileOutputStream(BabyMentalApp.profileFile)
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, targetFos)

                                        targetFos.close()
                                        toast("저장이 완료되었습니다")
                                        requireActivity().onBackPressed()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // A failed local copy still reports success and closes the
                                        // screen, because the server step has already succeeded by
                                        // this point.
                                        toast("저장이 완료되었습니다")
                                        requireActivity().onBackPressed()
                                    }
                                }
                            })
                    } else {
                        toast("프로필 이미지 전송에 실패하였습니다.")
                        WLog.d(TAG, "Server UPLOAD fail")
                    }
                    // Runs right after the Glide request starts, so the progress dialog closes
                    // before the local copy finishes.
                    BabyMentalApp.instance.progressOFF()
                },
                Consumer {
                    toast("프로필 이미지 전송에 실패하였습니다.")
                    BabyMentalApp.instance.progressOFF()
                }
            )
    }


    // 이메일 체크
    private val EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
            + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
    private fun checkEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }


    /**
     * Runs after every edit of any field and recomputes all three flags at once. A name made only
     * of spaces counts as filled here, because the trimmed length is checked only on save.
     */
    private fun checkText(){
        if(!edit_name.text.isNullOrEmpty()){
            isNameComplete = true
            text_name.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        }else{
            isNameComplete = false
            text_name.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray_boxline))
        }

        if(!edit_phone_1.text.isNullOrEmpty() && !edit_phone_2.text.isNullOrEmpty() && !edit_phone_3.text.isNullOrEmpty()){
            isPhoneComplete = true
            text_phone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        }else{
            isPhoneComplete = false
            text_phone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray_boxline))
        }

        if(checkEmail(edit_email.text.toString())){
            isEmailComplete = true
            text_email.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
        }else{
            isEmailComplete = false
            text_email.setTextColor(ContextCompat.getColor(requireActivity(), R.color.gray_boxline))
        }
    }

    /**
     * Receives a touch in screen coordinates. Only the focused field is handled, and its focus and
     * keyboard are dropped when the touch lands outside its visible area on screen.
     */
    override fun clearEditFocus(rawX: Int, rawY: Int){
        if(edit_name.isFocused) {
            val outRect = Rect()
            edit_name.getGlobalVisibleRect(outRect)
            if(!outRect.contains(rawX, rawY)) {
                // 포커스 제거
                edit_name.clearFocus()
                // 키보드 내리기
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_name.windowToken, 0)
            }
        }
        else if(edit_email.isFocused) {
            val outRect = Rect()
            edit_email.getGlobalVisibleRect(outRect)
            if(!outRect.contains(rawX, rawY)) {
                // 포커스 제거
                edit_email.clearFocus()
                // 키보드 내리기
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_email.windowToken, 0)
            }
        }
        else if(edit_phone_1.isFocused) {
            val outRect = Rect()
            edit_phone_1.getGlobalVisibleRect(outRect)
            if(!outRect.contains(rawX, rawY)) {
                // 포커스 제거
                edit_phone_1.clearFocus()
                // 키보드 내리기
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_phone_1.windowToken, 0)
            }
        }
        else if(edit_phone_2.isFocused) {
            val outRect = Rect()
            edit_phone_2.getGlobalVisibleRect(outRect)
            if(!outRect.contains(rawX, rawY)) {
                // 포커스 제거
                edit_phone_2.clearFocus()
                // 키보드 내리기
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_phone_2.windowToken, 0)
            }
        }
        else if(edit_phone_3.isFocused) {
            val outRect = Rect()
            edit_phone_3.getGlobalVisibleRect(outRect)
            if(!outRect.contains(rawX, rawY)) {
                // 포커스 제거
                edit_phone_3.clearFocus()
                // 키보드 내리기
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_phone_3.windowToken, 0)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")
        // clear() disposes the pending update but keeps the container usable for the next save.
        compositeDisposable.clear()

        edit_name.clearFocus()
        edit_email.clearFocus()
        edit_phone_1.clearFocus()
        edit_phone_2.clearFocus()
        edit_phone_3.clearFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending nickname check from calling into views that no longer exist.
        viewDisposable.clear()
    }
}

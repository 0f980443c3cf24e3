/*
 * Hosts the app's bottom-tab navigation and is the shared entry point its fragments use for
 * camera, gallery and navigation requests. onCreate builds the user part of the global app log
 * from stored preferences and asks MainViewModel for the user's children. getKidsInfoSuccess adds
 * the main child to that log, and onDestroy hands the finished log to SendAppDataService.
 * captureVideo, captureImage and getVideoGallery start outside activities, and onActivityResult
 * sends each result back to the fragment shown in the nav host, chosen by request code. Network
 * calls share one CompositeDisposable, which onPause clears.
 */
package com.lanvitro.babymentalv2.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import com.lanvitro.babymentalv2.AppDataService
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.SendAppDataService
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.UserInfo
import com.lanvitro.babymentalv2.data.applog.AppLogChild
import com.lanvitro.babymentalv2.data.applog.AppLogMain
import com.lanvitro.babymentalv2.data.applog.AppLogUser
import com.lanvitro.babymentalv2.data.kids.ChildData
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.devcheck.DevExampleFragment
import com.lanvitro.babymentalv2.devcheck.DevFreeExampleFragment
import com.lanvitro.babymentalv2.devcheck.DevSaveVideoFragment
import com.lanvitro.babymentalv2.dialog.OneSelectCustomDialog
import com.lanvitro.babymentalv2.storyboard.edit.StoryCreateFragment
import com.lanvitro.babymentalv2.util.ChildUtil
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.speech.tts.TextToSpeechManger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.io.Serializable
import java.util.ArrayList

class MainActivity : BaseActivity() {

    private val TAG = "MainActivity"
    /**
     * Time in milliseconds of the last exit toast; starting at 0 means the first finish call
     * always shows the toast.
     */
    private var mExitTime: Long = 0
    /**
     * Assigned in onCreate, so showService and onWindowFocusChanged must not run before onCreate
     * has set it.
     */
    lateinit var navController: NavController

    /**
     * Built from preferences in onCreate before sendTokens runs, since sendTokens reads its
     * userId.
     */
    lateinit var userInfo : UserInfo

    lateinit var kidsCreator : KidsCreator

    /**
     * Holds the token and main-child requests; clear in onPause disposes any request still in
     * flight, so neither its success nor its failure is logged.
     */
    private val compositeDisposable = CompositeDisposable()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WLog.d( "MainActivity.onCreate")
        setContentView(R.layout.activity_main)

        // Only a positive stored id is sent here, while getKidsInfoSuccess also accepts 0 as a
        // main child.
        if (ChildPreferenceHelper.mainChildId > 0) {
            putMainChildId()
        }

        startService(Intent(this, AppDataService::class.java))

        // A missing user id reads as -1 and missing strings as "", so a first launch still builds
        // a UserInfo.
        val userInfoPref: SharedPreferences = this.getSharedPreferences("UserInfo", MODE_PRIVATE)
        val _id : Int = userInfoPref.getInt("user_id", -1)
        val _name: String? = userInfoPref.getString("name", "")
        val _email: String? = userInfoPref.getString("email", "")
        val _profile: String? = userInfoPref.getString("profile", "")

        userInfo = UserInfo(_id, _name, _email, _profile)

        // A fresh log is built on each onCreate with only the user part; the child part is filled
        // later by getKidsInfoSuccess.
        BabyMentalApp.instance.appLogMain = AppLogMain().apply {
            user = AppLogUser(
                userInfo.userId!!,
                userInfo.name!!,
                userInfo.name!!
            )
        }

        kidsCreator = KidsCreator(this)

        val viewModel = MainViewModel(this)
        viewModel.getChildInfo(userInfo.userId!!)

        navController = findNavController(R.id.nav_host_fragment)
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.mobile_navigation)

        // The start destination is forced to nav_home whatever the graph file declares.
        graph.startDestination = R.id.nav_home

        navController.graph = graph

        // A null tint list lets the menu icons show their own colors instead of one tint.
        bottom_nav.itemIconTintList = null
        NavigationUI.setupWithNavController(bottom_nav, navController)

        // This listener replaces the one setupWithNavController installed, so tab taps navigate
        // only through showService; returning false leaves the selected tab unchanged.
        bottom_nav.setOnNavigationItemSelectedListener { menuItem ->
            // Self analysis needs a main child to be selected
            if (ChildPreferenceHelper.mainChildId == -1 &&
                menuItem.itemId == R.id.nav_self_analysis) {
                OneSelectCustomDialog(this).show()
                false
            } else if (menuItem.itemId == R.id.nav_story_web_board && navController.currentDestination?.id == R.id.nav_story_web_board) {
                // The story tab tapped again on the web board opens the native board, through its
                // tutorial until the tutorial's "never" has stored the "storyTutorial" date.
                showService(Bundle().apply { putInt("id", orTutorial(R.id.nav_story_board, "storyTutorial", R.id.nav_story_tutorial)) })
                true
            } else {
                // The current destination is popped before navigating, so switching from tab A to
                // tab B leaves B where A was instead of stacking B on top of A.
                navController.popBackStack()
                // The menu item id doubles as the destination id, so each bottom menu item id must
                // match a destination in the graph. A tab with a tutorial opens the tutorial until
                // its "never" has stored the tutorial's date.
                val id = when (menuItem.itemId) {
                    R.id.nav_dev_check -> orTutorial(R.id.nav_dev_check, "devTutorial", R.id.nav_dev_tutorial)
                    R.id.nav_direct_consult -> orTutorial(R.id.nav_direct_consult, "directTutorial", R.id.nav_direct_tutorial)
                    R.id.nav_self_analysis -> orTutorial(R.id.nav_self_analysis, "selfTutorial", R.id.nav_self_tutorial)
                    else -> menuItem.itemId
                }
                showService(Bundle().apply{ putInt("id", id) })
                true
            }
        }

        sendTokens()
    }

    /**
     * Sends the stored FCM token, or "" if none is stored, with the user id; a success is logged
     * only when the response is successful and has a body, and any error is only logged.
     */
    fun sendTokens() {
        val sPref = this.getSharedPreferences("UserInfo", MODE_PRIVATE)
        val fcmToken = sPref.getString("fcmToken", "")

        compositeDisposable.add(
            ApiHelper.getInstance()!!
                .provideApiService
                .putFcmToken(hashMapOf("user_id" to userInfo.userId!!, "user_fcm_token" to fcmToken!!))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful() && response.body() != null) {
                        WLog.d(TAG, "put fcm token is success!")
                    }
                }, {
                    WLog.d(TAG, "fail_to_put_fcm_token")
                }))
    }

    /** [destination], or its [tutorial] until the tutorial's "never" has stored a date under [key]. */
    private fun orTutorial(destination: Int, key: String, tutorial: Int) =
        if (getSharedPreferences("TutorialInfo", MODE_PRIVATE).contains(key)) destination else tutorial

    /**
     * The same bundle picks the destination through its "id" and is passed to it as arguments.
     */
    fun showService(bundle : Bundle) {
        val nav = bundle.getInt("id")

        navController.navigate(nav, bundle)
    }


    /**
     * Finds the first child whose id equals the stored main child id, converts it, stores it
     * through kidsCreator and copies it into the app log; with no main child (id -1 or below)
     * nothing changes.
     */
    fun getKidsInfoSuccess(list_pre : ArrayList<ChildData>) {
        if (ChildPreferenceHelper.mainChildId > -1) {
            var kidsInfo : ModelKidsInfo? = null
            for (i in list_pre.indices) {
                if (list_pre[i].childId == ChildPreferenceHelper.mainChildId) {
                    kidsInfo = ChildUtil.convertChild(list_pre[i])
                    break
                }
            }

            // convertBirth runs on the converted child before it is stored and before birthFormat
            // and childBirth are copied into the log.
            ChildUtil.convertBirth(kidsInfo!!)
            kidsCreator.setKidsInfo(kidsInfo)

            BabyMentalApp.instance.appLogMain.child = AppLogChild(
                kidsInfo.childId,
                kidsInfo.childName,
                kidsInfo.gender,
                kidsInfo.birthFormat,
                kidsInfo.childBirth.toInt()
            )
        }
    }

    /**
     * Only RESULT_OK results are handled. Each request code is tied to one fragment type, and the
     * fragment is taken as the first child of the nav host, so the fragment that started the
     * request must still be shown when the result arrives. Gallery results pass the picked URI,
     * which is null when the result carries no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        WLog.d(TAG, "$requestCode $resultCode :: onActivityResult")

        if (resultCode == RESULT_OK) {
            if (requestCode == DevExampleFragment.REQUEST_EXAMPLE_CAPTURE) {
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevExampleFragment).setCapturedVideo()
            }
            else if (requestCode == DevExampleFragment.REQUEST_GALLERY_VIDEO) {
                val uri = data?.data
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevExampleFragment).setGalleryVideo(uri)
            }
            else if (requestCode == DevSaveVideoFragment.REQUEST_VIDEO_CAPTURE) {
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevSaveVideoFragment).setCapturedVideo()
            }
            else if (requestCode == DevSaveVideoFragment.REQUEST_VIDEO_GALLERY) {
                val uri = data?.data
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevSaveVideoFragment).setGalleryVideo(uri)
            }
            else if (requestCode == DevFreeExampleFragment.REQUEST_FREEPLAY_CAPTURE) {
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevFreeExampleFragment).setCapturedVideo()
            }
            else if (requestCode == DevFreeExampleFragment.REQUEST_FREEPLAY_GALLERY) {
                val uri = data?.data
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as DevFreeExampleFragment).setGalleryVideo(uri)
            }
            else if (requestCode == BabyMentalApp.REQUEST_IMAGE_CAPTURE) {
                val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val fragment = navFragment.childFragmentManager.fragments[0]

                (fragment as  StoryCreateFragment).addImage()
            }

        }
    }

    /**
     * On every ACTION_DOWN the shown fragment, cast to WBaseFrag, gets the raw screen coordinates
     * to clear edit focus before the touch is dispatched as usual; every nav destination must
     * therefore extend WBaseFrag.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

            fragment?.let {
                val navFragment = it.childFragmentManager.fragments[0] as WBaseFrag
                navFragment.clearEditFocus(ev.rawX.toInt(), ev.rawY.toInt())
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    // A second call within 1.5 seconds is needed to actually finish
    override fun finish() {
        // Example: the first call at t shows the toast and stores t; a call at t+1000 finishes; a
        // call at t+2000 instead shows the toast again and stores the new time.
        if ((System.currentTimeMillis() - mExitTime) > 1500) {
            Toast.makeText(this, resources.getString(R.string.msg_exit_message), Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        } else {
            super.finish()
            // Text to speech is stopped only when the activity really finishes, not when the toast
            // is shown.
            TextToSpeechManger.getInstance().stop()
        }
    }


    /**
     * Stops speech and passes the whole app log, user and child parts, as a Serializable extra to
     * SendAppDataService, both by startService and by enqueueWork with the same intent.
     */
    override fun onDestroy() {
        super.onDestroy()
        TextToSpeechManger.getInstance().stop()

        val serviceApplog = Intent(this, SendAppDataService::class.java).apply {
            putExtra("AppLog", BabyMentalApp.instance.appLogMain as Serializable)
        }

        startService(serviceApplog)
        SendAppDataService().enqueueWork(this, serviceApplog)

        WLog.d(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        compositeDisposable.clear()
    }


    /**
     * Runs on both gaining and losing focus; only the dev example and dev save video destinations
     * get getFocus, on the fragment shown in the nav host.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        WLog.d(TAG, "onWindowFocusChanged: $hasFocus")

        val currentId = navController.currentDestination?.id

        currentId?.let {
            if (it == R.id.nav_dev_example) {
                val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val navFragment = fragment.childFragmentManager.fragments[0]

                (navFragment as DevExampleFragment).getFocus()
            }
            else if (it == R.id.nav_dev_save_video) {
                val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                val navFragment = fragment.childFragmentManager.fragments[0]

                (navFragment as DevSaveVideoFragment).getFocus()
            }
        }
    }

    /**
     * A name without a dot gets ".mp4", so "clip" becomes filesDir/clip.mp4 while "clip.mov" is
     * kept as given; the camera app writes to that file through the FileProvider URI.
     */
    fun captureVideo(fileName : String, requestCode: Int) {
        var file : File? = null

        if (fileName.contains(".")) {
            file = File(applicationContext.filesDir, fileName)
        }
        else {
            file = File(applicationContext.filesDir, "$fileName.mp4")
        }

        // The authority string must match a FileProvider declared for the app, and filesDir must
        // be among its shared paths, or getUriForFile throws.
        val videoURI = FileProvider.getUriForFile(
            applicationContext,
            "com.lanvitro.babymentalv2",
            file!!
        )

        Log.e("SaveTest", "$videoURI")

        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI)

        // If no app can take the capture intent, nothing starts and onActivityResult is never
        // called for this request.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The picked video's URI comes back in data.data, which onActivityResult passes on for the
     * gallery request codes.
     */
    fun getVideoGallery(requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK) //ACTION_PICK 기본제공 Activity 실행
        intent.type = "video/*" //비디오 타입을 선택하게만들기
        startActivityForResult(Intent.createChooser(intent, "앱 선택"), requestCode) //Activity띄우기
    }

    /**
     * Works like captureVideo but in cacheDir with a ".jpg" default, so "photo" becomes
     * cacheDir/photo.jpg; the StoryCreateFragment result code leads to addImage.
     */
    fun captureImage(fileName: String, requestCode : Int) {
        val file : File?

        if (fileName.contains(".")) {
            file = File(applicationContext.cacheDir, fileName)
        }
        else {
            file = File(applicationContext.cacheDir, "$fileName.jpg")
        }

        val imageURI = FileProvider.getUriForFile(applicationContext, "com.lanvitro.babymentalv2", file!!)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI)

        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The response is ignored; only the request itself is made, and a failed one is only logged.
     */
    private fun putMainChildId() {
        // Uses UserPreferenceHelper.userId rather than userInfo, because onCreate calls this
        // before userInfo is assigned.
        compositeDisposable.add(
            ApiHelper.getInstance()!!
                .provideApiService
                .setMainChild(hashMapOf("child_id" to ChildPreferenceHelper.mainChildId, "user_id" to UserPreferenceHelper.userId))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { WLog.d(TAG, "fail_to_put_main_child") }))
    }
}

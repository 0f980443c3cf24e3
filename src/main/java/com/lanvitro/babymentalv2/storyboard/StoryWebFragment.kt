/*
 * Hosts the main story web page and connects it to native features. onViewCreated routes the back
 * button to the page's window.createMoveBackEvent. It configures the WebView, exposes share and
 * backHome through the "Android" bridge, and turns the page's file-input requests into camera or
 * gallery activities. It then loads the page for the current user and main child. The WebView's
 * file callback is held in imageCallback between onShowFileChooser and onActivityResult, and
 * fileName carries the camera photo's name across that gap. Every result is answered once and then
 * cleared.
 */
package com.lanvitro.babymentalv2.storyboard

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanvitro.babymentalv2.BuildConfig
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate
import java.io.File

class StoryWebFragment : WBaseFrag() {

    /**
     * The request codes tell onActivityResult whether the result came from the camera or from the
     * gallery.
     */
    private val CODE_CAMERA = 23091
    private val CODE_GALLERY = 23092
    /**
     * Set on each camera request and read back in onActivityResult to rebuild the same file URI;
     * it is empty until the first camera request.
     */
    private var fileName: String = ""

    /**
     * The pending WebView file-chooser callback, which must be answered with onReceiveValue before
     * another chooser can work; null when nothing is pending.
     */
    private var imageCallback: ValueCallback<Array<Uri>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enabled for as long as the fragment's lifecycle is active, so back presses never reach
        // default handling and the page decides what "back" means.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The script is posted to the WebView's thread, and its return value is ignored.
                requireView().findViewById<WebView>(R.id.webview).post {
                    requireView().findViewById<WebView>(R.id.webview).evaluateJavascript("window.createMoveBackEvent();\n") { s ->
                    }
                }
            }
        })

        requireView().findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        //웹뷰 설정
        requireView().findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            setAllowFileAccessFromFileURLs(false)
            setAllowUniversalAccessFromFileURLs(false)
            // DOM storage lets the page use localStorage and sessionStorage.
            domStorageEnabled = true
        }
        //웹뷰 js 상에서 안드로이드 함수를 연결할 Interface 추가
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(
            WebAppInterface(
                requireActivity()
            ), "Android")
        //Chrome Client Event Setting
        requireView().findViewById<WebView>(R.id.webview).webChromeClient = object: WebChromeClient(){
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // An earlier chooser that was never answered is cancelled with null so the WebView
                // accepts this new request.
                if(imageCallback != null) {
                    imageCallback?.onReceiveValue(null)
                    imageCallback = null
                }
                // Raw mode values: 0 is FileChooserParams.MODE_OPEN and goes to the camera; 1 is
                // MODE_OPEN_MULTIPLE but still gets a single-pick gallery.
                when(fileChooserParams?.mode) {
                    //Camera
                    0 -> {
                        // A millisecond timestamp keeps names distinct across captures; the file
                        // lives in the app cache directory.
                        fileName = "test_" + WGetNowDate.getNowDateMilli()
                        val photoFile = File(
                            requireActivity().cacheDir,
                            fileName)
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        val uri = FileProvider.getUriForFile(requireActivity(), "com.lanvitro.babymentalv2", photoFile)

                        imageCallback = filePathCallback
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        // Returning true tells the WebView that the app now owns the callback and
                        // will answer it.
                        startActivityForResult(intent, CODE_CAMERA)
                        return true
                    }
                    //Gallery ( Gallery Only, 여러장 선택 불가 )
                    1 -> {
                        imageCallback = filePathCallback
                        val intent = Intent(Intent.ACTION_PICK).apply {
                            type = "image/*"
                        }
                        startActivityForResult(intent, CODE_GALLERY)
                        return true
                    }
                }
                // Null params or any other mode return false, and the callback is not stored.
                return false
            }
        }


        //URL 연동
        if(BuildConfig.DEBUG_MODE) {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("http://203.0.113.10:8080/userId/" + UserPreferenceHelper.getUserId().toString() + "/" + ChildPreferenceHelper.getMainChildId().toString())
        }
        else {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("http://www.service.example/userId/" + UserPreferenceHelper.getUserId().toString() + "/" + ChildPreferenceHelper.getMainChildId().toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK && requestCode == CODE_GALLERY) {
            imageCallback?.apply {
                onReceiveValue(arrayOf(Uri.parse(data?.dataString)))
            }
        }
        else if(resultCode == RESULT_OK && requestCode == CODE_CAMERA) {
            // The camera wrote straight to the EXTRA_OUTPUT URI, so the URI is rebuilt from
            // fileName rather than read from data.
            val photoFile = File(
                requireActivity().cacheDir,
                fileName)
            val uri = FileProvider.getUriForFile(requireActivity(), "com.lanvitro.babymentalv2", photoFile)

            imageCallback?.apply {
                onReceiveValue(arrayOf(uri))
            }
        }
        else {
            // Covers cancellation and any failed request; null tells the page that no file was
            // chosen.
            imageCallback?.apply {
                onReceiveValue(null)
            }
        }
        // Cleared after every result, so a later result without a new chooser delivers nothing.
        imageCallback = null
    }


    /*
      Webview JS Interface 구현 Class 
     */
    class WebAppInterface(private val mContext: Context) {

        /** Share  */
        @JavascriptInterface
        fun share(postId: Int) {
            // Requires the bridge's context to be a MainActivity; any other context makes the cast
            // throw.
            val activity = mContext as MainActivity
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            if(BuildConfig.DEBUG_MODE) shareIntent.putExtra(Intent.EXTRA_TEXT, "203.0.113.10:8080/share/" + postId)
            else shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.service.example/share/" + postId)
            shareIntent.type = "text/plain"
            activity.startActivity(Intent.createChooser(shareIntent, "육아의 신"))
        }

        /** 홈으로 */
        @JavascriptInterface
        fun backHome() {
            // Bridge methods run off the main thread, so the view change is posted to the UI
            // thread.
            ThreadUtils.runOnUiThread {
                val activity = mContext as MainActivity
                // Selecting the home item switches the bottom navigation just as a tap on it
                // would.
                activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.nav_home
            }
        }
    }

    /**
     * Supplies the layout that holds the webview used above.
     */
    override fun getGetLayoutResID() = R.layout.fragment_story_web_main
}

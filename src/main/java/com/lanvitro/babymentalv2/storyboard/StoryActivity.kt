/*
 * Hosts the story board web page in a WebView and answers the page's file-upload requests with a
 * camera photo or a gallery image. onShowFileChooser stores the WebView's callback and launches
 * the camera or picker. onActivityResult then answers that stored callback exactly once and clears
 * it. A camera capture is written to a cache file whose name is kept in fileName, so the result
 * handler can rebuild the same content URI.
 */
package com.lanvitro.babymentalv2.storyboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.FileProvider

import com.lanvitro.babymentalv2.BuildConfig
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.util.WGetNowDate

import java.io.File

class StoryActivity : BaseActivity() {
    /**
     * Pending file-chooser callback from the page, answered once with URIs or null and then
     * cleared.
     */
    private var imageCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The request codes tell onActivityResult whether a result came from the camera or the
     * gallery.
     */
    private val CODE_CAMERA = 23091
    private val CODE_GALLERY = 23092
    /**
     * Cache file name of the latest camera capture, shared between launching the camera and
     * reading its result.
     */
    private var fileName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_story_web_main)
        findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true //js 활성화
        findViewById<WebView>(R.id.webview).settings.allowFileAccessFromFileURLs = false
        findViewById<WebView>(R.id.webview).settings.allowUniversalAccessFromFileURLs = false


        findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
            ): Boolean {

                // An earlier unanswered request is cancelled with null first, so the page is not
                // left waiting and the new callback can take its place.
                if (imageCallback != null) {
                    imageCallback!!.onReceiveValue(null)
                    imageCallback = null
                }

                val fileChooserMode = fileChooserParams?.mode
                if (null != fileChooserMode) {
                    // Mode 0 captures a new photo with the camera, and mode 1 picks an existing
                    // image from the gallery.
                    if (fileChooserMode == 0) {
                        fileName = "test_${WGetNowDate.getNowDateMilli()}"
                        val photoFile =
                            File(applicationContext.cacheDir, fileName)
                        // The camera app cannot write into this app's cache directory directly, so
                        // it gets a FileProvider content URI. The authority string must match the
                        // provider declared in the manifest.
                        val photoURI = FileProvider.getUriForFile(
                            applicationContext,
                            "com.lanvitro.babymentalv2",
                            photoFile
                        )
                        imageCallback = filePathCallback
                        val intent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                photoURI
                            )
                        startActivityForResult(intent, CODE_CAMERA)
                        return true
                    } else if (fileChooserMode == 1) {
                        imageCallback = filePathCallback
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        startActivityForResult(intent, CODE_GALLERY)
                        return true
                    }
                }
                // Returning false for a null or any other mode tells the WebView that this
                // callback was not taken.
                return false
            }
        }


        // BuildConfig.DEBUG_MODE picks the host, and the saved user id is appended to the path
        // either way.
        if (BuildConfig.DEBUG_MODE) {
            findViewById<WebView>(R.id.webview).loadUrl("203.0.113.10:8080/userId/${UserPreferenceHelper.userId}")
        } else {
            findViewById<WebView>(R.id.webview).loadUrl("www.story.example/userId/${UserPreferenceHelper.userId}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (RESULT_OK == resultCode) {
            if (requestCode == CODE_GALLERY) //file
            {
                if (imageCallback == null) return

                // A gallery pick returns the chosen image's URI as the intent's data string.
                val result = Uri.parse(data?.dataString)
                imageCallback!!.onReceiveValue(arrayOf(result))
            } else if (requestCode == CODE_CAMERA) //camera
            {
                // With EXTRA_OUTPUT the capture intent returns no image data, so the URI is
                // rebuilt from the stored fileName.
                val photoFile = File(applicationContext.cacheDir, fileName)
                val result: Uri = FileProvider.getUriForFile(applicationContext, "com.lanvitro.babymentalv2", photoFile)
                imageCallback?.onReceiveValue(arrayOf(result))

            } else {
                imageCallback?.onReceiveValue(null)
            }
        } else {
            // Cancelled results still answer the callback with null, so the page can open the
            // chooser again.
            imageCallback?.onReceiveValue(null)
        }
        // Clearing the callback after every result means the next chooser request starts fresh.
        imageCallback = null
    }
}

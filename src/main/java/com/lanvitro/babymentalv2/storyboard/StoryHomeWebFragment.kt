/*
 * Shows a single post in a WebView. It reads the post id from the fragment arguments, enables
 * JavaScript, and turns off file-URL access. It adds a bridge named "Android" and then loads a
 * page URL built from the post id, the user id and the main child id. The page's JavaScript can
 * call Android.share(postId) to open the system share sheet with that post's share link.
 */
package com.lanvitro.babymentalv2.storyboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.lanvitro.babymentalv2.BuildConfig
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity

class StoryHomeWebFragment : WBaseFrag() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back icon hands off to the activity's normal back handling instead of navigating
        // inside the page.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Defaults to -1 when "post_id" is absent, and requireArguments throws if the fragment has
        // no arguments at all; for post 42 the path becomes hotPost/42/userId/<user>/<child>.
        val postId = requireArguments().getInt("post_id", -1)
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        requireView().findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webview).settings.setAllowFileAccessFromFileURLs(false)
        requireView().findViewById<WebView>(R.id.webview).settings.setAllowUniversalAccessFromFileURLs(
            false)
        // The bridge is registered before loadUrl so the page sees window.Android from its first
        // load.
        requireView().findViewById<WebView>(R.id.webview).addJavascriptInterface(WebAppInterface(requireActivity()), "Android")

        // Only the host differs between debug and release builds; the path is identical.
        if(BuildConfig.DEBUG_MODE) {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("http://203.0.113.10:8080/hotPost/${postId}/userId/" + UserPreferenceHelper.getUserId().toString() + "/" + ChildPreferenceHelper.getMainChildId().toString())
        }
        else {
            requireView().findViewById<WebView>(R.id.webview)
                .loadUrl("http://www.service.example/hotPost/${postId}/userId/" + UserPreferenceHelper.getUserId().toString() + "/" + ChildPreferenceHelper.getMainChildId().toString())
        }
    }

    class WebAppInterface(private val mContext: Context) {

        @JavascriptInterface
        fun share(postId: Int) {
            // Assumes the bridge was built with a MainActivity; any other context makes this cast
            // throw.
            val activity = mContext as MainActivity
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            if(BuildConfig.DEBUG_MODE) shareIntent.putExtra(Intent.EXTRA_TEXT, "203.0.113.10:8080/share/" + postId)
            else shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.service.example/share/" + postId)
            shareIntent.type = "text/plain"
            // createChooser makes the user pick a target app each time instead of using a
            // remembered default.
            activity.startActivity(Intent.createChooser(shareIntent, "육아의 신"))
        }
    }


    override fun getGetLayoutResID() = R.layout.fragment_story_home_web
}

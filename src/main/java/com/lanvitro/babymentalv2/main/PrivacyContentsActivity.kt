/*
 * Shows the privacy policy in a WebView and sends the user's choice back to AgreeContentsActivity.
 * The incoming service and privacy flags are copied into a return intent tagged agree 2. The close
 * button adds privacy_agree false and the confirm button adds true; both then start that activity
 * and finish this one. Back navigation sends the same flags with no privacy_agree extra.
 */
package com.lanvitro.babymentalv2.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lanvitro.babymentalv2.R
import kotlinx.android.synthetic.main.activity_privacy_contents.*

class PrivacyContentsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_contents)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webview_privacy_contents.webViewClient = WebViewClient()
        webview_privacy_contents.loadUrl("http://policy.example/goi/privatepolicy/index_kr")
        val returnIntent = Intent(this, AgreeContentsActivity::class.java).apply {
            putExtra("service", intent.getBooleanExtra("service", false))
            putExtra("privacy", intent.getBooleanExtra("privacy", false))
            // 2 marks the result as coming from the privacy screen; ServiceContentsActivity sends
            // 1.
            putExtra("agree", 2)
        }


        imageview_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing counts as declining, while the copied service and privacy flags pass
                // through unchanged.
                returnIntent.putExtra("privacy_agree", false)
                startActivity(returnIntent)
                finish()
            }
        })
        button_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                returnIntent.putExtra("privacy_agree", true)
                startActivity(returnIntent)
                finish()
            }
        })

    }

    override fun onBackPressed() {
        // super finishes this activity, and the restart below rebuilds the intent because
        // returnIntent is local to onCreate.
        super.onBackPressed()
        val returnIntent = Intent(this, AgreeContentsActivity::class.java).apply {
            putExtra("service", intent.getBooleanExtra("service", false))
            putExtra("privacy", intent.getBooleanExtra("privacy", false))
            putExtra("agree", 2)
        }
        startActivity(returnIntent)
    }
}

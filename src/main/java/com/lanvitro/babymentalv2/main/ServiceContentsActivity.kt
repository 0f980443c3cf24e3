/*
 * Shows the terms of service in a WebView and sends the user's choice back to
 * AgreeContentsActivity. The incoming service and privacy flags are copied into a return intent
 * tagged agree 1. The close button adds service_agree false and the confirm button adds true; both
 * then start that activity and finish this one. Back navigation sends the same flags with no
 * service_agree extra.
 */
package com.lanvitro.babymentalv2.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lanvitro.babymentalv2.R
import kotlinx.android.synthetic.main.activity_service_contents.*

class ServiceContentsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_contents)

        // A plain WebViewClient keeps page navigation inside this view instead of opening a
        // browser.
        webview_service_contents.webViewClient = WebViewClient()
        webview_service_contents.loadUrl("http://policy.example/goi/useragreement/index_kr")
        val returnIntent = Intent(this, AgreeContentsActivity::class.java).apply {
            putExtra("service", intent.getBooleanExtra("service", false))
            putExtra("privacy", intent.getBooleanExtra("privacy", false))
            // 1 marks the result as coming from the terms screen; PrivacyContentsActivity sends 2.
            putExtra("agree", 1)
        }

        //동의버튼 클릭시 어떤컨텐츠를 보여줄건지
        imageview_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing counts as declining; only service_agree is added, so earlier agreement
                // flags arrive as they came in.
                returnIntent.putExtra("service_agree", false)
                startActivity(returnIntent)
                finish()
            }
        })

        button_positive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                returnIntent.putExtra("service_agree", true)
                startActivity(returnIntent)
                finish()
            }
        })

    }

    override fun onBackPressed() {
        // super finishes this activity first; the intent is rebuilt here because the one from
        // onCreate is out of scope.
        super.onBackPressed()
        val returnIntent = Intent(this, AgreeContentsActivity::class.java).apply {
            putExtra("service", intent.getBooleanExtra("service", false))
            putExtra("privacy", intent.getBooleanExtra("privacy", false))
            putExtra("agree", 1)
        }
        startActivity(returnIntent)
    }

}

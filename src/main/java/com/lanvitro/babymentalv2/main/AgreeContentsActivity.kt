/*
 * Runs the terms consent screen, where a service box and a privacy box are mirrored by an
 * all-agree box and the Next button is enabled only while both are ticked. Tapping either terms
 * text opens its detail screen with the current box states as "service" and "privacy" extras, then
 * closes this screen. A launch carrying an "agree" extra of 1 or 2 restores those states. Next
 * records the agreement in the "LoginInfo" preferences and moves on to the main or add-baby
 * screen.
 */
package com.lanvitro.babymentalv2.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity

class AgreeContentsActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agree_contents)

        findViewById<TextView>(R.id.textview_service_contents).setOnClickListener {
            val intent = Intent(this, ServiceContentsActivity::class.java)
            // The box states travel in the intent because finish() below destroys this screen, so
            // it can only restore them from extras when it is launched again.
            intent.putExtra("service", findViewById<CheckBox>(R.id.checkbox_service).isChecked)
            intent.putExtra("privacy", findViewById<CheckBox>(R.id.checkbox_privacy).isChecked)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.textview_privacy_contents).setOnClickListener {
            val intent = Intent(this, PrivacyContentsActivity::class.java)
            intent.putExtra("service", findViewById<CheckBox>(R.id.checkbox_service).isChecked)
            intent.putExtra("privacy", findViewById<CheckBox>(R.id.checkbox_privacy).isChecked)
            startActivity(intent)
            finish()
        }
        // Setting the two boxes in code fires their own listeners, which set this box again; the
        // loop ends because a CompoundButton only notifies when its state actually changes.
        findViewById<CheckBox>(R.id.checkbox_total_agree).setOnCheckedChangeListener { compoundButton, isChecked ->
            findViewById<CheckBox>(R.id.checkbox_service).isChecked = isChecked
            findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = isChecked
            findViewById<Button>(R.id.button_next).isEnabled = isChecked || (findViewById<CheckBox>(R.id.checkbox_service).isChecked && findViewById<CheckBox>(R.id.checkbox_privacy).isChecked)
        }
        findViewById<CheckBox>(R.id.checkbox_service).setOnCheckedChangeListener { compoundButton, isChecked ->
            // unchecking total_agree clears both boxes, so restore the privacy box afterwards
            val tmp = findViewById<CheckBox>(R.id.checkbox_privacy).isChecked
            // Example: with all three boxes ticked and service unticked, this sets all-agree to
            // false, whose listener clears privacy; writing tmp (true) back re-ticks it, leaving
            // service off, privacy on, all-agree off and Next disabled.
            findViewById<CheckBox>(R.id.checkbox_total_agree).isChecked = isChecked && findViewById<CheckBox>(R.id.checkbox_privacy).isChecked
            findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = tmp
            findViewById<Button>(R.id.button_next).isEnabled = isChecked && findViewById<CheckBox>(R.id.checkbox_privacy).isChecked
        }
        findViewById<CheckBox>(R.id.checkbox_privacy).setOnCheckedChangeListener { compoundButton, isChecked ->
            // unchecking total_agree clears both boxes, so restore the service box afterwards
            val tmp = findViewById<CheckBox>(R.id.checkbox_service).isChecked
            findViewById<CheckBox>(R.id.checkbox_total_agree).isChecked = isChecked && findViewById<CheckBox>(R.id.checkbox_service).isChecked
            findViewById<CheckBox>(R.id.checkbox_service).isChecked = tmp
            findViewById<Button>(R.id.button_next).isEnabled = isChecked && findViewById<CheckBox>(R.id.checkbox_service).isChecked
        }
        findViewById<Button>(R.id.button_next).setOnClickListener {
            getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit().putBoolean("didAgree", true).apply()
            // An id of exactly -2 from ChildPreferenceHelper leads to AddBabyActivity; any other
            // value leads to MainActivity.
            val intent: Intent = if(ChildPreferenceHelper.getMainChildId() != -2) {
                Intent(this, MainActivity::class.java)
            } else {
                Intent(this, AddBabyActivity::class.java)
            }
            startActivity(intent)
            finish()
        }

        // The restore runs after every listener is attached, so each restored box also updates the
        // all-agree box and Next through them; a missing extra reads as 0 and restores nothing.
        val agree = intent.getIntExtra("agree", 0)
        if(agree == 1 || agree == 2) {
            findViewById<CheckBox>(R.id.checkbox_service).isChecked = intent.getBooleanExtra("service", false)
            findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = intent.getBooleanExtra("privacy", false)
        }

        // After both boxes take the carried states, the box matching the code (1 service, 2
        // privacy) is overridden by its *_agree extra, which defaults to unticked.
        if(agree == 1) {
            findViewById<CheckBox>(R.id.checkbox_service).isChecked = intent.getBooleanExtra("service_agree", false)
        } else if(agree == 2) {
            findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = intent.getBooleanExtra("privacy_agree", false)
        }
    }
    /**
     * Without a call to super, the back key does nothing here, so the screen is left only through
     * Next or a terms link.
     */
    override fun onBackPressed() {
    }
}

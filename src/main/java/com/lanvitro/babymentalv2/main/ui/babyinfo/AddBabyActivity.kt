/*
 * Hosts the add-baby screen. On creation it reads the stored user id, name, email and profile from
 * the private UserInfo preferences into a UserInfo object. It also reads the isFirstAdd extra and
 * adds the one fragment built by AddBabyViewModel into the container. Every touch-down is first
 * passed to that fragment, then dispatched normally.
 */
package com.lanvitro.babymentalv2.main.ui.babyinfo

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MotionEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.data.UserInfo

class AddBabyActivity:BaseActivity() {
    lateinit var userPrefs : SharedPreferences
    lateinit var userInfo: UserInfo
    var isFirstAdd = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        userPrefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        // A missing id comes back as -1, and missing strings come back as empty.
        val userId = userPrefs.getInt("user_id", -1)
        val name = userPrefs.getString("name", "")
        val email = userPrefs.getString("email", "")
        val profile = userPrefs.getString("profile", "")
        userInfo = UserInfo(userId, name, email, profile)
        // This defaults to true when the launching intent omits the extra.
        isFirstAdd = intent.getBooleanExtra("isFirstAdd",true)

        fragAdd()
    }


    private fun fragAdd(){

        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()

        ft.add(
            R.id.container,
            AddBabyViewModel(this).asFragCreate()
        )

        ft.commit()
    }

    // On touch down, let the hosted fragment drop focus from its edit fields
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                // The first fragment held by the manager is taken as the one fragAdd added, and
                // the raw screen coordinates of the touch are handed to it.
                val parentFrag : Fragment? = supportFragmentManager.fragments[0]
                (parentFrag as AddBabyFragment).clearEditFocus(ev.rawX.toInt(), ev.rawY.toInt())
            }
        }
        // Normal dispatch always follows, so the touch still reaches the views whether or not
        // focus was cleared.
        return super.dispatchTouchEvent(ev)
    }
}

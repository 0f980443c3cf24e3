/*
 * Shows the screen that confirms a finished daily check. The title joins the category from the
 * arguments with a fixed suffix. The back icon and btn_next_check each do a single back press,
 * while btn_reset pops the navigation stack twice.
 */
package com.lanvitro.babymentalv2.selfcheck.dailycheck

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WLog

class DailyCheckFinishFragment : WBaseFrag() {

    val TAG = "SelfCheckFinishFragment"
    private val getLayoutResID = R.layout.fragment_daily_check_finish

    override fun getGetLayoutResID(): Int { return getLayoutResID }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back)
                .setOnClickListener {
                    activity!!.onBackPressed()
                }

        // The empty-string default covers only a missing key; if arguments itself is null, this
        // throws.
        val category = arguments!!.getString("category", "")

        requireView().findViewById<TextView>(R.id.text_title).apply {
            this.text = category + "패턴 체크를 완료하셨습니다!"
        }

        requireView().findViewById<Button>(R.id.btn_next_check)
            .setOnClickListener {
                activity!!.onBackPressed()
            }

        // Pops two entries from the back stack, one more screen than the single back press done by
        // btn_next_check.
        requireView().findViewById<Button>(R.id.btn_reset)
            .setOnClickListener {
                (activity as MainActivity).navController.popBackStack()
                (activity as MainActivity).navController.popBackStack()
            }
    }

    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")

    }
}

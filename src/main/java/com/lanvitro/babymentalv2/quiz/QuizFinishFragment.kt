/*
 * Shows the quiz finish screen, which keeps no state. Both the back arrow and the home button just
 * go back through the activity's back handling.
 */
package com.lanvitro.babymentalv2.quiz

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag

class QuizFinishFragment : WBaseFrag() {
    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_quiz_finish
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<Button>(R.id.btn_home).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}

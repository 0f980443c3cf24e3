/*
 * Shows a single tutorial screen for the story board and then hands off to it. Back defers to the
 * activity. Next and never-again pop this fragment from MainActivity's navigation back stack and
 * call showService with "id" set to R.id.nav_story_board; never-again first saves the value of
 * WGetNowDate.getNowDateWithoutTime() under "storyTutorial" in the "TutorialInfo" preferences.
 * Both controls are made visible 500 ms after the view is created.
 */
package com.lanvitro.babymentalv2.tutorial

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WGetNowDate

class StoryTutorialFragment : WBaseFrag() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // requireActivity and requireContext throw IllegalStateException when the fragment is
            // detached.
            requireActivity().onBackPressed()
        }
        getView()!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            (requireActivity() as MainActivity).navController.popBackStack()
            val args = Bundle()
            args.putInt("id", R.id.nav_story_board)
            (requireActivity() as MainActivity).showService(args)
        }
        getView()!!.findViewById<TextView>(R.id.text_never).setOnClickListener {
            (requireActivity() as MainActivity).navController.popBackStack()
            requireContext().getSharedPreferences("TutorialInfo" , Context.MODE_PRIVATE).edit().putString("storyTutorial", WGetNowDate.getNowDateWithoutTime()).apply()
            val args = Bundle()
            args.putInt("id", R.id.nav_story_board)
            (requireActivity() as MainActivity).showService(args)
        }
        // The fragment's view may already be destroyed when these run
        getView()!!.findViewById<Button>(R.id.btn_next).postDelayed({
            // Each callback looks the button up again through getView() instead of reusing a
            // reference captured when it was posted.
            getView()?.findViewById<Button>(R.id.btn_next)?.visibility = View.VISIBLE
        }, 500)
        // It uses the same 500 ms delay as the next button, so the two controls are revealed at
        // about the same moment.
        getView()!!.findViewById<TextView>(R.id.text_never).postDelayed({
            getView()?.findViewById<TextView>(R.id.text_never)?.visibility = View.VISIBLE
        }, 500)
    }

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_story_tutorial
}

/*
 * Shows one tutorial page: a looping Lottie animation or a static image, plus a title and body
 * text, all taken from a DataView. The constructor stores its DataView in the arguments bundle,
 * and onViewCreated reads the page back from there, so what is drawn comes from the arguments
 * rather than from the constructor field.
 */
package com.lanvitro.babymentalv2.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag

class TutorialContentFragment(dataView: DataView = DataView()): WBaseFrag() {
    final val TAG = "TutorialContentFragment"
    override fun getGetLayoutResID() = R.layout.fragment_tutorial_common
    var item = dataView
    // The page is kept in the arguments too: the fragment manager re-creates a page with the
    // no-argument constructor and hands it back its arguments.
    init { arguments = Bundle().apply { putSerializable("item", dataView) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the constructor value with the bundled copy, so a page re-created with the
        // default empty DataView still shows its saved content.
        item = requireArguments().getSerializable("item") as DataView

        // img_url holds a raw animation resource id when lottie is true and a drawable resource id
        // otherwise, so the flag must match the kind of resource given.
        if (item.lottie)
        {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_tutorial).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.lottie_tutorial).setAnimation(item.img_url)
            requireView().findViewById<LottieAnimationView>(R.id.lottie_tutorial).repeatCount = LottieDrawable.INFINITE
            requireView().findViewById<LottieAnimationView>(R.id.lottie_tutorial).playAnimation()
        }else{
            requireView().findViewById<ImageView>(R.id.img_tutorial).setImageResource(item.img_url)
        }

        requireView().findViewById<TextView>(R.id.text_title).text=item.textTitle
        requireView().findViewById<TextView>(R.id.text_content).text=item.textContent

    }


    data class DataView(
            var lottie: Boolean,
            var img_url: Int,
            var textTitle: String,
            var textContent: String,
    ) : java.io.Serializable {
        /**
         * Placeholder page with img_url -1 and empty texts, used only so the fragment can be built
         * without arguments.
         */
        constructor() : this( false,-1,"", "")
    }
}

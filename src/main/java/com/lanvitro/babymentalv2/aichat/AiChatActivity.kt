package com.lanvitro.babymentalv2.aichat

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.findNavController
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.BaseActivity
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.util.WGetNowDate

/**
 * The AI chat. Hosts the chat graph in nav_ai_host, whose first screen is AiCategoryPage for the
 * main child's age in months.
 */
class AiChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // AiCategoryPage takes the age in its constructor, so the host's fragments come from here.
        val age = KidsCreator(this).geKidsInfo().childBirth.toIntOrNull() ?: 0
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == AiCategoryPage::class.java.name) AiCategoryPage(age)
                else super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_chat)
        BabyMentalApp.getInstance().logQA.start = WGetNowDate.getNowDate()
    }

    /**
     * Opens the destination or action whose id is the bundle's "id", with the bundle as arguments.
     */
    fun showService(bundle: Bundle) {
        findNavController(R.id.nav_ai_host).navigate(bundle.getInt("id"), bundle)
    }
}

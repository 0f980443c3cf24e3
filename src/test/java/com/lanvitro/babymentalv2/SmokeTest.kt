package com.lanvitro.babymentalv2

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun splashShowsVersion() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("Ver.1.1.34", activity.findViewById<TextView>(R.id.text_version).text.toString())
    }
}

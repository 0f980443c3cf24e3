package com.lanvitro.babymentalv2

import android.Manifest
import host.Host
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Before
    fun setUp() = Fixtures.useServer()

    @After
    fun tearDown() = Host.clear()

    @Test
    fun freshInstallAsksPermissionsThenShowsLogin() {
        val splash = Host.launch()
        Host.run()
        assertTrue(Host.texts(splash).contains("Ver.1.1.34"))
        val asked = shadowOf(splash).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.RECORD_AUDIO) && asked.contains(Manifest.permission.CAMERA))

        Host.grantPermissions()
        Host.run(Duration.ofSeconds(4))

        assertEquals(LoginKakaoActivity::class.java, Host.current!!.javaClass)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun returningUserLandsOnMainScreen() {
        Fixtures.returningUser()
        Host.launch()
        Host.run(Duration.ofSeconds(4))
        assertEquals(com.lanvitro.babymentalv2.main.MainActivity::class.java, Host.current!!.javaClass)
        Host.run(Duration.ofSeconds(1))
        println(Host.texts())
    }
}

package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.time.Duration

/**
 * The start command: starts the stand-in server and points the app at it, launches the app from its
 * launcher activity under Robolectric, grants the permissions it asks for, runs past the splash and
 * prints the activity it lands on with its texts. Run through surefire: see the README.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        System.setProperty("babymental.server", StandInServer.shared().url)
        Host.launch()
        Host.run()
        Host.grantPermissions()
        Host.run(Duration.ofSeconds(4))
        val activity = Host.current!!
        println("Landed on: ${activity.javaClass.name}")
        for (text in Host.texts(activity)) println("  $text")
    }
}

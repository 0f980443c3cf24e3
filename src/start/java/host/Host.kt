package host

import android.app.Activity
import android.app.Notification
import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The Robolectric host of the app: it starts activities the way the system would, grants the
 * permissions the app asks for as a user would, runs the main looper and follows each activity the
 * app starts. It holds no app logic.
 */
object Host {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private var startId = 0
    private var answeredRequest: Any? = null

    /** The activity in front: the last one started that is not finishing. */
    val current: Activity?
        get() = controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** Starts the manifest's launcher activity, optionally with a link to open. */
    fun launch(data: android.net.Uri? = null): Activity {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(data)
        return start(intent)
    }

    /** Creates, starts and resumes the activity an intent names. */
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    /** The user leaves the app (home) and comes back to it: the front activity stops and resumes. */
    fun leaveAndReturn() {
        controllers.last { it.get() === current }.pause().stop().restart().resume()
    }

    /** Answers a pending permission request of the front activity by granting everything it asked. */
    fun grantPermissions(): Boolean {
        val activity = current ?: return false
        val request = shadowOf(activity).lastRequestedPermission ?: return false
        if (request === answeredRequest) return false
        answeredRequest = request
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
        return true
    }

    /**
     * Lets the app run for the given app time: the main looper's clock moves on in small steps while
     * background work (network, disk) gets real time to finish. Activities the app starts meanwhile
     * are created, and finished ones are destroyed, as the system would.
     */
    fun run(appTime: Duration = Duration.ZERO, realMillis: Long = 1500) {
        val looper = shadowOf(Looper.getMainLooper())
        val steps = maxOf(1L, realMillis / 20)
        val tick = appTime.dividedBy(steps)
        repeat(steps.toInt()) {
            looper.idleFor(tick)
            follow()
            Thread.sleep(20)
        }
        looper.idle()
        follow()
    }

    /** Starts the activities and services the app started, and destroys the activities it finished. */
    private fun follow() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val next = application.nextStartedActivity ?: break
            if (next.component != null) start(next)
        }
        for (controller in controllers.filter { it.get().isFinishing && !it.get().isDestroyed }) {
            controller.pause().stop().destroy()
        }
        while (true) startService(application.nextStartedService ?: break)
        while (HostJobScheduler.queued.isNotEmpty()) HostJobScheduler.queued.removeAt(0).let { (job, work) -> runJob(job, work) }
    }

    /** Runs an enqueued job as the system would: binds its service and hands it the work. */
    private fun runJob(job: JobInfo, work: JobWorkItem) {
        val type = Class.forName(job.service.className).asSubclass(Service::class.java)
        val service = Robolectric.buildService(type).create().get()
        val works = ArrayDeque(listOf(work))
        val callback = object : IJobCallback.Stub() {
            override fun dequeueWork(jobId: Int): JobWorkItem? = works.removeFirstOrNull()
            override fun completeWork(jobId: Int, workId: Int) = true
            override fun jobFinished(jobId: Int, reschedule: Boolean) {}
            override fun acknowledgeStartMessage(jobId: Int, ongoing: Boolean) {}
            override fun acknowledgeStopMessage(jobId: Int, reschedule: Boolean) {}
            override fun acknowledgeGetTransferredDownloadBytesMessage(jobId: Int, workId: Int, bytes: Long) {}
            override fun acknowledgeGetTransferredUploadBytesMessage(jobId: Int, workId: Int, bytes: Long) {}
            override fun updateEstimatedNetworkBytes(jobId: Int, item: JobWorkItem?, download: Long, upload: Long) {}
            override fun updateTransferredNetworkBytes(jobId: Int, item: JobWorkItem?, download: Long, upload: Long) {}
            override fun setNotification(jobId: Int, id: Int, notification: Notification?, policy: Int) {}
        }
        val params = JobParameters(callback, null, job.id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null)
        IJobService.Stub.asInterface(service.onBind(Intent())).startJob(params)
    }

    /** Creates the service an intent names and hands it the intent, as the system would. */
    fun startService(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
        Robolectric.buildService(type, intent).create().startCommand(0, ++startId)
    }

    /** Delivers a push as Firebase would: the app's messaging service gets the message's data. */
    fun push(data: Map<String, String>) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        startService(intent.setClassName(app, service.name))
    }

    /** The texts of the visible TextViews (buttons included) of the front activity's window. */
    fun texts(activity: Activity? = current): List<String> = activity?.window?.decorView?.let { textsUnder(it) } ?: emptyList()

    /** Forgets the activities and pictures of an earlier run. */
    fun clear() {
        controllers.clear()
        MediaStoreProvider.images.clear()
        forgetFileProviderRoots()
        MediaStoreProvider.videos.clear()
        HostJobScheduler.queued.clear()
    }

    /** Taps a view of the front activity; it must be on screen and enabled, as for a user. */
    fun click(id: Int) = current!!.findViewById<View>(id).run {
        check(isShown && isEnabled) { "${resources.getResourceEntryName(id)} cannot be tapped" }
        performClick()
    }

    /** Types into a text field of the front activity. */
    fun type(id: Int, text: String) = current!!.findViewById<TextView>(id).setText(text)

    /** Lets the app run in steps of [step] app time until [done] holds; fails after [limit] of app time. */
    fun runUntil(limit: Duration = Duration.ofSeconds(60), step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        var time = Duration.ZERO
        while (!done()) {
            check(time < limit) { "not done after $limit of app time" }
            run(step, 20)
            time += step
        }
    }

    /** FileProvider keeps the first run's data directories in a static cache; each run has its own. */
    private fun forgetFileProviderRoots() =
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Installs a camera app that answers video and picture capture requests. */
fun Host.installCamera() {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    for (action in listOf(MediaStore.ACTION_VIDEO_CAPTURE, MediaStore.ACTION_IMAGE_CAPTURE)) {
        pm.addResolveInfoForIntent(Intent(action), android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "host.camera"; name = "host.camera.Capture" }
        })
    }
}

/**
 * Answers the front activity's last request for a result the way the gallery app would: [video]
 * goes into the media store and comes back as its content Uri, [durationMs] long (null: its
 * metadata gives no length); one not [readable] is a file the media retriever cannot open.
 */
fun Host.pickVideo(video: java.io.File, durationMs: Long?, readable: Boolean = true) {
    val activity = current!!
    val request = shadowOf(activity).nextStartedActivityForResult
    MediaStoreProvider.videos += video
    val uri = android.net.Uri.parse("content://${MediaStore.AUTHORITY}/external/video/media/${MediaStoreProvider.videos.size}")
    durationMs?.let { setDuration(uri, it) }
    if (!readable) org.robolectric.shadows.ShadowMediaMetadataRetriever.addException(
        org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), IllegalArgumentException("setDataSource failed"))
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/**
 * Answers the front activity's last request for a result the way the camera app would: [video],
 * [durationMs] long, is written to the request's EXTRA_OUTPUT.
 */
fun Host.recordVideo(video: java.io.File, durationMs: Long) {
    val activity = current!!
    val request = shadowOf(activity).nextStartedActivityForResult
    @Suppress("DEPRECATION")
    val output = request.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
    activity.contentResolver.openOutputStream(output)!!.use { it.write(video.readBytes()) }
    setDuration(output, durationMs)
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
}

/** What MediaMetadataRetriever reports as the length of the video at [uri]. */
private fun setDuration(uri: android.net.Uri, durationMs: Long) =
    org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
        org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
        android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())

/** The texts of the visible TextViews of every window on screen: the activity's, dialogs', popups'. */
fun Host.windowTexts(): List<String> {
    val windows = android.view.WindowManagerGlobal.getInstance()
    return windows.viewRootNames.flatMap { textsUnder(windows.getRootView(it)) }
}

/** The texts of the visible TextViews under [view], [view] included. */
fun textsUnder(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { textsUnder(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

package host

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The device's job scheduler under the host: besides what Robolectric's keeps, it keeps the work
 * the app enqueues, so that Host can run it as the system would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class HostJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        queued += job to work
        return super.enqueue(job, work)
    }

    companion object {
        val queued = mutableListOf<Pair<JobInfo, JobWorkItem>>()
    }
}

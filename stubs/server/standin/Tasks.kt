// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the development checklist (tasks by age, each child's answers with video, thumbnail and
// messages), direct-consult messages and the home screen's videos.
package standin

class Tasks(private val server: StandInServer) {
    private val state get() = server.state

    /** The user's answer to [task] for [childId] (null = answered without a child). */
    private fun userTask(userId: Int, childId: Int?, task: Int) =
        state.userTasks.values.firstOrNull { it.userId == userId && it.childId == childId && it.taskId == task }

    /** Child ids the app sends: ≤ 0 (-1 none, -2 unknown) means no child. */
    private fun child(id: Int?) = id?.takeIf { it > 0 }

    /**
     * GET user/child/tasks?age&user_id[&child_id] and GET user/child/tasks/{user_id}[/{child_id}]/{age_start}:
     * the tasks of the month window holding the age, with this user's (and child's) progress.
     */
    fun list(req: Req): Res {
        val userId = req.int("user_id")
        val childId = child(req.intOrNull("child_id"))
        val age = (req.intOrNull("age") ?: req.int("age_start")).coerceIn(3, 36)
        val tasks = state.tasks.values.filter { age in it.ageStart..it.ageEnd }
        return ok(mapOf("user_child_tasks" to tasks.map { taskJson(it, userTask(userId, childId, it.id)) }))
    }

    /**
     * GET user/child/tasks/filter?user_id[&child_id]&response&start_age&end_age&offset: the tasks
     * of the months start_age..end_age in one answer state (0 answered, 1 sent and waiting,
     * 2 neither), from the offset-th on.
     */
    fun filter(req: Req): Res {
        val userId = req.int("user_id")
        val childId = child(req.intOrNull("child_id"))
        val response = req.int("response")
        val months = req.int("start_age")..req.int("end_age")
        val tasks = state.tasks.values.filter { it.ageStart <= months.last && it.ageEnd >= months.first }
            .map { it to userTask(userId, childId, it.id) }
            .filter { (_, ut) -> response == if (ut?.answered == true) 0 else if (ut?.videoKey != null) 1 else 2 }
        return ok(mapOf("user_child_tasks" to tasks.drop(req.intOrNull("offset") ?: 0).map { (t, ut) -> taskJson(t, ut) }))
    }

    private fun taskJson(t: Task, ut: UserTask?): Map<String, Any> = linkedMapOf(
        "task_id" to t.id, "task_age_start" to t.ageStart, "task_age_end" to t.ageEnd,
        "task_title" to t.title, "task_description" to t.description,
        "task_example_thumbnail_url" to server.signedUrl("files/${t.exampleThumbKey}"),
        "task_example_thumbnail_url_expiration" to server.expiration(),
        "task_thumbnail_url" to (ut?.thumbKey?.let { server.signedUrl("files/$it") } ?: ""),
        "task_thumbnail_url_expiration" to (ut?.thumbKey?.let { server.expiration() } ?: ""),
        "task_is_free_play" to t.isFreePlay,
        "task_is_response" to (ut?.answered ?: false),
        "task_is_recorded" to (ut?.videoKey != null),
        "user_child_task_id" to (ut?.id ?: -1)
    )

    /** GET user/child/task/example/{task_id}: {url} of the example video. */
    fun example(req: Req): Res {
        val task = state.tasks[req.int("task_id")] ?: fail(404, "no task ${req.str("task_id")}")
        return ok(mapOf("url" to server.signedUrl("files/${task.exampleVideoKey}")))
    }

    /** POST user/child/task {user_id, task_id, message, child_id?}: {user_child_task_id: "<id>"}, 409 if already sent. */
    fun send(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        val task = state.tasks[req.int("task_id")] ?: fail(404, "no task ${req.str("task_id")}")
        val childId = child(req.intOrNull("child_id"))?.let { state.childOf(user.id, it).id }
        if (userTask(user.id, childId, task.id) != null) fail(409, "task ${task.id} was already sent")
        val ut = UserTask(state.nextId("userTask"), user.id, childId, task.id)
        req.strOrNull("message")?.takeIf { it.isNotBlank() }?.let { ut.messages += TaskMessage(state.nextId("taskMessage"), true, it) }
        state.userTasks[ut.id] = ut
        return ok(mapOf("user_child_task_id" to ut.id.toString()))
    }

    /** DELETE user/child/task/{user_id}[/{child_id}]/{task_id}. */
    fun delete(req: Req): Res {
        val ut = userTask(req.int("user_id"), child(req.intOrNull("child_id")), req.int("task_id")) ?: fail(404, "nothing sent for this task")
        state.userTasks.remove(ut.id)
        return done()
    }

    private fun userTaskOf(req: Req) = state.userTasks[req.int("user_child_task_id")] ?: fail(404, "no user task ${req.str("user_child_task_id")}")

    /** GET user/child/task/messages/{user_child_task_id}: the parent's message and the consultant's replies. */
    fun messages(req: Req): Res = ok(mapOf("messages" to userTaskOf(req).messages.map {
        mapOf("user_child_task_message_id" to it.id, "is_user" to it.isUser, "user_child_task_message" to it.text, "user_child_task_message_created" to it.created)
    }))

    /** PUT user/child/task/video {task_video_s3_key, user_child_task_id}: the task counts as recorded. */
    fun putVideo(req: Req): Res {
        val ut = userTaskOf(req)
        ut.videoKey = req.str("task_video_s3_key")
        return ok(mapOf("user_child_task_id" to ut.id.toString(), "url" to server.signedUrl("files/${ut.videoKey}")))
    }

    /** PUT user/child/task/thumbnail {task_thumbnail_s3_key, user_child_task_id}. */
    fun putThumbnail(req: Req): Res {
        val ut = userTaskOf(req)
        ut.thumbKey = req.str("task_thumbnail_s3_key")
        return ok(mapOf("user_child_task_id" to ut.id.toString(), "url" to server.signedUrl("files/${ut.thumbKey}")))
    }

    /** GET user/child/task/video/{user_child_task_id}: {url} of the uploaded video, 404 before one is. */
    fun video(req: Req): Res {
        val key = userTaskOf(req).videoKey ?: fail(404, "no video yet")
        return ok(mapOf("url" to server.signedUrl("files/$key")))
    }

    // ---- direct consult -----------------------------------------------------------------------

    /** POST direct/message {user_id, child_id?, direct_title, direct_category}: {direct_message_id}. */
    fun sendDirect(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        val childId = child(req.intOrNull("child_id"))?.let { state.childOf(user.id, it).id }
        val m = state.addDirectMessage(user.id, childId, null, true, req.str("direct_title"), req.strOrNull("direct_category") ?: "")
        return ok(mapOf("direct_message_id" to m.id))
    }

    /** PUT direct/message {direct_message_id, direct_message_s3_key}: attaches the recording. */
    fun attachVoice(req: Req): Res {
        val m = state.directMessages[req.int("direct_message_id")] ?: fail(404, "no message")
        m.voiceKey = req.str("direct_message_s3_key")
        m.updated = stamp()
        return ok()
    }

    /** DELETE direct/message {direct_message_id}. */
    fun deleteDirect(req: Req): Res {
        state.directMessages.remove(req.int("direct_message_id")) ?: fail(404, "no message")
        return done()
    }

    /**
     * GET direct/messages/user/{user_id}[/{child_id}]/{offset}: page [offset] (0 = newest) of
     * [PAGE] messages, newest first (the app adds each row on top).
     */
    fun listDirect(req: Req): Res {
        val userId = req.int("user_id")
        val childId = child(req.intOrNull("child_id"))
        val offset = req.int("offset").coerceAtLeast(0)
        val page = state.directMessages.values
            .filter { it.userId == userId && (childId == null || it.childId == childId) && (!it.isUser || it.voiceKey != null || it.text != null) }
            .sortedWith(compareByDescending<DirectMessage> { it.updated }.thenByDescending { it.id })
            .drop(offset * PAGE).take(PAGE)
        return ok(mapOf("direct_messages" to page.map { m ->
            mapOf(
                "direct_message_id" to m.id, "direct_message_category" to m.category, "direct_message_text" to (m.text ?: ""),
                "direct_message_title" to m.title,
                "direct_message_url" to (m.voiceKey?.let { server.signedUrl("files/$it") } ?: ""),
                "direct_message_url_expiration" to (m.voiceKey?.let { server.expiration() } ?: ""),
                "is_text" to (m.text != null), "is_user" to m.isUser, "is_voice" to (m.voiceKey != null),
                "created" to m.created, "updated" to m.updated
            )
        }))
    }

    /** GET youtube/videos: {videos: [{url, title}]}, each url holding "v=<id>". */
    fun videos(req: Req): Res = ok(mapOf("videos" to state.videos.map {
        mapOf("url" to "${server.url}youtube/watch?v=${it.id}", "title" to it.title)
    }))

    /** GET youtube/watch?v=<id>: the video's file. */
    fun watch(req: Req): Res {
        val video = state.videos.firstOrNull { it.id == req.query["v"] } ?: fail(404, "no video")
        val file = state.files["files/${video.fileKey}"] ?: fail(404, "no file")
        return Res(200, file.bytes, file.contentType)
    }

    companion object {
        const val PAGE = 10
    }
}

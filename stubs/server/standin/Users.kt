// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// users (sign-in by SNS id, nickname, profile, FCM token), children and the main child, the
// AI-chat categories by age, and the logs and inquiries the app sends.
package standin

import java.time.LocalDate

class Users(private val server: StandInServer) {
    private val state get() = server.state

    /** POST user {os_type, sns_id, sns_type}: the same SNS account always gets the same user_id. */
    fun signIn(req: Req): Res {
        val snsId = req.str("sns_id").ifBlank { fail(400, "blank sns_id") }
        val snsType = req.strOrNull("sns_type") ?: "kakao"
        val user = state.users.values.firstOrNull { it.snsId == snsId && it.snsType == snsType }
            ?: state.addUser(snsId, snsType, req.strOrNull("os_type") ?: "")
        return ok(mapOf("user_id" to user.id))
    }

    /** GET user/{user_id}: nickname and e-mail, "" when not set. */
    fun get(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        return ok(mapOf("nick_name" to user.nickName, "email" to user.email))
    }

    /** PUT user {user_id, user_name, user_nick_name, user_email, user_phone_number}. */
    fun update(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        req.strOrNull("user_nick_name")?.let { setNick(user, it) }
        req.strOrNull("user_name")?.let { user.name = it }
        req.strOrNull("user_email")?.let { user.email = it }
        req.strOrNull("user_phone_number")?.let { user.phone = it }
        return ok()
    }

    /** PUT user/nick_name {user_id, user_nick_name}: 409 when another user has it. */
    fun putNick(req: Req): Res {
        setNick(state.userOf(req.int("user_id")), req.str("user_nick_name"))
        return done()
    }

    private fun setNick(user: User, nick: String) {
        val name = nick.trim().ifEmpty { fail(400, "blank nickname") }
        if (state.users.values.any { it !== user && it.nickName == name }) fail(409, "nickname $name is taken")
        user.nickName = name
    }

    /** GET user/nick_name/{nick_name}: 200 when free, 409 when taken. */
    fun nickFree(req: Req): Res {
        val nick = req.str("nick_name").trim()
        return if (state.users.values.any { it.nickName == nick }) status(409, mapOf("result" to 0)) else done()
    }

    /**
     * GET user/nick_name/{previous_nick_name}/{nick_name}: 200 when the nickname is free or belongs
     * to the holder of the previous one; asking for one's own registered nickname answers 200 only
     * if someone holds it (the splash screen's "is my profile still there" check).
     */
    fun nickFreeFor(req: Req): Res {
        val prev = req.str("previous_nick_name").trim()
        val nick = req.str("nick_name").trim()
        val owner = state.users.values.firstOrNull { it.nickName == prev }
        val holder = state.users.values.firstOrNull { it.nickName == nick }
        val free = if (nick == prev) owner != null else holder == null || holder === owner
        return if (free) done() else status(409, mapOf("result" to 0))
    }

    /** PUT user/profile {user_id, profile_s3_key}. */
    fun putProfile(req: Req): Res {
        state.userOf(req.int("user_id")).profileKey = req.str("profile_s3_key")
        return done()
    }

    /** GET user/profile/{user_id}: {user_profile_url}, {} without a picture. */
    fun getProfile(req: Req): Res {
        val key = state.userOf(req.int("user_id")).profileKey
        return ok(key?.let { mapOf("user_profile_url" to server.signedUrl("files/$it")) } ?: emptyMap<String, String>())
    }

    /** PUT user/fcm {user_id, user_fcm_token}. */
    fun putFcm(req: Req): Res {
        state.userOf(req.int("user_id")).fcmToken = req.str("user_fcm_token")
        return done()
    }

    // ---- children -----------------------------------------------------------------------------

    /** POST user/child {user_id, child_name, child_birth, child_gender, relation}: {child_id}. */
    fun addChild(req: Req): Res {
        val birth = birth(req.str("child_birth"))
        val child = state.addChild(req.int("user_id"), req.str("child_name").trim(), birth, req.strOrNull("child_gender") ?: "", req.strOrNull("relation") ?: "")
        return ok(mapOf("child_id" to child.id))
    }

    /** PUT user/child {user_id, child_id, child_name, child_birth, child_gender, relation}. */
    fun updateChild(req: Req): Res {
        val child = state.childOf(req.int("user_id"), req.int("child_id"))
        req.strOrNull("child_name")?.let { child.name = it.trim() }
        req.strOrNull("child_birth")?.let { child.birth = birth(it) }
        req.strOrNull("child_gender")?.let { child.gender = it }
        req.strOrNull("relation")?.let { child.relation = it }
        child.updated = stamp()
        return ok()
    }

    /** DELETE user/child {child_id, user_id}: the child goes, and with it the main-child mark. */
    fun deleteChild(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        val child = state.childOf(user.id, req.int("child_id"))
        state.children.remove(child.id)
        if (user.mainChildId == child.id) user.mainChildId = null
        return done()
    }

    /** GET user/childs/{user_id}: the user's children. */
    fun children(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        return ok(mapOf("childs" to state.children.values.filter { it.userId == user.id }.map { childJson(it) }))
    }

    private fun childJson(c: Child) = mapOf(
        "child_id" to c.id, "child_name" to c.name, "child_gender" to c.gender, "child_birth" to c.birth,
        "child_profile" to (c.profileKey?.let { server.signedUrl("files/$it") } ?: ""),
        "child_profile_expiration" to (c.profileKey?.let { server.expiration() } ?: ""),
        "relation" to c.relation, "created" to c.created, "updated" to c.updated
    )

    /** GET user/child/choice/{user_id}: {child_id} of the main child, 404 when there is none. */
    fun mainChild(req: Req): Res {
        val id = state.userOf(req.int("user_id")).mainChildId ?: fail(404, "no main child")
        return ok(mapOf("child_id" to id))
    }

    /** PUT user/child/choice {child_id, user_id}. */
    fun setMainChild(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        user.mainChildId = state.childOf(user.id, req.int("child_id")).id
        return ok()
    }

    /** PUT user/child/profile {user_id, child_id, child_s3_key}. */
    fun putChildProfile(req: Req): Res {
        val child = state.childOf(req.int("user_id"), req.int("child_id"))
        child.profileKey = req.str("child_s3_key")
        child.updated = stamp()
        return done()
    }

    private fun birth(raw: String): String {
        val date = raw.trim().substringBefore('T')
        runCatching { LocalDate.parse(date) }.getOrElse { fail(400, "child_birth must be yyyy-MM-dd: $raw") }
        return date
    }

    /** GET user/child/categories/{age}: the AI-chat categories for the age in months. */
    fun aiCategories(req: Req): Res {
        val age = (req.str("age").toIntOrNull() ?: fail(400, "age must be a number")).coerceIn(0, 36)
        return ok(mapOf("child_categories" to state.aiCategories.filter { age in it.ageStart..it.ageEnd }.map { it.name }))
    }

    // ---- logs and inquiries -------------------------------------------------------------------

    /** POST log/login {os_type, message, sns_id, sns_type}. */
    fun loginLog(req: Req): Res {
        state.loginLogs += LoginLog(req.strOrNull("os_type") ?: "", req.str("message"), req.strOrNull("sns_id") ?: "", req.strOrNull("sns_type") ?: "")
        return ok()
    }

    /** POST customer/question {user_id, text, response_email}. */
    fun customerQuestion(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        val text = req.str("text").ifBlank { fail(400, "blank question") }
        state.customerQuestions += CustomerQuestion(user.id, text, req.strOrNull("response_email") ?: user.email)
        return ok()
    }

    /** POST Data (AppLogMain {user, child, services}): kept as sent. */
    fun usageLog(req: Req): Res {
        val json = req.json
        state.usageLogs += UsageLog(json.obj("user")?.int("id") ?: -1, json.obj("child")?.int("ChildId") ?: -1, json.arr("services").size(), json.toString())
        return ok()
    }
}

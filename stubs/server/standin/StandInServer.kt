// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3): one
// small in-process HTTP server. With the system property babymental.server set to [url], the app
// reaches the REST API under api/v2/, the NLP/quiz host under direct/ and the analysis host under
// mongo/; files live under files/ and s3/. The routing table below lists every endpoint served.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StandInServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** "http://127.0.0.1:<port>/", the value for babymental.server. */
    val url: String = "http://127.0.0.1:${http.address.port}/"

    /** Everything stored; read it (or add rows through its helpers) from tests. [reset] replaces it. */
    @Volatile
    var state: State = Seed.state()
        private set

    /** Requests whose "METHOD path" (e.g. "GET api/v2/user/childs") starts with one of these go unanswered: the connection drops, as on a network failure. */
    val drop: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Requests whose "METHOD path" starts with one of these wait until [release], as on a slow network. */
    val hold: MutableSet<String> = ConcurrentHashMap.newKeySet()
    @Volatile
    private var gate = CountDownLatch(1)

    private val secret = UUID.randomUUID().toString()
    private val users = Users(this)
    private val tasks = Tasks(this)
    private val daily = Daily(this)
    private val posts = Posts(this)
    private val nlp = Nlp(this)
    private val files = Files(this)

    private val routes: List<Route> = listOf(
        // users and children
        Route("POST", "api/v2/user", users::signIn),
        Route("PUT", "api/v2/user", users::update),
        Route("GET", "api/v2/user/nick_name/{nick_name}", users::nickFree),
        Route("GET", "api/v2/user/nick_name/{previous_nick_name}/{nick_name}", users::nickFreeFor),
        Route("PUT", "api/v2/user/nick_name", users::putNick),
        Route("GET", "api/v2/user/profile/{user_id}", users::getProfile),
        Route("PUT", "api/v2/user/profile", users::putProfile),
        Route("PUT", "api/v2/user/fcm", users::putFcm),
        Route("GET", "api/v2/user/childs/{user_id}", users::children),
        Route("POST", "api/v2/user/child", users::addChild),
        Route("PUT", "api/v2/user/child", users::updateChild),
        Route("DELETE", "api/v2/user/child", users::deleteChild),
        Route("GET", "api/v2/user/child/choice/{user_id}", users::mainChild),
        Route("PUT", "api/v2/user/child/choice", users::setMainChild),
        Route("PUT", "api/v2/user/child/profile", users::putChildProfile),
        Route("GET", "api/v2/user/child/categories/{age}", users::aiCategories),
        Route("GET", "api/v2/user/{user_id}", users::get),
        Route("POST", "api/v2/log/login", users::loginLog),
        Route("POST", "api/v2/customer/question", users::customerQuestion),
        Route("POST", "api/v2/Data", users::usageLog),
        // development checklist
        Route("GET", "api/v2/user/child/tasks", tasks::list),
        Route("GET", "api/v2/user/child/tasks/filter", tasks::filter),
        Route("GET", "api/v2/user/child/tasks/{user_id}/{age_start}", tasks::list),
        Route("GET", "api/v2/user/child/tasks/{user_id}/{child_id}/{age_start}", tasks::list),
        Route("GET", "api/v2/user/child/task/example/{task_id}", tasks::example),
        Route("GET", "api/v2/user/child/task/messages/{user_child_task_id}", tasks::messages),
        Route("GET", "api/v2/user/child/task/video/{user_child_task_id}", tasks::video),
        Route("POST", "api/v2/user/child/task", tasks::send),
        Route("PUT", "api/v2/user/child/task/video", tasks::putVideo),
        Route("PUT", "api/v2/user/child/task/thumbnail", tasks::putThumbnail),
        Route("DELETE", "api/v2/user/child/task/{user_id}/{task_id}", tasks::delete),
        Route("DELETE", "api/v2/user/child/task/{user_id}/{child_id}/{task_id}", tasks::delete),
        // direct consult and home videos
        Route("POST", "api/v2/direct/message", tasks::sendDirect),
        Route("PUT", "api/v2/direct/message", tasks::attachVoice),
        Route("DELETE", "api/v2/direct/message", tasks::deleteDirect),
        Route("GET", "api/v2/direct/messages/user/{user_id}/{offset}", tasks::listDirect),
        Route("GET", "api/v2/direct/messages/user/{user_id}/{child_id}/{offset}", tasks::listDirect),
        Route("GET", "api/v2/youtube/videos", tasks::videos),
        Route("GET", "youtube/watch", tasks::watch),
        // daily check and analysis
        Route("GET", "api/v2/daily/check/category/{category}", daily::questions),
        Route("GET", "api/v2/daily/check/{user_id}/{child_id}/{date}", daily::answers),
        Route("POST", "api/v2/daily/check", daily::answer),
        Route("GET", "mongo/data/{user_id}/{child_id}", daily::analysis),
        // story board
        Route("GET", "api/v2/Posts", posts::feed),
        Route("GET", "api/v2/Posts/{post_id}", posts::feed),
        Route("POST", "api/v2/Posts/Filter", posts::filter),
        Route("GET", "api/v2/Post/Mypage/{user_id}", posts::mine),
        Route("GET", "api/v2/Post/Mypage/{user_id}/{post_id}", posts::mine),
        Route("GET", "api/v2/Post/Image/Refresh/{post_id}", posts::refresh),
        Route("GET", "api/v2/Post/{post_id}", posts::get),
        Route("POST", "api/v2/Post", posts::create),
        Route("PUT", "api/v2/Post", posts::edit),
        Route("DELETE", "api/v2/Post/{post_id}", posts::delete),
        Route("POST", "api/v2/Post/Image", posts::addImage),
        Route("DELETE", "api/v2/Post/Image/{post_image_id}", posts::deleteImage),
        Route("GET", "api/v2/post/categories", posts::categoryList),
        Route("POST", "api/v2/post/like", posts::like),
        Route("DELETE", "api/v2/post/like/{user_id}/{post_id}", posts::unlike),
        Route("POST", "api/v2/post/comment", posts::comment),
        Route("GET", "api/v2/post/comments/{post_id}", posts::comments),
        Route("DELETE", "api/v2/Post/Comment/{post_id}/{post_comment_id}", posts::deleteComment),
        Route("GET", "api/v2/posts/recent/consultant/response", posts::answered),
        // NLP and quiz hosts
        Route("POST", "api/v2/nlp", nlp::nlp),
        Route("POST", "api/v2/nlp/url", nlp::signedAudio),
        Route("POST", "direct/quiz/question", nlp::quizQuestion),
        Route("POST", "direct/quiz/answer", nlp::quizAnswer),
        // files
        Route("POST", "api/v2/upload/url", files::uploadUrl),
        Route("PUT", "files/{key...}", files::put),
        Route("GET", "files/{key...}", files::get),
        Route("PUT", "s3/{bucket}/{key...}", files::putS3),
        Route("GET", "s3/{bucket}/{key...}", files::getS3)
    )

    init {
        http.createContext("/") { handle(it) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in server").apply { isDaemon = true } }
        http.start()
    }

    /** Back to the seed state. */
    fun reset() {
        state = Seed.state()
        drop.clear()
        release()
    }

    /** Answers the held requests and holds no more. */
    fun release() {
        hold.clear()
        gate.countDown()
        gate = CountDownLatch(1)
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val call = "${exchange.requestMethod.uppercase()} ${exchange.requestURI.rawPath.trim('/')}"
        val held = gate
        if (hold.any { call.startsWith(it) }) held.await(60, TimeUnit.SECONDS)
        if (drop.any { call.startsWith(it) }) return exchange.close()
        val res = try {
            val segments = exchange.requestURI.rawPath.trim('/').split('/').map { decodeSegment(it) }
            val method = exchange.requestMethod.uppercase()
            val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(method, segments)?.let { r to it } }
                ?: fail(404, "no route for $method ${exchange.requestURI.rawPath}")
            val req = Req(method, segments.joinToString("/"), params, parseQuery(exchange.requestURI.rawQuery),
                readAll(exchange.requestBody), exchange.requestHeaders.getFirst("Content-Type"))
            val s = state
            synchronized(s) { route.handler(req) }
        } catch (e: HttpError) {
            status(e.status, mapOf("message" to e.message))
        } catch (e: Exception) {
            status(500, mapOf("message" to e.toString()))
        }
        exchange.responseHeaders.add("Content-Type", res.type)
        exchange.sendResponseHeaders(res.status, if (res.body.isEmpty()) -1 else res.body.size.toLong())
        if (res.body.isNotEmpty()) exchange.responseBody.use { it.write(res.body) }
        exchange.close()
    }

    // ---- signed URLs ----------------------------------------------------------------------------

    /** How long handed-out URLs stay valid. */
    private val ttlSeconds = 3600L

    /** A URL of [path] on this server, valid for an hour: ?expires=<epoch s>&signature=<…>. */
    fun signedUrl(path: String): String {
        val expires = Instant.now().epochSecond + ttlSeconds
        return "$url${encodePath(path)}?expires=$expires&signature=${sign(path, expires)}"
    }

    /** The expiry of URLs handed out now, in the app's time-stamp form (the *_expiration fields). */
    fun expiration(): String = stamp(LocalDateTime.now(SEOUL).plusSeconds(ttlSeconds))

    /** 403 unless [query] carries a valid, unexpired signature for [path] (or none and not [required]). */
    fun checkSignature(path: String, query: Map<String, String>, required: Boolean) {
        val signature = query["signature"] ?: if (required) fail(403, "unsigned URL") else return
        val expires = query["expires"]?.toLongOrNull() ?: fail(403, "no expiry")
        if (signature != sign(path, expires)) fail(403, "bad signature")
        if (expires < Instant.now().epochSecond) fail(403, "expired URL")
    }

    private fun sign(path: String, expires: Long): String =
        MessageDigest.getInstance("SHA-256").digest("$secret|$path|$expires".toByteArray())
            .take(16).joinToString("") { "%02x".format(it) }

    companion object {
        private var shared: StandInServer? = null

        /** The JVM-wide server (started on first use): the app keeps the first URL it sees. */
        @JvmStatic
        @Synchronized
        fun shared(): StandInServer = shared ?: StandInServer().also { shared = it }
    }
}

/** Runs the server alone (optional argument: the port) and prints its URL; stays up until killed. */
fun main(args: Array<String>) {
    val server = StandInServer(args.firstOrNull()?.toInt() ?: 0)
    println(server.url)
    Thread.currentThread().join()
}

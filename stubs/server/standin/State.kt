// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the in-memory state. Everything the server knows lives here, in plain maps and lists that
// tests may read and add to (server handlers lock on the State object, so do the helpers).
package standin

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

val SEOUL: ZoneId = ZoneId.of("Asia/Seoul")
private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/** The app's time stamp form, "yyyy-MM-ddTHH:mm:ss" in Seoul time. */
fun stamp(t: LocalDateTime = LocalDateTime.now(SEOUL)): String = t.format(STAMP)
fun today(): LocalDate = LocalDate.now(SEOUL)

// ---- people ---------------------------------------------------------------------------------

class User(val id: Int, val snsType: String, val snsId: String, var osType: String) {
    var name = ""
    var nickName = ""
    var email = ""
    var phone = ""
    /** Key in the file store (files/<key>) of the profile picture, if any. */
    var profileKey: String? = null
    var fcmToken: String? = null
    var mainChildId: Int? = null
    val created = stamp()
}

class Child(
    val id: Int, val userId: Int,
    var name: String, var birth: String, var gender: String, var relation: String
) {
    var profileKey: String? = null
    val created = stamp()
    var updated = created
}

// ---- development checklist ------------------------------------------------------------------

class Task(val id: Int, val ageStart: Int, val ageEnd: Int, val title: String, val description: String, val isFreePlay: Boolean) {
    val exampleVideoKey get() = "tasks/$id/example.mp4"
    val exampleThumbKey get() = "tasks/$id/example.jpg"
}

/** A child's answer to a task: the parent's message, the uploaded video and thumbnail, and the consultant's replies. */
class UserTask(val id: Int, val userId: Int, val childId: Int?, val taskId: Int) {
    var videoKey: String? = null
    var thumbKey: String? = null
    val messages = mutableListOf<TaskMessage>()
    val created = stamp()
    val answered get() = messages.any { !it.isUser }
}

class TaskMessage(val id: Int, val isUser: Boolean, val text: String, val created: String = stamp())

/** A direct-consult message: the parent's (text or voice) or the consultant's. */
class DirectMessage(
    val id: Int, val userId: Int, val childId: Int?,
    val title: String, val category: String, val text: String?, val isUser: Boolean
) {
    var voiceKey: String? = null
    val created = stamp()
    var updated = created
}

// ---- daily check ----------------------------------------------------------------------------

class DailyQuestion(
    val id: Int, val category: String, val ageStart: Int, val ageEnd: Int,
    val title: String, val description: String, val options: String, val isDuplicate: Boolean, val isEtc: Boolean
)

class AnsweredQuestion(val id: Int, val title: String, val options: String, val isDuplicate: Boolean, val isEtc: Boolean, val answers: List<String>)

/** One category's answers of one day for one child (a second send of the same day replaces it). */
class DailyAnswer(val userId: Int, val childId: Int, val date: String, val category: String, val age: Int, val questions: List<AnsweredQuestion>)

// ---- AI chat and quiz -----------------------------------------------------------------------

class AiCategory(val name: String, val ageStart: Int, val ageEnd: Int)

/** A yes/no follow-up question with the answer for each reply. */
class Scenario(val prompt: String, val yes: List<String>, val no: List<String>)

/** A question the AI chat knows, its answer sentences and, if [audioParts] > 0, recorded parts nlp/qa<id>/<n>.mp3. */
class AiQuestion(val id: Int, val category: String, val question: String, val answer: List<String>, val audioParts: Int, val scenario: Scenario?) {
    val streamKey get() = "nlp/qa$id"
}

/** type "ox" (answer "1" = O, "2" = X) or "multiple" (options "n@@text", answer = the right n's, sorted). */
class Quiz(val id: Int, val ageStart: Int, val ageEnd: Int, val type: String, val title: String, val options: List<String>, val answer: String, val tip: String)

// ---- story board ----------------------------------------------------------------------------

class PostCategory(val id: Int, val name: String, val ageStart: Int, val ageEnd: Int)

/** [ref] is a key in the "babymental" bucket of the S3 stand-in, or a full URL. */
class PostImage(val id: Int, val ref: String)

class Comment(val id: Int, val postId: Int, val userId: Int?, val consultant: String?, val text: String) {
    val created = stamp()
    var updated = created
}

class Post(val id: Int, val userId: Int, var text: String, val categories: MutableList<Int>, val created: String = stamp()) {
    var updated = created
    val images = mutableListOf<PostImage>()
    val likes = linkedSetOf<Int>()
    val comments = mutableListOf<Comment>()
    val answeredByConsultant get() = comments.any { it.consultant != null }
}

class Video(val id: String, val title: String) {
    val fileKey get() = "youtube/$id.mp4"
}

// ---- files and logs -------------------------------------------------------------------------

class StoredFile(val bytes: ByteArray, val contentType: String)

class CustomerQuestion(val userId: Int, val text: String, val email: String, val created: String = stamp())
class LoginLog(val osType: String, val message: String, val snsId: String, val snsType: String, val created: String = stamp())
/** A POST Data usage log: who, and the log as sent. */
class UsageLog(val userId: Int, val childId: Int, val services: Int, val json: String, val created: String = stamp())

class State {
    private val counters = HashMap<String, Int>()
    fun nextId(kind: String): Int = ((counters[kind] ?: 0) + 1).also { counters[kind] = it }

    val users = LinkedHashMap<Int, User>()
    val children = LinkedHashMap<Int, Child>()
    val tasks = LinkedHashMap<Int, Task>()
    val userTasks = LinkedHashMap<Int, UserTask>()
    val directMessages = LinkedHashMap<Int, DirectMessage>()
    val dailyQuestions = mutableListOf<DailyQuestion>()
    val dailyAnswers = mutableListOf<DailyAnswer>()
    val aiCategories = mutableListOf<AiCategory>()
    val aiQuestions = LinkedHashMap<Int, AiQuestion>()
    val quizzes = LinkedHashMap<Int, Quiz>()
    val postCategories = LinkedHashMap<Int, PostCategory>()
    val posts = LinkedHashMap<Int, Post>()
    val videos = mutableListOf<Video>()
    /** The file store: "files/<key>" (upload/url) and "s3/<bucket>/<key>" (AWS stand-in). */
    val files = LinkedHashMap<String, StoredFile>()
    val customerQuestions = mutableListOf<CustomerQuestion>()
    val loginLogs = mutableListOf<LoginLog>()
    val usageLogs = mutableListOf<UsageLog>()

    // ---- helpers for handlers and tests -----------------------------------------------------

    @Synchronized
    fun addUser(snsId: String, snsType: String = "kakao", osType: String = "android"): User =
        User(nextId("user"), snsType, snsId, osType).also { users[it.id] = it }

    /** Adds a child (birth "yyyy-MM-dd"); the first child of a user becomes the main one. */
    @Synchronized
    fun addChild(userId: Int, name: String, birth: String, gender: String = "남", relation: String = "엄마"): Child {
        val user = users[userId] ?: fail(404, "no user $userId")
        val child = Child(nextId("child"), userId, name, birth, gender, relation)
        children[child.id] = child
        if (user.mainChildId == null) user.mainChildId = child.id
        return child
    }

    /** Adds a direct-consult message, by default a consultant's text message. */
    @Synchronized
    fun addDirectMessage(userId: Int, childId: Int?, text: String?, fromUser: Boolean = false, title: String = "", category: String = ""): DirectMessage =
        DirectMessage(nextId("direct"), userId, childId, title, category, text, fromUser).also { directMessages[it.id] = it }

    /** The consultant answers a user task (the task then counts as answered). */
    @Synchronized
    fun replyToTask(userChildTaskId: Int, text: String): TaskMessage {
        val ut = userTasks[userChildTaskId] ?: fail(404, "no user task $userChildTaskId")
        return TaskMessage(nextId("taskMessage"), false, text).also { ut.messages += it }
    }

    /** The consultant comments on a post; without [text] the answer comes from the AI chat's knowledge. */
    @Synchronized
    fun replyToPost(postId: Int, text: String? = null, consultant: String = CONSULTANT): Comment {
        val post = posts[postId] ?: fail(404, "no post $postId")
        val reply = text ?: Nlp.consultantAnswer(this, post.text)
        return Comment(nextId("comment"), postId, null, consultant, reply).also { post.comments += it }
    }

    fun userOf(id: Int): User = users[id] ?: fail(404, "no user $id")
    fun childOf(userId: Int, childId: Int): Child =
        children[childId]?.takeIf { it.userId == userId } ?: fail(404, "no child $childId of user $userId")

    companion object {
        const val CONSULTANT = "김서윤 상담사"
    }
}

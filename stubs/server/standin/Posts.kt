// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the story board — posts with images, categories, likes and comments, paged newest first by
// the last id shown, the category/consultant filter, my posts and the home screen's answered posts.
package standin

class Posts(private val server: StandInServer) {
    private val state get() = server.state

    private fun postOf(id: Int) = state.posts[id] ?: fail(404, "no post $id")

    /** Newest first; with [after], only posts older than that id. */
    private fun page(posts: Collection<Post>, after: Int? = null) =
        posts.sortedByDescending { it.id }.filter { after == null || it.id < after }.take(PAGE)

    private fun imageUrl(ref: String) = if (ref.startsWith("http")) ref else server.signedUrl("s3/$BUCKET/$ref")

    /** The app's PostData; categories go as id strings (the detail and edit screens read them as ids). */
    private fun postJson(p: Post): Map<String, Any> {
        val author = state.users[p.userId]
        return linkedMapOf(
            "post_id" to p.id, "user_id" to p.userId, "post_text" to p.text, "user_nick_name" to (author?.nickName ?: ""),
            "post_categories" to p.categories.map { it.toString() },
            "post_like_count" to p.likes.size, "post_comment_count" to p.comments.size, "post_users_in_like" to p.likes.toList(),
            "post_created" to p.created, "post_updated" to p.updated,
            "post_image_ids" to p.images.map { it.id }, "post_image" to p.images.map { imageUrl(it.ref) },
            "post_image_urls_expiration" to p.images.map { server.expiration() },
            "post_is_consultant_comment" to p.answeredByConsultant,
            "user_profile" to (author?.profileKey?.let { server.signedUrl("files/$it") } ?: ""),
            "post_user_profile_url_expiration" to (author?.profileKey?.let { server.expiration() } ?: "")
        )
    }

    private fun list(posts: List<Post>) = ok(mapOf("posts" to posts.map { postJson(it) }))

    /** GET Posts and GET Posts/{post_id} (the next page after that id). */
    fun feed(req: Req): Res = list(page(state.posts.values, req.params["post_id"]?.let { req.int("post_id") }))

    /** POST Posts/Filter {isStart, isMBI, categories[, post_ids]}: posts in any of the categories (all when none), consultant-answered only with isMBI, minus those shown. */
    fun filter(req: Req): Res {
        val body = req.json
        val categories = body.ints("categories").toSet()
        val mbi = body.bool("isMBI") ?: false
        val shown = if (body.bool("isStart") == false) body.ints("post_ids").toSet() else emptySet()
        return list(page(state.posts.values.filter {
            (categories.isEmpty() || it.categories.any { c -> c in categories }) && (!mbi || it.answeredByConsultant) && it.id !in shown
        }))
    }

    /** GET Post/{post_id}: {post}. */
    fun get(req: Req): Res = ok(mapOf("post" to postJson(postOf(req.int("post_id")))))

    /** GET Post/Image/Refresh/{post_id}: the post with fresh image URLs. */
    fun refresh(req: Req): Res = ok(postJson(postOf(req.int("post_id"))))

    /** POST Post {user_id, text, categories, post_image_urls?} (image keys in the S3 stand-in's bucket). */
    fun create(req: Req): Res {
        val user = state.userOf(req.int("user_id"))
        val text = req.str("text").ifBlank { fail(400, "blank post") }
        val post = Post(state.nextId("post"), user.id, text, categories(req).toMutableList())
        req.json.strs("post_image_urls").forEach { post.images += PostImage(state.nextId("postImage"), it) }
        state.posts[post.id] = post
        return ok()
    }

    private fun categories(req: Req): List<Int> = req.json.ints("categories").onEach {
        if (it !in state.postCategories) fail(400, "no post category $it")
    }.distinct()

    /** PUT Post {post_id, post_text, categories}: answers the post's categories. */
    fun edit(req: Req): Res {
        val post = postOf(req.int("post_id"))
        post.text = req.str("post_text").ifBlank { fail(400, "blank post") }
        val cats = categories(req)
        post.categories.clear()
        post.categories += cats
        post.updated = stamp()
        return ok(mapOf("categories" to cats.map { categoryJson(state.postCategories.getValue(it)) }))
    }

    /** DELETE Post/{post_id}. */
    fun delete(req: Req): Res {
        state.posts.remove(req.int("post_id")) ?: fail(404, "no post ${req.str("post_id")}")
        return ok()
    }

    /** POST Post/Image {post_id, url}. */
    fun addImage(req: Req): Res {
        val post = postOf(req.int("post_id"))
        post.images += PostImage(state.nextId("postImage"), req.str("url"))
        post.updated = stamp()
        return ok()
    }

    /** DELETE Post/Image/{post_image_id}. */
    fun deleteImage(req: Req): Res {
        val id = req.int("post_image_id")
        val post = state.posts.values.firstOrNull { p -> p.images.any { it.id == id } } ?: fail(404, "no image $id")
        post.images.removeAll { it.id == id }
        post.updated = stamp()
        return ok()
    }

    /** GET Post/Mypage/{user_id}[/{post_id}]: {post_count, mbi_count, posts (a page)}. */
    fun mine(req: Req): Res {
        val mine = state.posts.values.filter { it.userId == state.userOf(req.int("user_id")).id }
        return ok(mapOf(
            "post_count" to mine.size, "mbi_count" to mine.count { it.answeredByConsultant },
            "posts" to page(mine, req.params["post_id"]?.let { req.int("post_id") }).map { postJson(it) }
        ))
    }

    private fun categoryJson(c: PostCategory) = mapOf("id" to c.id, "category" to c.name, "ageStart" to c.ageStart, "ageEnd" to c.ageEnd)

    /** GET post/categories. */
    fun categoryList(req: Req): Res = ok(mapOf("categories" to state.postCategories.values.map { categoryJson(it) }))

    /** POST post/like {user_id, post_id}. */
    fun like(req: Req): Res {
        postOf(req.int("post_id")).likes += state.userOf(req.int("user_id")).id
        return ok()
    }

    /** DELETE post/like/{user_id}/{post_id}. */
    fun unlike(req: Req): Res {
        if (!postOf(req.int("post_id")).likes.remove(req.int("user_id"))) fail(404, "not liked")
        return ok()
    }

    /** POST post/comment {user_id, post_comment, post_id}. */
    fun comment(req: Req): Res {
        val post = postOf(req.int("post_id"))
        val user = state.userOf(req.int("user_id"))
        val text = req.str("post_comment").ifBlank { fail(400, "blank comment") }
        post.comments += Comment(state.nextId("comment"), post.id, user.id, null, text)
        return ok()
    }

    /** DELETE Post/Comment/{post_id}/{post_comment_id}. */
    fun deleteComment(req: Req): Res {
        val post = postOf(req.int("post_id"))
        if (!post.comments.removeAll { it.id == req.int("post_comment_id") }) fail(404, "no comment ${req.str("post_comment_id")} on post ${post.id}")
        return ok()
    }

    /** GET post/comments/{post_id}: oldest first. */
    fun comments(req: Req): Res = ok(mapOf("post_comments" to postOf(req.int("post_id")).comments.map { c ->
        val user = c.userId?.let { state.users[it] }
        mapOf(
            "post_id" to c.postId, "post_comment_id" to c.id, "post_comment_text" to c.text,
            "post_comment_created" to c.created, "post_comment_updated" to c.updated,
            "user_nick_name" to (user?.nickName ?: c.consultant ?: ""), "post_role" to if (c.consultant != null) "consultant" else "user",
            "consultant_name" to (c.consultant ?: ""), "user_id" to (c.userId ?: 0), "is_user" to (c.consultant == null),
            "post_user_profile_url" to (user?.profileKey?.let { server.signedUrl("files/$it") } ?: ""),
            "post_user_profile_url_expiration" to (user?.profileKey?.let { server.expiration() } ?: ""),
            "post_comment_consultant_nickname" to (c.consultant ?: "")
        )
    }))

    /** GET posts/recent/consultant/response: the latest posts a consultant answered (home screen). */
    fun answered(req: Req): Res = list(state.posts.values
        .filter { it.answeredByConsultant }
        .sortedByDescending { p -> p.comments.filter { it.consultant != null }.maxOf { it.created } }
        .take(5))

    companion object {
        const val PAGE = 10
        /** The bucket the story screens upload to through the AWS stand-in. */
        const val BUCKET = "babymental"
    }
}

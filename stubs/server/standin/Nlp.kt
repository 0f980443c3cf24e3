// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the NLP host (POST nlp with url "ex_question_list" / "ex_question" / "kids_mental", POST
// nlp/url) and the quiz host (quiz/question, quiz/answer). Answers come from matching the request
// against the seeded AI-chat questions and quizzes.
package standin

import com.google.gson.JsonObject

class Nlp(private val server: StandInServer) {
    private val state get() = server.state

    /** POST nlp: dispatches on the body's "url". */
    fun nlp(req: Req): Res {
        val nlp = req.json.obj("nlp") ?: JsonObject()
        return when (val kind = req.str("url")) {
            "ex_question_list" -> exampleList(age(nlp))
            "ex_question" -> example(nlp.str("category") ?: fail(400, "missing nlp.category"), age(nlp))
            "kids_mental" -> kidsMental(nlp)
            else -> fail(404, "unknown nlp url $kind")
        }
    }

    /** POST nlp/url {s3_key: "<stream>/<n>.mp3"}: a signed URL of the recorded part. */
    fun signedAudio(req: Req): Res = ok(mapOf("url" to server.signedUrl("files/" + req.str("s3_key"))))

    private fun age(nlp: JsonObject): Int =
        nlp.int("age") ?: nlp.obj("kids_info")?.int("age") ?: 0

    private fun categoriesFor(age: Int) = state.aiCategories.filter { age.coerceIn(0, 36) in it.ageStart..it.ageEnd }

    /** Three categories for the age (rotated by the age) with a question of each that has a direct answer. */
    private fun exampleList(age: Int): Res {
        val cats = categoriesFor(age)
        val list = LinkedHashMap<String, String>()
        for (i in cats.indices) {
            val cat = cats[(i + age) % cats.size]
            val q = state.aiQuestions.values.firstOrNull { it.category == cat.name && it.scenario == null } ?: continue
            list[cat.name] = q.question
            if (list.size == 3) break
        }
        return ok(reply("Question", "", age, questionList = list))
    }

    /** An example question of [category] for the ex_question call. */
    private fun example(category: String, age: Int): Res {
        val questions = state.aiQuestions.values.filter { it.category == category }
        if (questions.isEmpty()) fail(404, "unknown category $category")
        return ok(mapOf("ex_question" to questions[age % questions.size].question, "category" to category))
    }

    /**
     * A chat turn. A follow-up's button ("네"/"아니요") resolves the scenario named in data.id; a
     * query close to a known question answers it (or asks its follow-up first); anything else
     * offers the closest questions to pick from.
     */
    private fun kidsMental(nlp: JsonObject): Res {
        val action = nlp.str("actionName") ?: "Question"
        val category = nlp.str("category").orEmpty()
        val query = nlp.str("query")?.trim() ?: fail(400, "missing nlp.query")
        val kids = nlp.obj("kids_info")
        val age = kids?.int("age") ?: 0
        val data = nlp.obj("data") ?: JsonObject()

        if (query == "처음으로") return ok(reply("Question", category, age, query = query, hint = listOf("처음 화면으로 돌아갈게요."), kids = kids))

        val pending = data.str("id")?.toIntOrNull()?.let { state.aiQuestions[it] }
        if (action == "Scenario" && pending?.scenario != null) {
            val yes = YES.any { query.startsWith(it) }
            return ok(answer(pending, if (yes) pending.scenario.yes else pending.scenario.no, query, age, kids))
        }

        val ranked = rank(query, category, age)
        val best = ranked.firstOrNull()
        if (best != null && best.second >= 0.5) {
            val q = best.first
            val scenario = q.scenario
            return if (scenario == null) ok(answer(q, q.answer, query, age, kids))
            else ok(reply("Scenario", q.category, age, query = query, question = q.question, kids = kids, yon = 1,
                hint = listOf((q.answer + scenario.prompt).joinToString("\n")),
                data = mapOf("id" to q.id.toString(), "category" to q.category, "question" to q.question, "title" to scenario.prompt,
                    "answerCategory" to q.category, "sequence" to 1, "max_sequence" to 2, "button_list" to listOf("네", "아니요", "처음으로"))))
        }
        // Close questions first; when few are close, the asked category's questions fill up.
        val offered = (ranked.filter { it.second >= 0.25 }.map { it.first } +
            ranked.map { it.first }.filter { it.category == category } + ranked.map { it.first }).distinct().take(3)
        return ok(reply("Representive_Question", category, age, query = query, kids = kids,
            hint = listOf("이런 고민이신가요? 가장 가까운 질문을 골라 주세요."),
            questionArr = offered.map { "<${it.category}>&&${it.question}" },
            data = mapOf("category" to category, "question" to query)))
    }

    /** A Play_Question reply for [q] with [sentences]; recorded parts only when they are the question's own answer. */
    private fun answer(q: AiQuestion, sentences: List<String>, query: String, age: Int, kids: JsonObject?): Map<String, Any> {
        val audio = q.audioParts > 0 && sentences == q.answer
        val related = state.aiQuestions.values.filter { it.category == q.category && it.id != q.id }.map { it.question }
        return reply("Play_Question", q.category, age, query = query, question = q.question, kids = kids, hint = sentences, answer = sentences,
            hintUrl = if (audio) q.streamKey to q.audioParts else "" to 0,
            lectures = related, exQuestions = related,
            data = mapOf("id" to q.id.toString(), "category" to q.category, "question" to q.question, "answer" to sentences,
                "answerCategory" to q.category, "cnt" to sentences.size, "url" to if (audio) q.streamKey else ""))
    }

    /** Every key of the app's NlpResponseData, filled. */
    private fun reply(
        action: String, category: String, age: Int, query: String = "", question: String = "", kids: JsonObject? = null,
        hint: List<String> = emptyList(), answer: List<String> = emptyList(), yon: Int = 0,
        questionArr: List<String> = emptyList(), lectures: List<String> = emptyList(), exQuestions: List<String> = emptyList(),
        hintUrl: Pair<String, Int> = "" to 0, questionList: Map<String, String> = emptyMap(), data: Map<String, Any> = emptyMap()
    ): Map<String, Any> = linkedMapOf(
        "actionName" to action, "category" to category, "hint" to hint, "kids_info" to (kids ?: mapOf("age" to age.toString())),
        "query" to query, "question" to question, "question_arr" to questionArr, "lecture_arr" to lectures,
        "ex_question" to exQuestions, "yon" to yon, "data" to data, "answer" to answer,
        "hint_url" to mapOf("url" to hintUrl.first, "length" to hintUrl.second), "question_list" to questionList, "age" to age
    )

    /** Questions by similarity to [query]; the asked category and questions for the age weigh a little more. */
    private fun rank(query: String, category: String, age: Int): List<Pair<AiQuestion, Double>> {
        val forAge = categoriesFor(age).map { it.name }.toSet()
        return state.aiQuestions.values.map { q ->
            var score = similarity(query, q.question)
            if (q.category == category) score += 0.1
            if (q.category in forAge) score += 0.05
            q to score
        }.sortedByDescending { it.second }
    }

    // ---- quiz host ----------------------------------------------------------------------------

    /** POST quiz/question {history, age}: the first quiz for the age that is not in the history. */
    fun quizQuestion(req: Req): Res {
        val history = req.json.ints("history")
        val age = req.int("age").coerceIn(0, 36)
        val pool = state.quizzes.values.filter { age in it.ageStart..it.ageEnd }
        val fresh = pool.firstOrNull { it.id !in history }
        val quiz = fresh ?: pool.minByOrNull { history.lastIndexOf(it.id) } ?: fail(404, "no quiz for age $age")
        return ok(mapOf(
            "quiz_id" to quiz.id.toString(), "quiz_title" to quiz.title, "quiz_type" to quiz.type, "quiz_data" to quiz.options,
            "history" to history, "message" to if (fresh != null) "" else "이 나이의 퀴즈를 모두 풀었어요. 다시 풀어 보세요."
        ))
    }

    /** POST quiz/answer {quiz_id, age, history, select}: grades the selection. */
    fun quizAnswer(req: Req): Res {
        val quiz = state.quizzes[req.int("quiz_id")] ?: fail(404, "no quiz ${req.str("quiz_id")}")
        val select = req.str("select").filter { it.isDigit() }.toSortedSet().joinToString("")
        return ok(mapOf("result" to if (select == quiz.answer) "success" else "fail", "tip" to quiz.tip, "right_answer" to quiz.answer))
    }

    companion object {
        private val YES = listOf("네", "예", "응", "그렇", "맞")

        /** Dice coefficient of the character bigrams (spaces and punctuation dropped). */
        fun similarity(a: String, b: String): Double {
            fun grams(s: String) = s.filter { it.isLetterOrDigit() }.windowed(2).toSet()
            val x = grams(a)
            val y = grams(b)
            if (x.isEmpty() || y.isEmpty()) return 0.0
            return 2.0 * x.intersect(y).size / (x.size + y.size)
        }

        /** What the consultant writes on [text]: the answer of the closest known question. */
        fun consultantAnswer(state: State, text: String): String {
            val best = state.aiQuestions.values.maxByOrNull { similarity(text, it.question) }
            val sentences = best?.let { it.scenario?.let { s -> it.answer + s.no } ?: it.answer }
            return if (best == null || similarity(text, best.question) == 0.0) "보내 주신 내용 잘 읽었어요. 조금 더 자세히 알려 주시면 함께 고민해 볼게요."
            else "안녕하세요, 상담사입니다. " + sentences!!.joinToString(" ")
        }
    }
}

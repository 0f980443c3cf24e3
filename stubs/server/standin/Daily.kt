// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the daily check (questions by category, answers by child and date) and the analysis host's
// GET data/{uid}/{cid}, which works out the sleep, meal and poop figures of the last seven days
// from the stored answers.
package standin

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Serves the daily check and its weekly analysis from the shared server state. The questions
 * handler lists a category's seeded questions. The answer handler validates the user, child, date
 * and category, then stores one answer set per child, date and category. The answers handler lists
 * a day's stored sets, taking age range and description from the seeded questions. The analysis
 * handler picks the seven days ending today, filters the stored answers to them and works out the
 * child's age in months. It then has a Week turn those answers into sleep, meal and poop summaries
 * measured against age-based guide tables.
 */
class Daily(private val server: StandInServer) {
    /**
     * A getter, not a stored field, so each access reads whatever state object the server holds at
     * that moment.
     */
    private val state get() = server.state

    /** GET daily/check/category/{category}: the category's questions (list key "daily_check_categories"). */
    fun questions(req: Req): Res {
        val category = req.str("category")
        // fail returns Nothing, so an unknown category ends the request with 404 rather than
        // giving an empty list.
        val list = state.dailyQuestions.filter { it.category == category }.ifEmpty { fail(404, "no daily check category $category") }
        return ok(mapOf("daily_check_categories" to list.map {
            mapOf(
                "daily_check_title" to it.category, "daily_check_category_id" to it.id,
                "daily_check_category_age_start" to it.ageStart, "daily_check_category_age_end" to it.ageEnd,
                "daily_check_category_title" to it.title, "daily_check_category_description" to it.description,
                "daily_check_category_options" to it.options, "daily_check_category_is_duplicate" to it.isDuplicate,
                "daily_check_category_is_etc" to it.isEtc
            )
        }))
    }

    /** POST daily/check (DailyCheckAnswer): stored by child, date and category; a resend replaces. */
    fun answer(req: Req): Res {
        // The body is parsed lazily; an empty body gives an empty object, so the loop below gets
        // no questions and the stored set becomes empty.
        val body = req.json
        val user = state.userOf(req.int("user_id"))
        val child = state.childOf(user.id, req.int("child_id"))
        // The parse only validates; the raw string is what gets stored, so later lookups by date
        // compare strings exactly.
        val date = req.str("date").also { runCatching { LocalDate.parse(it) }.getOrElse { fail(400, "date must be yyyy-MM-dd") } }
        val category = req.str("category")
        // Maps each seeded question of the category by id; an unknown category here gives 400, not
        // the 404 of questions.
        val known = state.dailyQuestions.filter { it.category == category }.associateBy { it.id }
        if (known.isEmpty()) fail(400, "no daily check category $category")
        // Each posted question must name an id from this category. Title, options and flags are
        // copied from the seeded question, and only the answer strings come from the client; those
        // strings are not checked against the options until the analysis.
        val questions = body.arr("question").map { it.asJsonObject }.map { q ->
            val id = q.int("daily_check_id") ?: fail(400, "question without daily_check_id")
            val seeded = known[id] ?: fail(400, "question $id is not in $category")
            AnsweredQuestion(id, seeded.title, seeded.options, seeded.isDuplicate, seeded.isEtc, q.strs("daily_check_answer"))
        }
        // Removing first makes a resend replace the earlier set. The match ignores the user id, so
        // the key is child, date and category.
        state.dailyAnswers.removeAll { it.childId == child.id && it.date == date && it.category == category }
        // A missing age is stored as -1.
        state.dailyAnswers += DailyAnswer(user.id, child.id, date, category, req.intOrNull("age") ?: -1, questions)
        return ok()
    }

    /** GET daily/check/{user_id}/{child_id}/{date}: that day's answers, one entry per category. */
    fun answers(req: Req): Res {
        val userId = req.int("user_id")
        val childId = req.int("child_id")
        val date = req.str("date")
        // The date is matched as the exact string that answer stored.
        return ok(mapOf("daily_checks" to state.dailyAnswers.filter { it.userId == userId && it.childId == childId && it.date == date }.map { a ->
            mapOf("user_id" to a.userId, "child_id" to a.childId, "date" to a.date, "category" to a.category, "age" to a.age,
                "question" to a.questions.map { q ->
                    val seeded = state.dailyQuestions.first { it.id == q.id }
                    // Age range and description come from the seeded question as it is now, while
                    // title, options and flags come from the stored answer.
                    mapOf("daily_check_id" to q.id, "daily_check_age_start" to seeded.ageStart, "daily_check_age_end" to seeded.ageEnd,
                        "daily_check_title" to q.title, "daily_check_description" to seeded.description, "daily_check_options" to q.options,
                        "daily_check_is_duplicate" to q.isDuplicate, "daily_check_is_etc" to q.isEtc, "daily_check_answer" to q.answers)
                })
        }))
    }

    // ---- analysis ----------------------------------------------------------------------------

    /**
     * GET data/{user_id}/{child_id} (analysis host): {data_check: {daily_info: {sleep_info?,
     * meal_info?, poop_info?}}} over the seven days ending today; a part is left out when its
     * category has no answers then (all left out = no data).
     */
    fun analysis(req: Req): Res {
        val userId = req.int("user_id")
        val childId = req.int("child_id")
        // Oldest first: index 0 is six days ago and the last entry is today, so every series below
        // runs in that order.
        val days = (6 downTo 0).map { today().minusDays(it.toLong()) }
        // Stored dates were validated by answer, so this parse does not fail for them.
        val answers = state.dailyAnswers.filter { it.userId == userId && it.childId == childId && LocalDate.parse(it.date) in days }
        val child = state.children[childId]
        // Age is the months since the child's birth. Without a child it falls back to the age of
        // the latest answer (ISO date strings sort chronologically), which may be the stored -1,
        // and then to 0.
        val age = child?.let { ChronoUnit.MONTHS.between(LocalDate.parse(it.birth), today()).toInt() }
            ?: answers.maxByOrNull { it.date }?.age ?: 0
        // Clamping keeps a stored -1 at 0 and caps the age at 36, the range the guide tables
        // cover.
        val week = Week(days, answers, age.coerceIn(0, 36))
        // A LinkedHashMap keeps the sleep, meal, poop order; a part whose category had no answers
        // this week is simply left out.
        val info = LinkedHashMap<String, Any>()
        week.sleep()?.let { info["sleep_info"] = it }
        week.meal()?.let { info["meal_info"] = it }
        week.poop()?.let { info["poop_info"] = it }
        return ok(mapOf("data_check" to mapOf("daily_info" to info)))
    }

    /** One child's week of answers and the figures drawn from them. */
    private class Week(val days: List<LocalDate>, answers: List<DailyAnswer>, val age: Int) {
        /**
         * Category, then day, then answer set; answer keeps one set per child, date and category,
         * so each day holds at most one.
         */
        private val byDay = answers.groupBy { it.category }.mapValues { (_, list) -> list.associateBy { LocalDate.parse(it.date) } }

        /** The answers to question [id] on [day], or null without one. */
        private fun picked(category: String, day: LocalDate, id: Int): List<String>? {
            // Gives null when the day has no set for the category or the set lacks the question,
            // and an empty list when it was answered with nothing usable.
            val q = byDay[category]?.get(day)?.questions?.firstOrNull { it.id == id } ?: return null
            // Only answers that are among the '@'-separated options and are not "기타" count; for
            // options "7시간@8시간@기타" and answers ["8시간", "기타"], only ["8시간"] remains.
            val options = q.options.split('@')
            return q.answers.filter { it in options && it != "기타" }
        }

        /** The number in the picked option ("7시간" → 7, "먹지 않았어요" → 0). */
        private fun value(category: String, day: LocalDate, id: Int): Float? =
            picked(category, day, id)?.firstOrNull()?.let { NUMBER.find(it)?.value?.toFloat() ?: 0f }

        /** Seven "MM/dd@value" points (0 on days without an answer) and the mean of the answered days. */
        private fun series(values: List<Float?>): Pair<List<String>, Float> {
            // An unanswered day is drawn as 0, e.g. "MM/dd@0", but it is left out of the mean.
            val points = days.zip(values).map { (d, v) -> "${d.format(LABEL)}@${fmt(v ?: 0f)}" }
            val known = values.filterNotNull()
            // The mean covers answered days only: values [7, null, 9] give 8, not 16/3; with no
            // answered day it is 0.
            return points to if (known.isEmpty()) 0f else known.sum() / known.size
        }

        /** The habits ticked in question [id] over the week, most frequent first. */
        private fun habits(category: String, id: Int, what: String): String {
            // Counts how many days each option was picked; "A" on three days and "B" on one gives
            // "A(3일), B(1일)", and ties keep the order in which they were first seen.
            val counts = days.flatMap { picked(category, it, id).orEmpty() }.groupingBy { it }.eachCount()
            if (counts.isEmpty()) return "지난 일주일 동안 기록된 $what 습관이 없어요."
            return "지난 일주일 동안 기록된 $what 습관: " + counts.entries.sortedByDescending { it.value }.joinToString(", ") { "${it.key}(${it.value}일)" }
        }

        /**
         * True when the category has any answer within the week.
         */
        private fun has(category: String) = byDay[category].orEmpty().isNotEmpty()

        fun sleep(): Map<String, Any>? {
            if (!has("수면")) return null
            // Question ids in the sleep category: 1 night hours, 2 nap count, 3 nap hours, 4
            // habits.
            val night = days.map { value("수면", it, 1) }
            val napCount = days.map { value("수면", it, 2) }
            val napHours = days.map { value("수면", it, 3) }
            // A day counts toward the total if either night or nap hours were answered, the
            // missing one as 0: night 10 with no nap answer gives 10. The nap count is not part of
            // it.
            val total = days.indices.map { i -> if (night[i] == null && napHours[i] == null) null else (night[i] ?: 0f) + (napHours[i] ?: 0f) }
            // Pairs of min and max: 0–1 total hours, 2–3 nap count, 4–5 nap hours, 6–7 night
            // hours.
            val g = sleepGuide(age)
            val (nightS, nightAvg) = series(night)
            val (countS, countAvg) = series(napCount)
            val (napS, napAvg) = series(napHours)
            val (totalS, totalAvg) = series(total)
            return mapOf(
                "guide_info" to mapOf(
                    "min_time_sleep" to g[0], "max_time_sleep" to g[1], "min_num_daysleep" to g[2], "max_num_daysleep" to g[3],
                    "min_time_daysleep" to g[4], "max_time_daysleep" to g[5], "min_time_nightsleep" to g[6], "max_time_nightsleep" to g[7]
                ),
                "baby_info" to mapOf(
                    "avg_num_daysleep" to "${fmt(countAvg)}회", "avg_num_daysleep_eval" to eval(countAvg, g[2], g[3]), "num_daysleep" to countS,
                    "avg_time_daysleep" to "${fmt(napAvg)}시간", "avg_time_daysleep_eval" to eval(napAvg, g[4], g[5]), "time_daysleep" to napS,
                    "avg_time_nightsleep" to "${fmt(nightAvg)}시간", "avg_time_nightsleep_eval" to eval(nightAvg, g[6], g[7]), "time_nightsleep" to nightS,
                    "avg_time_sleep" to "${fmt(totalAvg)}시간", "avg_time_sleep_eval" to eval(totalAvg, g[0], g[1]), "time_sleep" to totalS,
                    "sleep_habit" to habits("수면", 4, "수면"),
                    "time_sleep_ment" to ment("하루 총 수면", totalAvg, g[0], g[1], "시간"),
                    "num_daysleep_ment" to ment("낮잠 횟수", countAvg, g[2], g[3], "회"),
                    "time_daysleep_ment" to ment("낮잠 시간", napAvg, g[4], g[5], "시간"),
                    "time_nightsleep_ment" to ment("밤잠 시간", nightAvg, g[6], g[7], "시간")
                )
            )
        }

        fun meal(): Map<String, Any>? {
            if (!has("식이")) return null
            // Pairs of min and max: 0–1 meals, 2–3 milk ml, 4–5 baby food ml; up to 3 months baby
            // food is 0–0, so any positive average rates as too much.
            val g = mealGuide(age)
            // Question ids in the meal category: 5 meal count, 6 milk ml, 7 baby food ml, 8
            // habits.
            val (countS, countAvg) = series(days.map { value("식이", it, 5) })
            val (milkS, milkAvg) = series(days.map { value("식이", it, 6) })
            val (foodS, foodAvg) = series(days.map { value("식이", it, 7) })
            // The meal count average is sent as text with its unit, while the milk and baby food
            // averages go out as plain numbers.
            return mapOf(
                "guide_info" to mapOf(
                    "min_num_meal" to g[0], "max_num_meal" to g[1], "min_quantity_milk" to g[2], "max_quantity_milk" to g[3],
                    "min_quantity_babyfood" to g[4], "max_quantity_babyfood" to g[5]
                ),
                "baby_info" to mapOf(
                    "avg_num_meal" to "${fmt(countAvg)}회", "avg_num_meal_eval" to eval(countAvg, g[0], g[1]), "num_meal" to countS,
                    "num_meal_ment" to ment("하루 식사 횟수", countAvg, g[0], g[1], "회"),
                    "avg_quantity_milk" to milkAvg, "avg_quantity_milk_eval" to eval(milkAvg, g[2], g[3]), "quantity_milk" to milkS,
                    "quantity_milk_ment" to ment("하루 수유량", milkAvg, g[2], g[3], "ml"),
                    "avg_quantity_babyfood" to foodAvg, "avg_quantity_babyfood_eval" to eval(foodAvg, g[4], g[5]), "quantity_babyfood" to foodS,
                    "quantity_babyfood_ment" to ment("하루 이유식·밥 양", foodAvg, g[4], g[5], "ml"),
                    "meal_habit" to habits("식이", 8, "식사")
                )
            )
        }

        fun poop(): Map<String, Any>? {
            if (!has("배변")) return null
            // Poop guide by age in months: up to 3 allows 1–5 a day, 4–12 allows 1–3, older allows
            // 1–2.
            val (min, max) = if (age <= 3) 1f to 5f else if (age <= 12) 1f to 3f else 1f to 2f
            val (countS, countAvg) = series(days.map { value("배변", it, 9) })
            // Picks the most recent day with a usable shape (question 10) or color (11). Both are
            // read from that same day, so a day with only a color shows the shape as "기록 없음" even
            // if an earlier day had one.
            val last = days.lastOrNull { picked("배변", it, 10)?.isNotEmpty() == true || picked("배변", it, 11)?.isNotEmpty() == true }
            val shape = last?.let { picked("배변", it, 10)?.firstOrNull() } ?: "기록 없음"
            val color = last?.let { picked("배변", it, 11)?.firstOrNull() } ?: "기록 없음"
            // Matched by prefix; any recorded shape outside the three known prefixes is rated "변비
            // 의심".
            val shapeEval = when {
                shape.startsWith("바나나모양") -> "정상"
                shape.startsWith("바나나똥") -> "조금 묽음"
                shape.startsWith("설사") -> "설사"
                shape == "기록 없음" -> "기록 없음"
                else -> "변비 의심"
            }
            // Matched exactly; any recorded color other than the two listed is rated "진료 권장".
            val colorEval = when (color) { "황금색" -> "정상"; "녹색" -> "정상(일시적)"; "기록 없음" -> "기록 없음"; else -> "진료 권장" }
            // A worrying color outranks the shape: a "바나나모양" shape with such a color still gives
            // "변 색깔이 걱정돼요".
            val condition = when {
                colorEval == "진료 권장" -> "변 색깔이 걱정돼요"
                shapeEval == "정상" -> "건강한 변이에요"
                shapeEval == "변비 의심" -> "변이 딱딱해요"
                shapeEval == "설사" -> "설사를 했어요"
                shapeEval == "조금 묽음" -> "변이 조금 묽어요"
                else -> "변 상태 기록이 없어요"
            }
            return mapOf(
                "guide_info" to mapOf("min_num_poop" to min, "max_num_poop" to max),
                "baby_info" to mapOf(
                    "avg_num_poop" to "${fmt(countAvg)}회", "avg_num_poop_eval" to eval(countAvg, min, max), "num_poop" to countS,
                    "num_poop_ment" to ment("하루 배변 횟수", countAvg, min, max, "회"),
                    "poop_color" to color, "poop_color_eval" to colorEval, "poop_condition" to condition,
                    "poop_consistency" to shape, "poop_consistency_eval" to shapeEval, "poop_habit" to habits("배변", 12, "배변")
                )
            )
        }

        private fun ment(what: String, avg: Float, min: Float, max: Float, unit: String): String {
            // An average of 10.5 against 11–14 with unit 시간 at 14 months reads "지난 일주일 평균 하루 총 수면
            // 10.5시간, 14개월 권장 범위(11~14시간)보다 적어요."
            val where = when (eval(avg, min, max)) { "부족" -> "보다 적어요"; "많음" -> "보다 많아요"; else -> "에 맞아요" }
            return "지난 일주일 평균 $what ${fmt(avg)}$unit, ${age}개월 권장 범위(${fmt(min)}~${fmt(max)}$unit)$where."
        }
    }

    companion object {
        /**
         * The first integer or decimal in an option, so "1.5시간" gives 1.5; an option without
         * digits counts as 0.
         */
        private val NUMBER = Regex("\\d+(\\.\\d+)?")
        private val LABEL = DateTimeFormatter.ofPattern("MM/dd")

        /**
         * Whole values print without decimals and others with one: 8 gives "8" and 7.5 gives
         * "7.5".
         */
        fun fmt(v: Float): String = if (v == v.toLong().toFloat()) v.toLong().toString() else "%.1f".format(v)
        /**
         * Both bounds count as in range: a value equal to min or max is "적정".
         */
        fun eval(v: Float, min: Float, max: Float) = when { v < min -> "부족"; v > max -> "많음"; else -> "적정" }

        /** Sleep guide by age: total, nap count, nap hours, night hours (min, max each). */
        fun sleepGuide(age: Int): List<Float> = when {
            // Tiers by months: up to 3, 4–11, 12–24, and 25–36, since the age is capped at 36.
            age <= 3 -> listOf(14f, 17f, 3f, 5f, 4f, 8f, 8f, 10f)
            age <= 11 -> listOf(12f, 16f, 2f, 3f, 2f, 4f, 10f, 12f)
            age <= 24 -> listOf(11f, 14f, 1f, 2f, 1f, 3f, 10f, 12f)
            else -> listOf(10f, 13f, 1f, 1f, 1f, 2f, 9f, 11f)
        }

        /** Meal guide by age: meals a day, milk ml, baby food ml (min, max each). */
        fun mealGuide(age: Int): List<Float> = when {
            // Tiers by months: up to 3, 4–6, 7–12, 13–24, and 25–36.
            age <= 3 -> listOf(6f, 8f, 600f, 900f, 0f, 0f)
            age <= 6 -> listOf(5f, 6f, 700f, 1000f, 50f, 150f)
            age <= 12 -> listOf(4f, 6f, 500f, 800f, 150f, 400f)
            age <= 24 -> listOf(3f, 5f, 300f, 500f, 300f, 600f)
            else -> listOf(3f, 5f, 200f, 400f, 300f, 600f)
        }
    }
}

// Stand-in for the app's backends (REST API, NLP/quiz host, analysis host, file store/S3):
// the seed — only what no endpoint creates: tasks by age with example media, daily-check
// questions, AI-chat categories and questions, quiz questions, post categories, home videos and a
// few sample posts answered by a consultant (the home screen lists those).
package standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

object Seed {
    fun state(): State = State().apply {
        tasks()
        dailyQuestions()
        aiChat()
        quizzes()
        postCategories()
        videos()
        samplePosts()
    }

    // ---- development tasks: months 3..23 one by one, then 24~26, 27~30, 31~33, 34~36 -----------

    private val MILESTONES = listOf(
        "엎드려서 고개 들기|엎드린 자세에서 고개를 45도 이상 들어 올리는 모습을 찍어주세요.",
        "소리 나는 쪽 바라보기|딸랑이 소리가 나는 쪽으로 고개를 돌리는지 보여주세요.",
        "두 손을 입으로 가져가기|두 손을 모아 입으로 가져가는 모습을 찍어주세요.",
        "소리 내어 웃기|아이를 웃게 해 주고 소리 내어 웃는 모습을 찍어주세요.",
        "뒤집기|등을 대고 누운 자세에서 배로 뒤집는 모습을 찍어주세요.",
        "장난감 잡기|눈앞의 장난감을 손을 뻗어 잡는 모습을 보여주세요.",
        "도움 받아 앉기|양손을 잡아 주었을 때 앉은 자세를 유지하는지 찍어주세요.",
        "옹알이 주고받기|엄마 아빠의 말에 옹알이로 대답하는 모습을 찍어주세요.",
        "혼자 앉기|손으로 바닥을 짚고 혼자 앉아 있는 모습을 찍어주세요.",
        "손 바꿔 쥐기|장난감을 한 손에서 다른 손으로 옮겨 쥐는 모습을 보여주세요.",
        "기어가기|원하는 장난감 쪽으로 기어가는 모습을 찍어주세요.",
        "까꿍 놀이|까꿍 놀이에 반응하는 모습을 찍어주세요.",
        "붙잡고 일어서기|가구를 붙잡고 일어서는 모습을 찍어주세요.",
        "엄지와 검지로 집기|작은 과자를 엄지와 검지로 집는 모습을 보여주세요.",
        "짝짜꿍|박수를 따라 치는 모습을 찍어주세요.",
        "이름 부르면 돌아보기|이름을 불렀을 때 돌아보는 모습을 찍어주세요.",
        "가구 잡고 옆으로 걷기|소파를 잡고 옆으로 걷는 모습을 찍어주세요.",
        "손가락으로 가리키기|원하는 물건을 손가락으로 가리키는 모습을 보여주세요.",
        "혼자 서 있기|잡지 않고 몇 초 동안 혼자 서 있는 모습을 찍어주세요.",
        "엄마 아빠 부르기|뜻을 알고 엄마, 아빠라고 부르는 모습을 찍어주세요.",
        "첫걸음 떼기|혼자 몇 걸음 걷는 모습을 찍어주세요.",
        "컵으로 마시기|두 손으로 컵을 잡고 마시는 모습을 찍어주세요.",
        "블록 두 개 쌓기|블록 두 개를 쌓는 모습을 찍어주세요.",
        "간단한 심부름|'공 가져와'처럼 간단한 부탁을 들어주는 모습을 찍어주세요.",
        "혼자 걷기|방 안을 혼자 걸어 다니는 모습을 찍어주세요.",
        "낙서하기|크레파스로 종이에 끼적이는 모습을 찍어주세요.",
        "숟가락 사용하기|숟가락으로 음식을 떠먹으려는 모습을 찍어주세요.",
        "신체 부위 가리키기|'코 어딨어?'에 코를 가리키는 모습을 찍어주세요.",
        "공 굴리기|공을 굴려 주고받는 모습을 찍어주세요.",
        "단어 따라 말하기|들은 단어를 따라 말하는 모습을 찍어주세요.",
        "계단 오르기|손을 잡고 계단을 오르는 모습을 찍어주세요.",
        "그림책 넘기기|그림책을 넘기며 그림을 가리키는 모습을 찍어주세요.",
        "뛰듯이 걷기|빠르게 뛰듯이 걷는 모습을 찍어주세요.",
        "흉내 놀이|전화 받기 같은 어른 흉내를 내는 모습을 찍어주세요.",
        "블록 네 개 쌓기|블록 네 개를 쌓는 모습을 찍어주세요.",
        "두 단어 말하기|'물 줘'처럼 두 단어를 이어 말하는 모습을 찍어주세요.",
        "공 차기|서서 공을 발로 차는 모습을 찍어주세요.",
        "인형 돌보기|인형에게 밥을 먹이는 시늉을 하는 모습을 찍어주세요.",
        "옷 벗기|양말이나 모자를 혼자 벗는 모습을 찍어주세요.",
        "그림 이름 말하기|그림책 속 사물 이름을 말하는 모습을 찍어주세요.",
        "두 발로 제자리 뛰기|두 발을 모아 제자리에서 뛰는 모습을 찍어주세요.",
        "모양 맞추기|모양 맞추기 장난감에 도형을 끼우는 모습을 찍어주세요.",
        "세 단어 문장 말하기|세 단어로 된 문장을 말하는 모습을 찍어주세요.",
        "난간 잡고 계단 내려가기|난간을 잡고 계단을 내려가는 모습을 찍어주세요.",
        "동그라미 따라 그리기|동그라미를 보고 따라 그리는 모습을 찍어주세요.",
        "차례 지키며 놀기|친구나 가족과 차례를 지키며 노는 모습을 찍어주세요.",
        "세발자전거 타기|세발자전거 페달을 밟는 모습을 찍어주세요.",
        "색깔 이름 말하기|색깔 이름을 말하는 모습을 찍어주세요.",
        "한 발로 서기|한 발로 잠깐 서 있는 모습을 찍어주세요.",
        "이름과 나이 말하기|이름과 나이를 묻는 말에 대답하는 모습을 찍어주세요."
    )

    /** The month windows of the app's month strip. */
    val WINDOWS: List<IntRange> = (3..23).map { it..it } + listOf(24..26, 27..30, 31..33, 34..36)

    private fun State.tasks() {
        WINDOWS.forEachIndexed { w, window ->
            val label = if (window.first == window.last) "${window.first}개월" else "${window.first}~${window.last}개월"
            val entries = MILESTONES.subList(2 * w, 2 * w + 2).map { it.split('|') }
            entries.forEach { (title, description) -> addTask(window, title, description, false) }
            addTask(window, "자유놀이", "$label 아이가 좋아하는 놀이를 자유롭게 찍어 보내주세요.", true)
        }
    }

    private fun State.addTask(window: IntRange, title: String, description: String, free: Boolean) {
        val task = Task(nextId("task"), window.first, window.last, title, description, free)
        tasks[task.id] = task
        files["files/${task.exampleThumbKey}"] = StoredFile(jpeg(task.id), "image/jpeg")
        files["files/${task.exampleVideoKey}"] = StoredFile(placeholderVideo(task.title), "video/mp4")
    }

    // ---- daily check: four questions per category, ids 1-4 수면, 5-8 식이, 9-12 배변 ----------

    private fun State.dailyQuestions() {
        fun q(category: String, title: String, description: String, options: String, multi: Boolean = false) {
            dailyQuestions += DailyQuestion(dailyQuestions.size + 1, category, 0, 36, title, description, options, multi, multi && options.contains("기타"))
        }
        q("수면", "어젯밤 밤잠은 몇 시간 잤나요?", "밤에 잠든 시간부터 아침에 깬 시간까지를 골라주세요.", "6시간 이하@7시간@8시간@9시간@10시간@11시간@12시간 이상")
        q("수면", "오늘 낮잠은 몇 번 잤나요?", "짧게 잠든 것도 한 번으로 세어주세요.", "0회@1회@2회@3회@4회 이상")
        q("수면", "오늘 낮잠은 모두 몇 시간 잤나요?", "낮잠 시간을 모두 더해 골라주세요.", "1시간 이하@2시간@3시간@4시간@5시간 이상")
        q("수면", "오늘 수면 습관을 모두 골라주세요.", "해당하는 것을 모두 골라주세요.", "안아서 재웠어요@수유하며 재웠어요@혼자 잠들었어요@자다가 자주 깼어요@기타", multi = true)
        q("식이", "오늘 몇 번 먹었나요?", "수유와 이유식, 식사를 모두 세어주세요.", "2회 이하@3회@4회@5회@6회@7회@8회 이상")
        q("식이", "오늘 먹은 분유나 모유는 모두 얼마인가요?", "하루 동안 먹은 양을 모두 더해 골라주세요.", "200ml 이하@400ml@600ml@800ml@1000ml 이상")
        q("식이", "오늘 먹은 이유식이나 밥은 모두 얼마인가요?", "하루 동안 먹은 양을 모두 더해 골라주세요.", "먹지 않았어요@100ml@200ml@300ml@400ml@500ml 이상")
        q("식이", "오늘 식사 습관을 모두 골라주세요.", "해당하는 것을 모두 골라주세요.", "잘 먹었어요@편식했어요@돌아다니며 먹었어요@자꾸 뱉었어요@기타", multi = true)
        q("배변", "오늘 대변은 몇 번 봤나요?", "기저귀나 변기에 본 횟수를 골라주세요.", "0회@1회@2회@3회@4회@5회 이상")
        q("배변", "대변의 모양은 어땠나요?", "가장 비슷한 모양을 골라주세요.", "바나나모양@바나나똥(무른 변)@딱딱한 덩어리@가늘고 긴 변@설사똥@토끼똥(동글동글)")
        q("배변", "대변의 색깔은 어땠나요?", "가장 비슷한 색을 골라주세요.", "황금색@녹색@검은색@빨간색@흰색")
        q("배변", "오늘 배변 습관을 모두 골라주세요.", "해당하는 것을 모두 골라주세요.", "힘들어했어요@기저귀 갈 때 울었어요@규칙적으로 봤어요@배변 훈련 중이에요@기타", multi = true)
    }

    // ---- AI chat: categories by age, questions with answers, follow-ups and recorded parts -------

    private fun State.aiChat() {
        listOf(
            "수면" to 0..36, "먹는 것" to 0..12, "식습관" to 12..36, "울음" to 0..18, "애착" to 0..36,
            "낯가림과 분리불안" to 6..24, "발달" to 0..36, "까다로운 기질" to 0..36, "아이 스트레스" to 0..36,
            "부모의 자세" to 0..36, "양육 환경과 태도" to 0..36, "사회성 발달" to 12..36, "대소변 가리기" to 18..36,
            "디지털 기기" to 12..36, "습관과 버릇" to 12..36, "자의식" to 18..36, "고집과 떼 부리기" to 15..36
        ).forEach { (name, ages) -> aiCategories += AiCategory(name, ages.first, ages.last) }

        fun qa(category: String, question: String, vararg answer: String, audio: Boolean = false, scenario: Scenario? = null) {
            val q = AiQuestion(nextId("ai"), category, question, answer.toList(), if (audio) answer.size else 0, scenario)
            aiQuestions[q.id] = q
            for (part in 1..q.audioParts) files["files/${q.streamKey}/$part.mp3"] = StoredFile(wav(220.0 + 40 * part + 10 * q.id), "audio/wav")
        }
        fun ask(prompt: String, yes: List<String>, no: List<String>) = Scenario(prompt, yes, no)

        qa("수면", "아이가 밤에 자주 깨서 울어요",
            "밤에 깨는 것은 잠의 주기가 짧은 아이에게 흔한 일이에요.",
            scenario = ask("깨었을 때 젖이나 분유를 먹어야만 다시 잠드나요?",
                listOf("먹으면서 잠드는 습관이 들면 깰 때마다 같은 도움을 찾게 돼요.", "졸려 할 때 눕혀 스스로 잠드는 연습을 조금씩 해 보세요.", "밤중 수유는 간격을 천천히 늘려 가며 줄여 주세요."),
                listOf("낮잠이 너무 길거나 늦으면 밤잠이 얕아질 수 있어요.", "잠들기 전 목욕, 책 읽기처럼 매일 같은 순서를 반복해 주세요.", "방은 어둡고 조용하게, 온도는 약간 서늘하게 맞춰 주세요.")))
        qa("수면", "잠들 때까지 너무 오래 걸려요",
            "잠들기 한 시간 전부터는 화면과 신나는 놀이를 줄여 주세요.",
            "매일 같은 시간에 같은 순서로 잠자리 의식을 해 주세요.",
            "누워서 뒤척이는 시간도 잠드는 과정이니 조용히 곁을 지켜 주세요.", audio = true)
        qa("먹는 것", "분유를 잘 안 먹어요",
            "배가 고프다는 신호를 보일 때 먹이고 억지로 양을 채우지 마세요.",
            "젖꼭지 구멍 크기와 분유 온도를 확인해 보세요.",
            "몸무게가 잘 늘고 있다면 먹는 양이 조금 적어도 괜찮아요.", audio = true)
        qa("먹는 것", "이유식은 언제 시작해야 하나요",
            "보통 생후 4~6개월 사이, 목을 가누고 음식에 관심을 보일 때 시작해요.",
            "쌀미음처럼 한 가지 재료로 하루 한 번, 한두 숟가락부터 시작하세요.",
            "새 재료는 사흘 정도 간격을 두고 하나씩 늘려 주세요.")
        qa("식습관", "편식이 너무 심해요",
            "편식은 두세 살 무렵 많은 아이들이 겪는 과정이에요.",
            scenario = ask("싫어하는 음식을 보기만 해도 거부하나요?",
                listOf("낯선 음식은 열 번 이상 접해야 익숙해질 수 있어요.", "먹으라고 강요하지 말고 식탁에 자주 올려 보게만 해 주세요.", "함께 장을 보거나 요리에 참여하게 하면 관심이 생겨요."),
                listOf("먹어 본 뒤 거부한다면 식감이나 조리법을 바꿔 보세요.", "좋아하는 음식과 함께 조금씩 섞어 주세요.", "부모가 맛있게 먹는 모습을 보여 주는 것도 도움이 돼요.")))
        qa("식습관", "밥을 돌아다니면서 먹어요",
            "식사는 정해진 자리에서, 30분 안에 마치는 규칙을 만들어 주세요.",
            "돌아다니면 식사가 끝난 것으로 하고 조용히 치워 주세요.",
            "식사 중에는 장난감과 영상을 치워 주세요.")
        qa("울음", "이유 없이 계속 울어요",
            "배고픔, 기저귀, 졸림, 더위와 추위를 차례로 확인해 보세요.",
            "안아서 부드럽게 흔들어 주거나 백색소음을 들려주세요.",
            "열이 나거나 평소와 다르게 자지러지게 운다면 진료를 받아 보세요.", audio = true)
        qa("울음", "저녁만 되면 심하게 울어요",
            "생후 몇 달 동안은 저녁 무렵 울음이 많아지는 시기가 있어요.",
            "조명을 낮추고 자극을 줄여 차분한 분위기를 만들어 주세요.",
            "부모도 지치지 않도록 교대로 아이를 돌봐 주세요.")
        qa("애착", "엄마만 찾고 아빠에게 안 가요",
            "특정 양육자를 더 찾는 것은 자연스러운 애착 과정이에요.",
            "아빠와 둘만의 놀이 시간을 매일 조금씩 만들어 주세요.",
            "목욕이나 잠자리처럼 반복되는 일을 아빠가 맡아 보세요.")
        qa("애착", "애착 형성이 잘 되었는지 걱정돼요",
            "아이가 불안할 때 부모를 찾고 안기면 편안해진다면 좋은 신호예요.",
            "아이의 신호에 일관되게 반응해 주는 것이 가장 중요해요.",
            "눈을 맞추고 이야기해 주는 시간을 자주 가져 보세요.")
        qa("낯가림과 분리불안", "낯가림이 너무 심해요",
            "낯가림은 익숙한 사람과 낯선 사람을 구별하게 되었다는 발달의 신호예요.",
            "낯선 사람은 아이에게 바로 다가가지 말고 천천히 익숙해지게 해 주세요.",
            "부모 품에서 낯선 사람을 관찰할 시간을 충분히 주세요.")
        qa("낯가림과 분리불안", "엄마가 안 보이면 울어요",
            "부모가 사라지면 돌아오지 않을까 불안해하는 시기예요.",
            scenario = ask("잠깐 자리를 비울 때 아이에게 말하고 나가나요?",
                listOf("말하고 나가는 습관은 아주 좋아요. 돌아와서도 '엄마 왔네' 하고 꼭 알려 주세요.", "짧은 시간부터 시작해 떨어져 있는 시간을 조금씩 늘려 보세요."),
                listOf("몰래 나가면 아이가 더 불안해질 수 있어요.", "'금방 올게' 하고 인사한 뒤 약속한 대로 돌아오는 경험을 쌓아 주세요.")))
        qa("발달", "걸음마가 늦은 것 같아요",
            "대부분의 아이는 생후 9~18개월 사이에 걷기 시작해요.",
            "붙잡고 서기, 옆으로 걷기를 충분히 할 수 있게 안전한 공간을 만들어 주세요.",
            "18개월이 지나도 혼자 걷지 못하면 전문가와 상담해 보세요.")
        qa("발달", "말이 늦은 것 같아요",
            "아이의 행동을 짧은 말로 자주 읽어 주세요.",
            "그림책을 보며 사물의 이름을 반복해서 들려주세요.",
            "24개월에 단어를 거의 말하지 않는다면 언어 발달 평가를 받아 보세요.", audio = true)
        qa("까다로운 기질", "작은 변화에도 예민하게 반응해요",
            "예민한 기질은 고쳐야 할 문제가 아니라 아이의 특성이에요.",
            "하루 일과를 예측할 수 있게 일정하게 유지해 주세요.",
            "새로운 상황은 미리 설명해 주고 천천히 적응하게 해 주세요.")
        qa("까다로운 기질", "기분 변화가 너무 심해요",
            "아이의 감정을 '속상했구나'처럼 말로 읽어 주세요.",
            "배고픔과 피곤함이 기분을 크게 흔드니 식사와 잠 시간을 지켜 주세요.",
            "감정이 가라앉은 뒤에 차분하게 이야기해 주세요.")
        qa("아이 스트레스", "동생이 생긴 뒤로 아이가 달라졌어요",
            "동생이 생기면 퇴행 행동을 보이는 경우가 많아요.",
            "첫째와 단둘이 보내는 시간을 매일 짧게라도 만들어 주세요.",
            "동생을 돌볼 때 작은 역할을 맡기고 칭찬해 주세요.")
        qa("아이 스트레스", "어린이집에 다녀오면 짜증이 많아요",
            "낯선 환경에서 긴장했던 마음이 집에 와서 풀리는 것일 수 있어요.",
            "하원 후에는 간식과 휴식으로 충분히 쉬게 해 주세요.",
            "짜증이 오래 계속되면 선생님과 어린이집 생활을 함께 살펴보세요.")
        qa("부모의 자세", "육아가 너무 지치고 힘들어요",
            "완벽한 부모보다 충분히 좋은 부모면 괜찮아요.",
            "배우자나 가족과 육아를 나누고 혼자만의 시간을 꼭 가지세요.",
            "우울한 기분이 2주 이상 계속되면 전문가의 도움을 받아 보세요.", audio = true)
        qa("부모의 자세", "아이에게 화를 자주 내게 돼요",
            "화가 날 때는 잠시 자리를 떠나 숨을 고르는 것도 방법이에요.",
            "화를 낸 뒤에는 아이에게 진심으로 사과해 주세요.",
            "지쳐 있을 때 화가 커지니 휴식이 필요하다는 신호로 받아들이세요.")
        qa("양육 환경과 태도", "부부의 양육 방식이 달라요",
            "중요한 규칙 몇 가지는 부부가 미리 합의해 두세요.",
            "아이 앞에서는 서로의 방식을 깎아내리지 마세요.",
            "다른 부분은 아이가 다양한 방식을 경험하는 기회로 볼 수 있어요.")
        qa("양육 환경과 태도", "조부모님이 아이를 돌봐 주세요",
            "식사, 잠, 영상 시청 같은 핵심 규칙을 함께 정해 두세요.",
            "도와주시는 것에 대한 감사를 자주 표현해 주세요.",
            "방식이 달라도 아이는 사랑받는 경험 속에서 잘 자랄 수 있어요.")
        qa("사회성 발달", "친구 장난감을 자꾸 빼앗아요",
            "두세 살은 아직 나누기가 어려운 시기예요.",
            "'친구가 다 놀면 네 차례야'처럼 차례를 기다리는 연습을 도와주세요.",
            "빼앗긴 친구의 마음을 말로 읽어 주세요.")
        qa("사회성 발달", "다른 아이들과 어울리지 못해요",
            "이 시기에는 친구 옆에서 따로 노는 것도 자연스러운 모습이에요.",
            "한두 명의 친구와 익숙한 장소에서 만나는 기회를 만들어 주세요.",
            "억지로 어울리게 하기보다 아이의 속도를 기다려 주세요.")
        qa("대소변 가리기", "배변 훈련은 언제 시작하나요",
            "기저귀가 두 시간 이상 젖지 않고, 대소변을 말로 알릴 수 있을 때가 좋아요.",
            "보통 18~30개월 사이에 준비 신호가 나타나요.",
            "유아 변기에 옷을 입은 채 앉아 보는 놀이부터 시작해 보세요.", audio = true)
        qa("대소변 가리기", "변기에 앉기를 싫어해요",
            "변기를 낯설고 무섭게 느끼는 아이가 많아요.",
            scenario = ask("변기에 앉으라고 할 때 울거나 도망가나요?",
                listOf("지금은 잠시 쉬었다가 몇 주 뒤에 다시 시도해 보세요.", "억지로 앉히면 배변 자체를 참는 습관이 생길 수 있어요."),
                listOf("앉기는 하지만 볼일을 보지 않는다면 식사 후처럼 변의가 있을 때 앉혀 보세요.", "성공하면 크게 칭찬하고, 실수해도 혼내지 마세요.")))
        qa("디지털 기기", "스마트폰을 안 주면 울어요",
            "24개월 전에는 영상 통화 외의 화면 노출을 피하는 것이 좋아요.",
            "보여 준다면 시간을 정하고 부모가 함께 보세요.",
            "식사나 외출 중에 달래는 용도로 쓰지 않도록 해 주세요.")
        qa("디지털 기기", "영상을 하루에 얼마나 보여 줘도 되나요",
            "두 돌 이후에는 하루 한 시간 이내를 권해요.",
            "아이 연령에 맞는 내용을 골라 함께 보며 이야기해 주세요.",
            "잠들기 한 시간 전에는 화면을 끄세요.")
        qa("습관과 버릇", "손가락을 자꾸 빨아요",
            "손가락 빨기는 스스로를 달래는 흔한 방법이에요.",
            "혼내기보다 손을 쓰는 놀이로 자연스럽게 관심을 돌려 주세요.",
            "네 살 이후에도 계속되면 치과 상담을 받아 보세요.")
        qa("습관과 버릇", "물건을 자꾸 던져요",
            "던지는 행동은 원인과 결과를 배우는 과정이기도 해요.",
            "공처럼 던져도 되는 물건과 안 되는 물건을 알려 주세요.",
            "던져서 위험할 때는 단호하고 짧게 멈추게 해 주세요.")
        qa("자의식", "뭐든지 자기가 하겠다고 해요",
            "스스로 하려는 마음은 자율성이 자라고 있다는 신호예요.",
            "시간이 걸려도 안전한 일은 직접 해 볼 수 있게 기다려 주세요.",
            "두 가지 중에서 고르게 하면 선택하는 경험을 줄 수 있어요.")
        qa("자의식", "싫어 소리를 입에 달고 살아요",
            "'싫어'는 나와 남을 구별하기 시작한 시기에 자주 나와요.",
            "'예, 아니오'로 답하는 질문보다 고를 수 있는 질문을 해 보세요.",
            "꼭 지켜야 할 일은 짧고 일관되게 말해 주세요.")
        qa("고집과 떼 부리기", "마트에서 드러누워 떼를 써요",
            "원하는 것을 말로 표현하기 어려운 시기에 떼가 많아져요.",
            scenario = ask("떼를 쓰면 결국 원하는 것을 사 주게 되나요?",
                listOf("떼를 써서 얻는 경험이 반복되면 떼가 더 강해질 수 있어요.", "안 되는 것은 차분하게 끝까지 안 된다고 말해 주세요.", "출발 전에 무엇을 살지 미리 약속해 보세요."),
                listOf("원칙을 지키고 계시니 잘하고 계세요.", "아이가 진정할 때까지 안전한 곳에서 곁을 지켜 주세요.", "진정한 뒤에는 속상했던 마음을 읽어 주세요.")))
        qa("고집과 떼 부리기", "고집이 너무 세요",
            "고집은 자기 생각이 생겼다는 뜻이기도 해요.",
            "허용할 수 있는 것과 없는 것을 분명히 나누어 주세요.",
            "작은 일은 아이 뜻을 들어주고, 중요한 일은 일관되게 지켜 주세요.")
    }

    // ---- quiz -------------------------------------------------------------------------------

    private fun State.quizzes() {
        fun ox(ages: IntRange, title: String, right: Boolean, tip: String) {
            val q = Quiz(nextId("quiz"), ages.first, ages.last, "ox", title, listOf("1@@O", "2@@X"), if (right) "1" else "2", tip)
            quizzes[q.id] = q
        }
        fun multiple(ages: IntRange, title: String, options: List<String>, answer: String, tip: String) {
            val q = Quiz(nextId("quiz"), ages.first, ages.last, "multiple", title, options.mapIndexed { i, o -> "${i + 1}@@$o" }, answer, tip)
            quizzes[q.id] = q
        }
        ox(0..12, "생후 6개월 전 아기에게는 물을 따로 먹이지 않아도 된다.", true, "모유나 분유에 필요한 수분이 충분히 들어 있어요.")
        ox(0..12, "아기를 재울 때는 엎드려 재우는 것이 가장 안전하다.", false, "영아돌연사 위험을 줄이려면 등을 대고 바로 눕혀 재워 주세요.")
        multiple(0..12, "이유식을 시작할 준비가 되었다는 신호를 모두 고르세요.",
            listOf("목을 잘 가눈다", "어른이 먹는 음식에 관심을 보인다", "이가 네 개 이상 났다", "도움을 받아 앉을 수 있다"), "124",
            "이가 나는 시기는 이유식 시작과 관계가 없어요.")
        ox(0..12, "낯가림은 발달이 늦다는 신호이다.", false, "낯가림은 익숙한 사람을 알아보게 되었다는 정상 발달 과정이에요.")
        multiple(0..36, "잠자리 의식으로 알맞은 것을 모두 고르세요.",
            listOf("매일 같은 순서로 씻고 책 읽기", "잠들기 직전 스마트폰 영상 보기", "조명을 어둡게 하고 조용히 하기", "신나는 몸놀이 하기"), "13",
            "잠들기 전에는 자극을 줄이고 예측할 수 있는 순서를 지켜 주세요.")
        ox(0..36, "아이가 울 때마다 안아 주면 버릇이 나빠진다.", false, "특히 돌 전에는 울음에 일관되게 반응해 주는 것이 애착 형성에 도움이 돼요.")
        ox(12..36, "두 돌 전에는 영상 통화 외의 화면 노출을 피하는 것이 좋다.", true, "None")
        multiple(12..36, "떼를 쓸 때 도움이 되는 방법을 모두 고르세요.",
            listOf("아이가 진정할 때까지 곁에서 기다린다", "원하는 것을 바로 사 준다", "진정한 뒤 마음을 말로 읽어 준다", "큰 소리로 혼낸다"), "13",
            "떼를 써서 원하는 것을 얻는 경험이 반복되면 떼가 강해져요.")
        ox(12..36, "편식하는 음식은 다시 식탁에 올리지 않는 것이 좋다.", false, "낯선 음식은 여러 번 접해야 익숙해져요. 강요하지 말고 자주 보여 주세요.")
        multiple(18..36, "배변 훈련을 시작해도 좋다는 신호를 모두 고르세요.",
            listOf("기저귀가 두 시간 이상 젖지 않는다", "대소변을 말로 알린다", "돌이 지났다", "어른의 화장실 사용에 관심을 보인다"), "124",
            "나이보다 아이가 보내는 준비 신호가 더 중요해요.")
        ox(18..36, "'싫어'를 자주 말하는 것은 자율성이 자라는 과정이다.", true, "None")
        multiple(24..36, "세 돌 무렵 아이가 보통 할 수 있는 것을 모두 고르세요.",
            listOf("세 단어 이상으로 된 문장 말하기", "세발자전거 페달 밟기", "신발 끈 묶기", "동그라미 따라 그리기"), "124",
            "신발 끈 묶기는 보통 다섯 살 이후에 할 수 있어요.")
    }

    // ---- story board: categories (the names the filter screen looks up), videos, sample posts ----

    private fun State.postCategories() {
        val young = listOf("건강", "양육 환경과 태도", "피부", "낯가림과 분리불안", "대소변", "증상", "아이 스트레스", "먹는 것", "사회성 발달", "울음", "습관과 버릇", "까다로운 기질", "기타")
        val older = listOf("부모의 자세", "자의식", "디지털기기&교육", "대소변 가리기", "사회성", "발달&건강", "애착", "식습관", "고집과 떼 부리기")
        fun add(name: String, ages: IntRange) = PostCategory(nextId("postCategory"), name, ages.first, ages.last).also { postCategories[it.id] = it }
        young.forEach { add(it, 0..12) }
        add("수면", 0..36)
        older.forEach { add(it, 13..36) }
    }

    private fun State.videos() {
        listOf(
            "bmSleep0001" to "아기 잠자리 의식 만들기",
            "bmFood00002" to "이유식 처음 시작하는 법",
            "bmTantrum03" to "떼쓰는 아이 달래는 법",
            "bmPotty0004" to "배변 훈련 첫걸음"
        ).forEach { (id, title) ->
            val video = Video(id, title)
            videos += video
            files["files/${video.fileKey}"] = StoredFile(placeholderVideo(title), "video/mp4")
        }
    }

    private fun State.samplePosts() {
        val authors = listOf("하늘맘", "콩이아빠", "봄이맘").map { nick ->
            addUser("sample-$nick", "sample").apply { nickName = nick; name = nick }
        }
        fun category(name: String) = postCategories.values.first { it.name == name }.id
        fun post(author: User, hoursAgo: Long, text: String, vararg categories: String): Post {
            val post = Post(nextId("post"), author.id, text, categories.map { category(it) }.toMutableList(), stamp(LocalDateTime.now(SEOUL).minusHours(hoursAgo)))
            posts[post.id] = post
            return post
        }
        val p1 = post(authors[0], 30, "돌 지난 아이가 밤에 자주 깨서 울어요. 다들 어떻게 재우셨나요?", "수면")
        val key = "sample/post${p1.id}.jpg"
        files["s3/babymental/$key"] = StoredFile(jpeg(p1.id * 7), "image/jpeg")
        p1.images += PostImage(nextId("postImage"), key)
        p1.likes += authors[1].id
        replyToPost(p1.id)
        val p2 = post(authors[1], 20, "두 돌 아이가 마트에만 가면 드러누워 떼를 써요.", "고집과 떼 부리기")
        p2.comments += Comment(nextId("comment"), p2.id, authors[2].id, null, "저희 아이도 그래요. 같이 힘내요!")
        replyToPost(p2.id)
        post(authors[2], 6, "이유식을 시작했는데 자꾸 뱉어요. 분유를 잘 안 먹어요.", "먹는 것")
    }

    // ---- generated media --------------------------------------------------------------------

    /** A small JPEG thumbnail whose colours follow [seed]. */
    fun jpeg(seed: Int): ByteArray {
        val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor((seed * 0.137f) % 1f, 0.35f, 0.95f)
        g.fillRect(0, 0, 160, 90)
        g.color = Color.getHSBColor((seed * 0.137f + 0.5f) % 1f, 0.5f, 0.8f)
        g.fillOval(55 + seed % 30, 20, 40, 40)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** Half a second of a sine tone as 8 kHz 16-bit mono WAV (the recorded answer parts). */
    fun wav(hz: Double): ByteArray {
        val rate = 8000
        val samples = rate / 2
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buf.putShort((sin(2 * PI * hz * i / rate) * 6000).toInt().toShort())
        return buf.array()
    }

    /** Stand-in bytes for a video: an ISO-BMFF "ftyp" box followed by a "free" box naming it. */
    fun placeholderVideo(title: String): ByteArray {
        val name = title.toByteArray(Charsets.UTF_8)
        return ByteBuffer.allocate(24 + 8 + name.size)
            .putInt(24).put("ftyp".toByteArray()).put("isom".toByteArray()).putInt(512)
            .put("isomiso2".toByteArray())
            .putInt(8 + name.size).put("free".toByteArray()).put(name).array()
    }
}

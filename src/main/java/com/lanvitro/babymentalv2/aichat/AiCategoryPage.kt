/*
 * Builds the AI chat category screen for the child age `mAge`, which is passed in through the
 * constructor. When the view is created, it starts two server requests: one for three example
 * questions shown at the top, and one for the category list shown in a RecyclerView. Tapping an
 * example question opens a loading dialog and calls `sendNlp`; after a successful reply it closes
 * the dialog and asks `AiChatActivity` to open the answer screen. Tapping a category fetches that
 * category's example question and then navigates to the input screen. Delayed and posted work goes
 * through `mHandler`, which `onDestroyView` clears so that no callback runs against a destroyed
 * view.
 */
package com.lanvitro.babymentalv2.aichat

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.adapter.CategoryItem
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.NlpResponseData
import com.lanvitro.babymentalv2.data.req.ReqNLP
import com.lanvitro.babymentalv2.main.ui.dialog.LoadAnswerDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Describe: 카테고리, 예시 질문 리스트 관리
 */
class AiCategoryPage(val mAge : Int) : WBaseFrag() {

    /**
     * Replaced on each example-question tap, so the delayed callback in `sendNlp` dismisses
     * whichever dialog was shown last.
     */
    lateinit var mDialog : LoadAnswerDialog
    /**
     * Bound to the main looper so that callbacks from `ApiHelper.sendNlp` run on the UI thread; it
     * is only used after a tap, by which point `onViewCreated` has set it.
     */
    lateinit var mHandler: Handler

    /**
     * Both loaders return at once and deliver their results later on the main thread, so creating
     * `mHandler` after them still leaves it ready before any tap can reach `sendNlp`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 예시 질문 리스트 보내기
        setQuestionList()

        // Category 관련
        setCategory()

        // 다이얼로그용 핸들러
        mHandler = Handler(requireActivity().mainLooper)
    }

    /**
     * 예시 질문 리스트 요청
     */
    private fun setQuestionList(){
        // Asks the server for the example-question list for `mAge`; the body is a map whose `nlp`
        // entry carries the age and whose `url` entry names the endpoint.
        ApiHelper.getInstance()!!.provideApiService.sendNlp(
            HashMap<String, Any>().apply {
                this["mode"] = BabyMentalApp.getInstance().appMode
                this["nlp"] = HashMap<String, Any>().apply {
                    this["age"] = mAge
                }
                this["url"] = "ex_question_list"
            }
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // `data.list` maps each category key to its example question; `data.age` is
                    // sent back with every tap.
                    val data = it.body()!!

                    // key & value 나누기
                    val key = ArrayList<String>().apply {
                        // The keys and values are copied from the same map into two lists, so
                        // index i of `key` and index i of `value` belong to the same entry, and
                        // the three slots below use indexes 0 to 2.
                        for(category in data.list.keys){
                            this.add(category)
                        }
                    }

                    val value = ArrayList<String>().apply {
                        for(question in data.list.values){
                            this.add(question)
                        }
                    }

                    // 화면에 표시
                    requireView().findViewById<TextView>(R.id.text_top1).text = value[0]
                    requireView().findViewById<TextView>(R.id.text_top2).text = value[1]
                    requireView().findViewById<TextView>(R.id.text_top3).text = value[2]

                    // 예시 질문 클릭 설정
                    requireView().findViewById<LinearLayout>(R.id.layout_text_1).setOnClickListener {
                        // Each slot shows its own question text in the dialog and sends the
                        // matching category key and question; for example, the second slot sends
                        // `key[1]` with `value[1]`.
                        mDialog = LoadAnswerDialog(requireContext(), requireView().findViewById<TextView>(R.id.text_top1).text.toString())
                        mDialog.show()
                        sendNlp(key[0], value[0], data.age.toString())
                    }
                    requireView().findViewById<LinearLayout>(R.id.layout_text_2).setOnClickListener {
                        mDialog = LoadAnswerDialog(requireContext(), requireView().findViewById<TextView>(R.id.text_top2).text.toString())
                        mDialog.show()
                        sendNlp(key[1], value[1], data.age.toString())
                    }
                    requireView().findViewById<LinearLayout>(R.id.layout_text_3).setOnClickListener {
                        mDialog = LoadAnswerDialog(requireContext(), requireView().findViewById<TextView>(R.id.text_top3).text.toString())
                        mDialog.show()
                        sendNlp(key[2], value[2], data.age.toString())
                    }
                }
                , {
                    // Any error from the request or the subscriber ends up here; the screen keeps
                    // its layout, with no question text and no click handlers.
                    toast("서버와의 연결에 이상이 발생하였습니다.")
                }
            )


    }

    /**
     * 예시 질문 클릭 시
     */
    internal fun sendNlp(key : String, value : String, age : String){
        // Only age is set in kidsInfo; the other child fields stay empty.
        val req = ReqNLP(
            "testName",
            BabyMentalApp.getInstance().appMode,
            ReqNLP.requestNlpObj(
                "Question",
                key,
                value,
                ReqNLP.kidsInfo(
                    age = age
                ),
                0,
                NlpResponseData.Data()
            ),
            "kids_mental"
        )
        // The first lambda handles every HTTP reply and the second handles network failures; both
        // hand their UI work to `mHandler` and do not touch the view directly.
        ApiHelper.getInstance()!!.sendNlp(
            requireContext(), req, { response ->
                if(response.isSuccessful && response.body() != null){
                    val data = response.body()!!

                    // The dialog stays up 2000 ms after a successful reply before it closes and
                    // the answer screen opens. onDestroyView cancels this, and a reply that
                    // arrives after it finds no view.
                    mHandler.postDelayed({
                        // `view` is the fragment's view, which is null once the view is destroyed,
                        // so a stale callback returns without using `mDialog` or
                        // `requireActivity()`.
                        if (view == null) return@postDelayed
                        // 2초 후 다이얼로그 닫기
                        mDialog.dismiss()

                        // Only `Play_Question` opens the answer screen; any other action name just
                        // closes the dialog and leaves the user on this page.
                        when(data.actionName){
                            "Play_Question" -> {
                                val b = Bundle().apply {
                                    this.putInt("id", R.id.nav_ai_answer)
                                    this.putString("category",data.category)
                                    this.putStringArrayList("answer",data.hint)

                                    // The stream fields are added only when `hintUrl.length` is at
                                    // least 2; for example, a length of 3 puts `streamUrl` and
                                    // `streamSize` = 3, while a length of 1 or 0 leaves both out
                                    // of the bundle.
                                    if(data.hintUrl.length > 1){
                                        // 여러개의 스트리밍 주소가 있을 경우
                                        this.putString("streamUrl", data.hintUrl.url)
                                        this.putInt("streamSize", data.hintUrl.length)
                                    }
                                }

                                // This code already runs on the main looper, so `runOnUiThread`
                                // runs the block immediately.
                                requireActivity().runOnUiThread {
                                    (requireActivity() as AiChatActivity).showService(b)
                                }
                            }
                        }
                    }, 2000)
                }else{
                    // A reply that is unsuccessful or has no body shows a toast and leaves the
                    // page through the activity's back handling.
                    mHandler.post {
                        if (view == null) return@post
                        toast("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.")
                        requireActivity().onBackPressed()
                    }
                }
            }
        ) { network ->
            mHandler.post {
                if (view == null) return@post
                toast("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.")
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * category 불러오기
     */
    private fun setCategory(){
        // Loads the category names for `mAge` (sent as a string) and builds the list adapter from
        // them.
        ApiHelper.getInstance()!!.provideApiService.getCategories(
            mAge.toString()
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.body()!!

                val categories : ArrayList<String> = data.categories

                val adapter = CategoryAdapter(context)

                // Each name gets its icon from `getIcon`, and items keep the order the server
                // returned them in.
                for(item in categories){
                    adapter.addItem(CategoryItem(item, getIcon(item)))
                }

                requireView().findViewById<RecyclerView>(R.id.recycle_cate).apply {
                    this.adapter = adapter
                }

                // The click listener is set only after the adapter is filled and attached, so
                // categories cannot be tapped before this request succeeds.
                selectCategory(adapter)

            }, {
                toast("서버와의 연결에 이상이 발생하였습니다.")
            })
    }

    /**
     * category 클릭 이후 설정
     */
    private fun selectCategory(adapter : CategoryAdapter){
        // Every category tap sends a request for that category's example question and then
        // navigates to `nav_ai_enter`, passing the age and category in the bundle.
        adapter.setOnItemClickListener(object : CategoryAdapter.OnItemClickListener{
            override fun onItemClick(holder: CategoryAdapter.ViewHolder?, item: String?) {

                // `item` is forced non-null with `!!`, so a null label throws here before any
                // request is built.
                ApiHelper.getInstance()!!.provideApiService.getExQuestion(
                    HashMap<String, Any>().apply {
                        this["mode"] = BabyMentalApp.getInstance().appMode
                        this["nlp"] = HashMap<String, Any>().apply {
                            this["category"] = item!!
                            this["age"] = mAge
                        }
                        this["url"] = "ex_question"
                    }
                ).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                        // On success, the bundle also carries `ex_question`, read from the reply
                        // body's `ex_question` entry and converted to a string.
                        var bundle: Bundle = Bundle().apply {
                            this.putInt("id", R.id.nav_ai_enter)
                            this.putInt("age", mAge)
                            this.putString("category", item)
                            this.putString("ex_question", it.body()!!["ex_question"].toString())
                        }

                        requireActivity().findNavController(R.id.nav_ai_host)
                            .navigate(bundle.getInt("id"), bundle)

                    }, {
                        // On failure the same navigation still happens, just without
                        // `ex_question`, so the input screen opens either way.
                        var bundle: Bundle = Bundle().apply {
                            this.putInt("id", R.id.nav_ai_enter)
                            this.putInt("age", mAge)
                            this.putString("category", item)
                        }

                        requireActivity().findNavController(R.id.nav_ai_host)
                            .navigate(bundle.getInt("id"), bundle)
                    })
            }
        })
    }

    /**
     * Maps a category label to its icon by exact text match; for example, "수면" gives `img_sleep`,
     * and any label not listed falls through to `img_cummu`.
     */
    private fun getIcon(item : String) : Drawable? {
        when(item){
            "아이 스트레스" -> {
                return requireContext().getDrawable(R.drawable.img_stress)
            }
            "까다로운 기질" -> {
                return requireContext().getDrawable(R.drawable.img_temperament)
            }
            "부모의 자세" -> {
                return requireContext().getDrawable(R.drawable.img_parent)
            }
            "사회성 발달" -> {
                return requireContext().getDrawable(R.drawable.img_cummu_develop)
            }
            "대소변 가리기" -> {
                return requireContext().getDrawable(R.drawable.img_poop)
            }
            "디지털 기기" -> {
                return requireContext().getDrawable(R.drawable.img_digital)
            }
            "먹는 것" -> {
                return requireContext().getDrawable(R.drawable.img_food)
            }
            "수면" -> {
                return requireContext().getDrawable(R.drawable.img_sleep)
            }
            "습관과 버릇" -> {
                return requireContext().getDrawable(R.drawable.img_habit)
            }
            "애착" -> {
                return requireContext().getDrawable(R.drawable.img_attach)
            }
            "양육 환경과 태도" -> {
                return requireContext().getDrawable(R.drawable.img_environment)
            }
            "울음" -> {
                return requireContext().getDrawable(R.drawable.img_cry)
            }
            "자의식" -> {
                return requireContext().getDrawable(R.drawable.img_conscious)
            }
            "발달" -> {
                return requireContext().getDrawable(R.drawable.img_develop)
            }
            "식습관" -> {
                return requireContext().getDrawable(R.drawable.img_eat_habit)
            }
            "낯가림과 분리불안" -> {
                return requireContext().getDrawable(R.drawable.img_unfamiliar)
            }
            "고집과 떼 부리기" -> {
                return requireContext().getDrawable(R.drawable.img_stubborn)
            }
            else -> {
                return requireContext().getDrawable(R.drawable.img_cummu)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending callback and message, including the 2000 ms
        // dialog-close task, so none of them run after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Supplies the layout that the base fragment inflates; it contains the `text_top` views, the
     * `layout_text` containers and `recycle_cate`.
     */
    override fun getGetLayoutResID() = R.layout.fragment_ai_category_page
}

/*
 * Shows one quiz fetched from the server and sends the child's answer back. onCreate loads the
 * child's info and the stored quiz history, and onViewCreated starts getQuestion. getQuestion
 * requests a quiz using that history and the child's age, then fills the same RadioGroup with
 * either two O/X radio buttons or one checkbox per option. The answer button calls getAnswer once
 * quizInfo has arrived. getAnswer posts the selection, records the quiz id in the history and asks
 * MainActivity to show the answer screen. Both requests are held in compositeDisposable until
 * onPause.
 */
package com.lanvitro.babymentalv2.quiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.data.quiz.QuizInfo
import com.lanvitro.babymentalv2.main.MainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class QuizMainFragment : WBaseFrag() {
    private lateinit var mInflater: LayoutInflater
    override fun getGetLayoutResID(): Int = R.layout.fragment_quiz_main
    /**
     * Cleared in onPause, so a response that arrives after the pause never reaches its callback.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Stays empty until an O/X choice is made; then it holds the chosen button's position as a
     * string.
     */
    private var oxAnswer = ""
    /**
     * Option numbers of the checked boxes, in the order they were checked.
     */
    private var answerList = arrayListOf<String>()
    private lateinit var quizInfo: QuizInfo
    private lateinit var kidsInfo: ModelKidsInfo
    private lateinit var quizHistory: QuizHistory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        kidsInfo = KidsCreator(requireContext()).geKidsInfo()
        quizHistory = QuizHistory(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }
        getQuestion()
    }

    private fun getQuestion() {
        ApiHelper.getInstance()!!.provideDirectService.getQuizList(
            hashMapOf<String, Any>().apply {
                put("history", quizHistory.getQuizHistory())
                put("age", kidsInfo.childBirth.toInt())
            }
        ).apply {
            compositeDisposable.add(
                subscribeOn(Schedulers.computation()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // On a null body only a toast is shown and quizInfo stays uninitialized, so
                    // the answer button's guard ignores taps.
                    if (it.body() != null) {
                        quizInfo = it.body()!!
                        requireView().findViewById<TextView>(R.id.text_title).text =
                            quizInfo.title.trim()
                        // Any type other than "ox" is built as a checkbox list.
                        if (quizInfo.type == "ox") {
                            setOxQuestion()
                        } else {
                            setExQuestion()
                        }
                    } else {
                        toast("서버로부터 잘못된 값을 받아왔어요")
                    }
                }, {
                    toast("서버와의 통신에 이상이 발생하였습니다")
                })
            )
        }
        requireView().findViewById<Button>(R.id.btn_answer).setOnClickListener {
            // Nothing to answer until the quiz has arrived.
            if (!::quizInfo.isInitialized) return@setOnClickListener
            // Disabled after the first tap so the answer is posted only once; it is not enabled
            // again, and on failure the screen is left.
            it.isClickable = false
            getAnswer()
        }
    }

    private fun setOxQuestion() {
        (mInflater.inflate(
            R.layout.radio_button_daily_check,
            requireView().findViewById(R.id.radio_group),
            false
        ) as RadioButton).apply {
            text = "O"
            requireView().findViewById<RadioGroup>(R.id.radio_group).addView(this)
        }
        (mInflater.inflate(
            R.layout.radio_button_daily_check,
            requireView().findViewById(R.id.radio_group),
            false
        ) as RadioButton).apply {
            text = "X"
            requireView().findViewById<RadioGroup>(R.id.radio_group).addView(this)
        }
        requireView().findViewById<RadioGroup>(R.id.radio_group)
            .setOnCheckedChangeListener { group, checkedId ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                // The position among the group's children plus one. If the group holds only these
                // two buttons, O (added first) gives "1" and X gives "2".
                val radioId = group.indexOfChild(radioButton)
                oxAnswer = (radioId + 1).toString()
            }
    }

    private fun setExQuestion() {
        quizInfo.data.forEach {
            // each entry is "<number>@@<description>"
            val seqSplit = it.split("@@")
            val quizNum = seqSplit[0]
            val quizDesc = seqSplit[1].trim()
            // An option with a blank description gets no checkbox, so its number can never be
            // selected.
            if (quizDesc.isBlank()) {
                //no- op
            } else {
                (mInflater.inflate(
                    R.layout.checkbox_daily_check,
                    requireView().findViewById<RadioGroup>(R.id.radio_group),
                    false
                ) as CheckBox).apply {
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            answerList.add(quizNum)
                        } else {
                            // Removes only the first matching number, undoing the add made when
                            // the box was checked.
                            answerList.remove(quizNum)
                        }
                    }
                    text = quizDesc
                    requireView().findViewById<RadioGroup>(R.id.radio_group).addView(this)
                }
            }
        }
    }

    private fun getAnswer() {
        ApiHelper.getInstance()!!.provideDirectService.getAnswerList(
            hashMapOf<String, Any>().apply {
                put("quiz_id", quizInfo.id)
                put("age", kidsInfo.childBirth.toInt())
                put("history", quizHistory.getQuizHistory())
                if (quizInfo.type == "ox") {
                    put("select", oxAnswer)
                } else {
                    var selectAnswer = ""
                    // Joins the numbers as strings in sorted order, so checking "3" and then "1"
                    // sends "13". The sort is by text, so "10" comes before "2".
                    answerList.sorted().forEach { selectAnswer += it }
                    put("select", selectAnswer)
                }
            }
        ).apply {
            compositeDisposable.add(
                subscribeOn(Schedulers.computation()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // History is updated only after a successful answer, so a failed submit leaves
                    // this quiz out of later requests.
                    quizHistory.addQuizHistory(quizInfo.id.toInt())

                    (requireActivity() as MainActivity).navController.popBackStack()
                    (requireActivity() as MainActivity).showService(
                        Bundle().apply {
                            putInt("id", R.id.nav_quiz_answer)
                            // A null response body makes this throw.
                            putParcelable("quizAnswer", it.body()!!)
                            putParcelable("quizInfo", quizInfo)
                            if (quizInfo.type == "ox") {
                                putString("selectAnswer", oxAnswer)
                            } else {
                                // Passed in check order, not in the sorted order that was sent.
                                putStringArrayList("selectAnswer", answerList)
                            }
                        }
                    )
                }, {
                    toast("서버와의 연결에 문제가 발생하였습니다")
                    // Leaves the quiz screen after the failure toast, since the answer button
                    // stays disabled.
                    requireActivity().onBackPressed()
                })
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // clear disposes pending requests but keeps the container usable, so a later getQuestion
        // can still add to it.
        compositeDisposable.clear()
    }
}

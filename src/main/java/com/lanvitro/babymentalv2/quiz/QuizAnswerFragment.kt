/*
 * Shows the result screen for one answered quiz question. onCreate reads the question, the graded
 * answer and the user's choice from the fragment arguments. onViewCreated then fills in the
 * verdict, the correct-answer label and the explanation, and builds one result row per option. The
 * type stored under "selectAnswer" decides the layout: a String leads to setOXList and a string
 * list leads to setAnswerList. Both row builders mark each option right or wrong from
 * quizAnswer.answer. Both buttons leave through the activity's back handling.
 */
package com.lanvitro.babymentalv2.quiz

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.quiz.QuizAnswer
import com.lanvitro.babymentalv2.data.quiz.QuizInfo

class QuizAnswerFragment : WBaseFrag() {
    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_quiz_answer
    }

    private lateinit var quizInfo: QuizInfo
    private lateinit var quizAnswer: QuizAnswer
    private var answerList: ArrayList<String>? = null
    private var oxAnswer: String? = null
    private lateinit var mInflater: LayoutInflater
    private lateinit var quizHistory: QuizHistory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        quizHistory = QuizHistory(requireContext())
        // Both parcelables are required, so missing arguments throw here before any view is built.
        quizInfo = requireArguments().getParcelable("quizInfo")!!
        quizAnswer = requireArguments().getParcelable("quizAnswer")!!
        // A Bundle getter returns null or the default when the stored value has another type. So
        // at most one of oxAnswer and answerList is non-null, depending on whether "selectAnswer"
        // was put as a String or as a string list.
        oxAnswer = requireArguments().getString("selectAnswer", null)
        answerList = requireArguments().getStringArrayList("selectAnswer")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // 정답 결과
        if (quizAnswer.result == "success") {
            requireView().findViewById<ImageView>(R.id.img_answer_result).setImageResource(R.drawable.img_quiz_correct)
            requireView().findViewById<TextView>(R.id.text_answer_result).text = "정답입니다!"
            requireView().findViewById<TextView>(R.id.text_answer_result).setTextColor(requireContext().getColor(R.color.colorPrimary))
        } else {
            // Any result other than exactly "success", including an empty one, gets the
            // wrong-answer image, text and red color.
            requireView().findViewById<ImageView>(R.id.img_answer_result).setImageResource(R.drawable.img_quiz_wrong)
            requireView().findViewById<TextView>(R.id.text_answer_result).text = "오답입니다"
            requireView().findViewById<TextView>(R.id.text_answer_result).setTextColor(requireContext().getColor(R.color.negativeRed))
        }

        // 정답: an O/X quiz answered without a pick still has an (empty) oxAnswer
        if (oxAnswer != null) {
            // Only "1" is shown as O; every other value is shown as X.
            if (quizAnswer.answer == "1") {
                requireView().findViewById<TextView>(R.id.text_quiz).text = "정답은 O"
            } else {
                requireView().findViewById<TextView>(R.id.text_quiz).text = "정답은 X"
            }
        } else {
            var answerText = ""
            // The answer is spelled out one character at a time, each followed by a space, so "24"
            // becomes "2 4 ".
            val answerChar = quizAnswer.answer.toCharArray()
            for (char in answerChar) {
                answerText += "$char "
            }
            requireView().findViewById<TextView>(R.id.text_quiz).text = "정답은 $answerText"
        }

        // 해설
        if (!quizAnswer.tip.contains("None")) {
            // A tip that contains "None" anywhere leaves the layout's own text in place; otherwise
            // the trimmed tip is shown.
            requireView().findViewById<TextView>(R.id.text_answer).text = quizAnswer.tip.trim()
        }

        if (oxAnswer != null) {
            setOXList()
        } else {
            setAnswerList()
        }


        requireView().findViewById<Button>(R.id.btn_finish).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun setOXList() {
        // O
        val item_o = mInflater.inflate(
            R.layout.item_quiz_answer_result,
            requireView().findViewById<LinearLayout>(R.id.layout_list),
            false
        ) as ConstraintLayout
        // The O row is correct when the numeric answer is 1, and the X row is correct when it is
        // 2. An empty oxAnswer matches neither "1" nor "2", so neither row is tinted.
        if (quizAnswer.answer.toInt() == 1) {
            item_o.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_correct)
            if (oxAnswer == "1") item_o.backgroundTintList =
                ColorStateList.valueOf(requireContext().getColor(R.color.colorPrimaryLight))
        } else {
            item_o.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_wrong)
            if (oxAnswer == "1") item_o.backgroundTintList =
                ColorStateList.valueOf(requireContext().getColor(R.color.negativeRedLight))
        }

        item_o.findViewById<TextView>(R.id.text_answer).text = "O"
        // The row is inflated with attachToRoot false, which lets the parent supply the layout
        // params without attaching the row. addView attaches it, so O always comes before X.
        requireView().findViewById<LinearLayout>(R.id.layout_list).addView(item_o)


        // X
        val item_x = mInflater.inflate(
            R.layout.item_quiz_answer_result,
            requireView().findViewById<LinearLayout>(R.id.layout_list),
            false
        ) as ConstraintLayout

        if (quizAnswer.answer.toInt() == 2) {
            item_x.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_correct)
            if (oxAnswer == "2") item_x.backgroundTintList =
                ColorStateList.valueOf(requireContext().getColor(R.color.colorPrimaryLight))
        } else {
            item_x.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_wrong)
            if (oxAnswer == "2") item_x.backgroundTintList =
                ColorStateList.valueOf(requireContext().getColor(R.color.negativeRedLight))
        }

        item_x.findViewById<TextView>(R.id.text_answer).text = "X"
        requireView().findViewById<LinearLayout>(R.id.layout_list).addView(item_x)

    }

    private fun setAnswerList() {
        for (i in 0 until quizInfo.data.size) {
            val item = mInflater.inflate(
                R.layout.item_quiz_answer_result,
                requireView().findViewById<LinearLayout>(R.id.layout_list),
                false
            ) as ConstraintLayout

            // i is zero-based, while the answer uses 1-based option digits. Row i is correct when
            // the digit i+1 appears anywhere in the answer, so "13" marks the first and third
            // rows.
            if (quizAnswer.answer.contains((i + 1).toString())) {
                item.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_correct)
                // This is reached only when oxAnswer is null, so "selectAnswer" must hold a
                // string list here or this throws. Only options the user picked get a tint: light
                // primary if right, light red if wrong.
                if (answerList!!.contains((i + 1).toString())) item.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.colorPrimaryLight))
            } else {
                item.findViewById<ImageView>(R.id.img_answer).setImageResource(R.drawable.icon_answer_wrong)
                if (answerList!!.contains((i + 1).toString())) item.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.negativeRedLight))
            }

            // Only the text after the first "@@" in each option entry is shown.
            item.findViewById<TextView>(R.id.text_answer).text = quizInfo.data[i].split("@@")[1]

            requireView().findViewById<LinearLayout>(R.id.layout_list).addView(item)
        }
    }
}

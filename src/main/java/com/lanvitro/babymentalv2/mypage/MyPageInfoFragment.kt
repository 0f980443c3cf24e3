/*
 * Lets the user send a text and a reply email address to the server through sendCustomerQuestion,
 * then leaves the screen once the server accepts it. The email field is prefilled from the
 * "UserInfo" preferences. isEmailComplete is computed from that value at setup and again by
 * WTextWatcher on each edit. The save button reads that flag and builds the request map from the
 * two fields and the host's user id. It subscribes on a background scheduler, and
 * compositeDisposable tracks the call so onDestroyView can cancel a pending reply.
 */
package com.lanvitro.babymentalv2.mypage

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.HashMap
import java.util.regex.Pattern

/**
 * @Description 의견 보내기
 */

class MyPageInfoFragment : WBaseFrag() {
    val TAG: String = "MyPageInfoFragment"

    override fun getGetLayoutResID(): Int = R.layout.fragment_mypage_info

    // Cleared when the view goes, so a reply that comes after the screen is left is dropped.
    val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edit_content).clearFocus()
            requireView().findViewById<EditText>(R.id.edit_email).clearFocus()
            requireActivity().onBackPressed()
        }

        val sharedPreferences = requireContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        requireView().findViewById<EditText>(R.id.edit_email).setText(sharedPreferences.getString("email", ""))
        // The watcher is attached only after setText, so without this line the prefilled address
        // would never be checked. A missing key yields an empty string, which fails the pattern.
        isEmailComplete = checkEmail(sharedPreferences.getString("email", "")!!)

        requireView().findViewById<EditText>(R.id.edit_email).addTextChangedListener(WTextWatcher(requireContext(),requireView().findViewById<EditText>(R.id.edit_email)))

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The flag is set from the prefilled address and rechecked on every edit.
            if(isEmailComplete) {
                val map = HashMap<String, Any>()
                // Expects the host to be MainActivity with a userId already loaded.
                map["user_id"] = (activity as MainActivity).userInfo.userId!!

                map["text"] = requireView().findViewById<EditText>(R.id.edit_content).text.toString()
                map["response_email"] = requireView().findViewById<EditText>(R.id.edit_email).text.toString()

                // The request runs off the main thread, and results are observed on the main
                // thread because toast and onBackPressed touch the UI.
                compositeDisposable.add(ApiHelper.getInstance()!!
                    .provideApiService
                    .sendCustomerQuestion(map)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer<Response<Void>> { response ->
                            if (response.isSuccessful) {
                                toast("의견 감사합니다.\n최대한 빠른 답변 드리도록 노력하겠습니다!")
                                requireActivity().onBackPressed()
                            } else {
                                // A non-2xx reply and a thrown error give the same message, and
                                // the screen stays open so the user can try again.
                                toast("전송에 문제가 발생하였습니다. 잠시 후에 다시 시도해주세요.")
                            }
                        },
                        Consumer<Throwable> {
                            toast("전송에 문제가 발생하였습니다. 잠시 후에 다시 시도해주세요.")
                        }
                    ))
            }else{
                toast("이메일 주소를 입력해주세요")
            }
        }

    }

    /**
     * Starts true but is overwritten in onViewCreated before the button can be tapped.
     */
    var isEmailComplete: Boolean = true
    private fun checkEmail(email: String): Boolean {
        val pattern: Pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
        return pattern.matcher(email).matches()
    }

    inner class WTextWatcher(var context: Context,var view:View) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field itself rather than s and recomputes the flag on every change, so
            // emptying the field makes save show the email prompt instead of sending.
            isEmailComplete = checkEmail(requireView().findViewById<EditText>(R.id.edit_email).text.toString())
        }

    }


    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Using clear rather than dispose keeps the container usable if this fragment instance
        // builds a new view, such as when it is returned to from the back stack.
        compositeDisposable.clear()
    }
}

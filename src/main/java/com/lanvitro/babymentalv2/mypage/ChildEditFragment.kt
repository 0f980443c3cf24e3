/*
 * Edits one child's profile. onViewCreated wires the form, then getChildInfo loads the user's
 * children from the server, picks the matching child and fills the form into childInfo, a working
 * model that the field listeners keep changing. Three completeness flags gate the save button,
 * which either hands off to presenter.uploadProfile() when a picture was chosen or sends
 * sendChildInfo's update request. The same screen can make the child the main child, which is
 * stored in ChildPreferenceHelper and KidsCreator, or delete it. Requests live in two disposables:
 * the save is cleared in onPause, and the others are cleared when the view is destroyed.
 */
package com.lanvitro.babymentalv2.mypage

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.ProfileImageFragment
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.util.ChildUtil
import com.lanvitro.babymentalv2.util.WLog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

import kotlinx.android.synthetic.main.fragment_child_edit.*

class ChildEditFragment : WBaseFrag(), RadioGroup.OnCheckedChangeListener {

    // Log tag for the WLog calls in the date listener, setProfile and onPause.
    val TAG = "ChildEditFragment"

    // Built once in initDatePicker. Its show() is wired only after the child loads, so tapping the
    // birth field before the load finishes does nothing.
    lateinit var datePicker: DatePickerDialog // 생년월일 picker


    // True once the free-text relation field gains focus, and reset by hideEditRelation. It gates
    // the relation watcher so that emptying the field marks the relation incomplete only while the
    // user is typing their own relation.
    var isEditRelation = false

    // Holds only the save request. It is cleared in onPause, so a save reply arriving after the
    // screen pauses is dropped.
    val compositeDisposable = CompositeDisposable()

    // Cleared when the view goes: the child list, the main-child choice and the delete answered
    // after the screen is left are dropped.
    val viewDisposable = CompositeDisposable()

    // All three flags start true because the form edits an existing child. Only the name watcher
    // and the relation handlers change them; isBirthComplete keeps its initial value in this
    // class.
    var isNameComplete: Boolean = true
    var isBirthComplete: Boolean = true
    var isRelationComplete: Boolean = true

    // The working model that the form edits. It is assigned in getChildInfo's success path, and
    // the gender, relation and date handlers, delete and sendChildInfo all write to or read from
    // it.
    lateinit var childInfo: ModelKidsInfo
    // Copy taken after the form is filled. It stays null until the load succeeds, and the
    // main-child button ignores taps while it is null.
    var originChildInfo: ModelKidsInfo? = null

    // Created in onCreate with this fragment; here it is used only for uploadProfile().
    lateinit var presenter: ChildEditPresenter

    // Set by setProfile once a picture is chosen. While it is non-null, the save button calls the
    // presenter instead of sendChildInfo.
    var profileFile: File? = null
    // Path delivered by the ProfileImageFragment callback and loaded by setProfile.
    var selectedFileName: String = ""

    // Seeds the picker with today's date when the picker is built, and is then set to each
    // accepted date. The dialog is built once, so later changes here do not reach it.
    var calendar = Calendar.getInstance()

    // Layout id handed to WBaseFrag.
    override fun getGetLayoutResID() = R.layout.fragment_child_edit


    // The presenter is created here, not in onViewCreated, so one instance lasts as long as the
    // fragment.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ChildEditPresenter(this)
    }


    // Listeners are installed before getChildInfo runs. That way the setText, check and toggle
    // calls made while loading fire them: fields are marked complete and gender and relation are
    // written into childInfo.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 when the key is absent.
        val childId = requireArguments().getInt("childId")

        // The back arrow behaves like the system back press.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        //        editText valueListener
//        name
        requireView().findViewById<EditText>(R.id.edit_name).addTextChangedListener(object: TextWatcher {
            // Any non-empty text counts as a name, so "  " (two spaces) makes isNameComplete true.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    isNameComplete = true
                    requireView().findViewById<TextView>(R.id.text_name).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                }
                else {
                    isNameComplete = false
                    requireView().findViewById<TextView>(R.id.text_name).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_boxline))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // relation
        requireView().findViewById<EditText>(R.id.edit_relation).addTextChangedListener(object: TextWatcher {
            // Empty text makes the relation incomplete only while isEditRelation is set. Clearing
            // the field after a checkbox is picked leaves the flag true.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    isRelationComplete = true
                    requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                }
                else if(isEditRelation) {
                    isRelationComplete = false
                    requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_boxline))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


//        gender
        requireView().findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener(this)

//        relation view
        requireView().findViewById<AppCompatCheckBox>(R.id.check11).setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked) {
                // Checking one box writes its relation string and unchecks the other three, so the
                // four boxes act as a single choice. The unchecked boxes fire their listeners with
                // false, and those do nothing. hideEditRelation then empties the typed relation.
                childInfo.relation = "엄마"
                requireView().findViewById<AppCompatCheckBox>(R.id.check12).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check13).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check14).isChecked = false

                isRelationComplete = true
                requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                hideEditRelation()
            }
        }
        // Same single-choice pattern as the first box, writing "아빠".
        requireView().findViewById<AppCompatCheckBox>(R.id.check12).setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked) {
                childInfo.relation = "아빠"
                requireView().findViewById<AppCompatCheckBox>(R.id.check11).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check13).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check14).isChecked = false

                isRelationComplete = true
                requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                hideEditRelation()
            }
        }
        // Same pattern again, writing "할머니".
        requireView().findViewById<AppCompatCheckBox>(R.id.check13).setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked) {
                childInfo.relation = "할머니"
                requireView().findViewById<AppCompatCheckBox>(R.id.check11).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check12).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check14).isChecked = false

                isRelationComplete = true
                requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                hideEditRelation()
            }
        }
        // Same pattern again, writing "할아버지".
        requireView().findViewById<AppCompatCheckBox>(R.id.check14).setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked) {
                childInfo.relation = "할아버지"
                requireView().findViewById<AppCompatCheckBox>(R.id.check11).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check12).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check13).isChecked = false

                isRelationComplete = true
                requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                hideEditRelation()
            }
        }
        // Focusing the free-text field unchecks all four boxes and marks the relation incomplete
        // until text is typed. childInfo.relation keeps the last box's value, but sendChildInfo
        // replaces it with non-empty typed text.
        requireView().findViewById<EditText>(R.id.edit_relation).setOnFocusChangeListener{ _, isFocusing ->
            if(isFocusing) {
                requireView().findViewById<AppCompatCheckBox>(R.id.check11).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check12).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check13).isChecked = false
                requireView().findViewById<AppCompatCheckBox>(R.id.check14).isChecked = false

                isRelationComplete = false
                isEditRelation = true
                requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_boxline))
            }
        }

//        profile image
        requireView().findViewById<CircleImageView>(R.id.img_profile).setOnClickListener{
            // The callback stores the chosen path and calls setProfile. Because setProfile makes
            // profileFile non-null, the next save goes through the presenter.
            val profileImageFragment = ProfileImageFragment {
                selectedFileName = it
                setProfile()
            }
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_root, profileImageFragment)
                .commit()
        }

        //            확인 액션
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
//            업로드할 프로필 이미지 존재시,

            if(profileFile != null) {
                // With a picture chosen, this branch does not consult the completeness flags.
                presenter.uploadProfile()
            }
            else {
                if (isNameComplete && isBirthComplete && isRelationComplete)
                    sendChildInfo()
                else {
                    // Reports only the first missing field, in the order name, birth, relation.
                    // For example, if both name and relation are incomplete, only "아이 이름" is
                    // named.
                    val item = when {
                        !isNameComplete -> "아이 이름"
                        !isBirthComplete -> "생년월일"
                        !isRelationComplete -> "아이와의 관계"
                        else -> ""
                    }
                    toast("$item 항목을 채워주세요")
                }
            }
        }


        //        set main child view
        if(ChildPreferenceHelper.getMainChildId() == childId) {
            // Compares against the childId argument rather than loaded data, so the star is
            // highlighted before the load finishes.
            this.text_set_main.setTextColor(requireContext().getColor(R.color.colorPrimary))
            this.img_set_main.setImageResource(R.drawable.img_child_star)
            this.img_set_main.imageTintList = requireContext().getColorStateList(R.color.colorPrimary)
        }

//        대표 아이 설정 클릭리스너
        this.layout_set_main.setOnClickListener {
            // A request is sent only when this child is not already the stored main child;
            // otherwise a toast says so.
            if(originChildInfo != null) {
                if(ChildPreferenceHelper.getMainChildId() != originChildInfo!!.childId) {
                    viewDisposable.add(ApiHelper.getInstance()!!.provideApiService.setMainChild(hashMapOf(
                        "child_id" to originChildInfo!!.childId,
                        "user_id" to UserPreferenceHelper.getUserId()
                    ))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Only a successful reply updates the star, the stored main id and the
                            // KidsCreator info. A non-success reply or an error only shows a
                            // toast.
                            if(it.isSuccessful) {
                                this.text_set_main.setTextColor(requireContext().getColor(R.color.colorPrimary))
                                this.img_set_main.setImageResource(R.drawable.img_child_star)
                                this.img_set_main.imageTintList = requireContext().getColorStateList(R.color.colorPrimary)
                                ChildPreferenceHelper.setMainChildId(originChildInfo!!.childId)

//                            shared pref
                                KidsCreator(requireContext()).setKidsInfo(originChildInfo!!)
                            }
                            else {
                                toast("대표 아이 설정에 실패하였습니다.")
                            }
                        }, {
                            toast("대표 아이 설정에 실패하였습니다.")
                        }))
                }
                else {
                    toast("이미 대표 아이로 설정되어 있습니다.")
                }
            }

        }

//        아이 삭제
        this.text_remove.setOnClickListener {
            // Uses childInfo.childId, so it depends on getChildInfo having assigned childInfo.
            viewDisposable.add(ApiHelper.getInstance()!!.provideApiService.deleteChild(hashMapOf(
                "child_id" to childInfo.childId,
                "user_id" to UserPreferenceHelper.getUserId()
            ))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A 2xx reply is done. Stored kids info, the main id (-1) and the database row
                    // are cleared only when the deleted child was the main one.
                    if(it.isSuccessful) {
                        if(ChildPreferenceHelper.getMainChildId() == childInfo.childId) {

//                            KP Shared
                            KidsCreator(requireContext()).removeAllKidsInfo()
                            ChildPreferenceHelper.setMainChildId(-1)

//                            DB

                            AppDatabase.getInstance(requireActivity().applicationContext)?.userDao()?.delete(childInfo.childId)

                        }
                        // Leaves the screen after any successful delete, whether or not the child
                        // was the main one.
                        requireActivity().onBackPressed()
                    }
                    else {
                        toast("삭제에 실패하였습니다. 잠시후에 다시 시도주세요.")
                    }
                }, {
                    toast("삭제에 실패하였습니다. 잠시후에 다시 시도주세요.")
                }))

        }

        getChildInfo(childId)
        initDatePicker()
    }

    // Loads every child of the user and keeps the one whose childId equals id. That child is then
    // shown in the form; without it the form cannot be used, so a failure goes back.
    private fun getChildInfo(id: Int) {
        // The request runs on the computation scheduler and the result is observed on the main
        // thread, because the success handler touches views.
        viewDisposable.add(ApiHelper.getInstance()!!.provideApiService.getKidsInfo(UserPreferenceHelper.getUserId())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The loop stops at the first child whose id matches. convertChild then
                // convertBirth produce the model whose birthFormat is shown below.
                for(tmp in it.body()!!.childs) {
                    if(id == tmp.childId) {
                        childInfo = ChildUtil.convertChild(tmp)
                        ChildUtil.convertBirth(childInfo)

                        break
                    }
                }

                // Glide shows the default baby image while loading, and also when profile is null.
                Glide.with(this)
                    .asBitmap()
                    .load(childInfo.profile)
                    .apply(RequestOptions().placeholder(R.drawable.profile_baby_default).fallback(R.drawable.profile_baby_default))
                    .into(img_profile)

                // setText fires the name watcher, so isNameComplete follows the loaded name.
                edit_name.setText(childInfo.childName)
                text_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

                // The birth field gets its click listener only here, after childInfo and
                // birthFormat exist.
                edit_birth.text = childInfo.birthFormat
                text_birth.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                edit_birth.setOnClickListener { datePicker.show() }

                // check() fires onCheckedChanged, which rewrites childInfo.gender to exactly "남"
                // or "여". A stored value containing "남" becomes "남"; any other value, including
                // empty, becomes "여".
                if(childInfo.gender.contains("남")) rgGender.check(R.id.rb21)
                else rgGender.check(R.id.rb22)
                text_gender.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))


                // The copy is taken after gender is set to "남" or "여" but before the relation
                // boxes are toggled. A toggle writes back the same relation string, so the copy
                // still matches childInfo.
                originChildInfo = childInfo.copy()

                // A known relation string ticks its box. Toggling from unchecked fires the box
                // listener, which calls hideEditRelation. Any other string goes into the free-text
                // field while isEditRelation is still false.
                when(childInfo.relation) {
                    "엄마" -> check11.toggle()
                    "아빠" -> check12.toggle()
                    "할머니" -> check13.toggle()
                    "할아버지" -> check14.toggle()
                    else -> edit_relation.setText(childInfo.relation)
                }
                text_gender.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }, {
                toast("서버와의 연결에 이상이 발생하였습니다.")
                requireActivity().onBackPressed()
            }))
    }

    private fun initDatePicker() {
        // The picker's month is zero-based, so 1 is added, and month and day are padded to two
        // digits. For example, monthOfYear 8 and dayOfMonth 5 give "09" and "05".
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth -> // 콜백 익명클래스의 메소드
            WLog.d(TAG, "year: $year month: ${monthOfYear + 1} day: $dayOfMonth")
            var monthDate = ""
            var dayDate = ""
            val monthTmp = monthOfYear + 1

            if (monthTmp < 10) {
                monthDate = "0$monthTmp"
            } else monthDate = monthTmp.toString();


            if (dayOfMonth < 10) {
                dayDate = "0$dayOfMonth";
            } else {
                dayDate = dayOfMonth.toString()
            }

            val date = "$year-$monthDate-$dayDate"

            // Only a date that passes checkingAge is shown and written into both childBirth and
            // birthFormat. Otherwise the warning popup appears and nothing changes.
            if (checkingAge(date)) {
                requireView().findViewById<TextView>(R.id.edit_birth).setText(date)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, monthOfYear)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                childInfo.childBirth = date
                childInfo.birthFormat = date
            } else { // 선택된 날짜가 0~36개월 범위를 벗어난 경우
                createPopup()
            }
        }
        // The initial date is read from calendar at build time, which is today.
        datePicker = DatePickerDialog(requireContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

    }

    // Parses the "yyyy-MM-dd" string in the default time zone and subtracts it from now. The
    // difference in milliseconds is divided by the length of 30 days, and integer division
    // truncates it. For example, 100 days old gives 3 (accepted), 1100 days gives 36 (accepted)
    // and 1110 days gives 37 (rejected).
    private fun checkingAge(age: String): Boolean {
        val startCal = GregorianCalendar()
        val sdFormat = SimpleDateFormat("yyyy-MM-dd");
        startCal.setTime(sdFormat.parse(age))
        val endCal = GregorianCalendar()
        endCal.setTime(Calendar.getInstance().getTime())
        val before = (endCal.time.time - startCal.time.time) / (1000L * 60 * 60 * 24 * 30) // 30일 = 한달

        // The range 0..36 is inclusive. A date over 30 days ahead gives a negative count, so it is
        // rejected (nearer ones truncate to 0). Anything from 37 thirty-day blocks upward is
        // rejected too.
        if(before in (0..36)) return true;
        else return false;
    }

    // The popup is sized to the root layout's current width and height and shown at the top. Only
    // its OK button dismisses it.
    fun createPopup() {
        val popupView = layoutInflater.inflate(R.layout.popup_addbaby_warning, null);
        val root = requireView().findViewById<ConstraintLayout>(R.id.root)
        // 가로 길이
        val width = root.width;
        // 높이
        val height = root.height;
        // 팝업
        val popupWindow = PopupWindow(popupView, width, height);

        // 확인
        popupView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
            popupWindow.dismiss();
        }

        popupWindow.animationStyle = R.style.DialogFadeAnimation
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);
    }

    // The name always comes from the field. The relation comes from the free-text field only when
    // it is non-empty; otherwise the value written by the checkboxes is kept.
    fun sendChildInfo() {
        childInfo.childName = edit_name.text.toString()
        if(edit_relation.text.toString() != "") childInfo.relation  = edit_relation.text.toString()

        // convertBirth runs again so that birthFormat is fresh before it is put into the request.
        ChildUtil.convertBirth(childInfo)

        val request: HashMap<String, Any?> = hashMapOf(
            "user_id" to UserPreferenceHelper.getUserId(),
            "child_id" to childInfo.childId,
            "child_name" to childInfo.childName,
            "child_birth" to childInfo.birthFormat,
            "child_gender" to childInfo.gender,
            "relation" to childInfo.relation
        )

        // Tracked in compositeDisposable, so the request is dropped if the screen pauses before
        // the reply arrives.
        compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.updateChildInfo(request)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The stored KidsCreator info is refreshed only when the edited child is the main
                // child. A failure leaves the user on the form with a toast.
                if(it.isSuccessful) {
                    if(childInfo.childId == ChildPreferenceHelper.getMainChildId()) {
                        KidsCreator(requireContext()).setKidsInfo(childInfo)
                    }
                    toast("저장이 완료되었습니다")
                    requireActivity().onBackPressed()
                }
                else {
                    toast("저장에 실패하였습니다. 잠시후에 다시 시도주세요.")
                }
            },{
                toast("저장에 실패하였습니다. 잠시후에 다시 시도주세요.")
            }))
    }

    /**
     * RadioGroup.OnCheckedChangeListener
     */
    override fun onCheckedChanged(group: RadioGroup?, checkInt: Int) {
        // Only the two gender buttons write a value; any other id leaves gender unchanged.
        when (checkInt) {
            R.id.rb21 -> {
                childInfo.gender = "남"
            }
            R.id.rb22 -> {
                childInfo.gender = "여"
            }
        }
    }


    // isEditRelation is reset before setText(""), so the relation watcher's else-if is skipped and
    // the checkbox's completeness stays true. Focus is then cleared and the keyboard hidden.
    private fun hideEditRelation() {
        isEditRelation = false
        requireView().findViewById<EditText>(R.id.edit_relation).setText("")
        requireView().findViewById<TextView>(R.id.text_relation).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        requireView().findViewById<EditText>(R.id.edit_relation).clearFocus();
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.edit_relation).windowToken, 0)
    }

    // Called from the ProfileImageFragment callback with selectedFileName already set.
    internal fun setProfile() {
//        프로필 이미지 세팅
        Glide.with(this)
            .asBitmap()
            .load(selectedFileName)
            .into(img_profile)
        // File only wraps the path; it does not check that the file exists.
        profileFile = File(selectedFileName)

        WLog.d(TAG, "${profileFile!!.path}, ${selectedFileName}")

    }

    // Clears the pending save and takes focus off both text fields.
    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")

        compositeDisposable.clear()
        requireView().findViewById<EditText>(R.id.edit_name).clearFocus()
        requireView().findViewById<EditText>(R.id.edit_relation).clearFocus()
    }

    // clear() disposes the pending load, main-child and delete requests but leaves the container
    // usable, so a recreated view can add to it again.
    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposable.clear()
    }

}

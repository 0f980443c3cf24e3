/*
 * Collects a child's name, birth date, gender and relation, and sends them as an AddBabyReq
 * through the view model passed to `with`. The text watchers and radio listeners store gender and
 * relation in `childInfo`, recolor each label, and call `activateBtn`, which keeps save disabled
 * until all four values are present. The date picker formats the chosen date as yyyy-MM-dd and
 * accepts it only if `checkingAge` passes. Save runs that age check again and shows the warning
 * popup on failure. The host activity must be AddBabyActivity, because the code casts `activity`
 * to it in several places.
 */
package com.lanvitro.babymentalv2.main.ui.babyinfo

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.ProfileImageFragment
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.PFragment
import com.lanvitro.babymentalv2.data.kids.AddBabyReq
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WLog

import kotlinx.android.synthetic.main.fragment_addbaby.*
import kotlinx.android.synthetic.main.popup_addbaby_warning.view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The class also serves as the checked-change listener for `rgRelationship`, so `onCheckedChanged`
 * below handles the relation radio buttons.
 */
class AddBabyFragment : PFragment(), RadioGroup.OnCheckedChangeListener {
	private val TAG = "AddBabyFragment"
	private var model: AddBabyViewModel? = null
	lateinit var datePicker: DatePickerDialog
	private lateinit var childInfo: ModelKidsInfo

	var calendar = Calendar.getInstance()
	var profileFile: File? = null
	
	/**
	 * Time of the last back press on a first add; starting at 0 means the first press always shows
	 * the exit toast.
	 */
	private var mExitTime = (0L)
	
	companion object {
		// The model must be supplied here, because the save handler dereferences `model` with
		// `!!`.
		fun with(model: AddBabyViewModel): AddBabyFragment {
			val frag = AddBabyFragment()
			frag.setCallback(model)
			return frag
		}
	}
	
	override fun abCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
		return LayoutInflater.from(context).inflate(R.layout.fragment_addbaby, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		img_back.setOnClickListener {
			// On a first add, back must be pressed twice within 1500 ms. For example, presses at t
			// and t+1000 trigger skip, while a second press at t+2000 only shows the toast again
			// and restarts the window.
			if ((activity as AddBabyActivity).isFirstAdd) {
				if ((System.currentTimeMillis() - mExitTime) > 1500) {
					Toast.makeText(context, resources.getString(R.string.msg_exit_message), Toast.LENGTH_SHORT).show()
					mExitTime = System.currentTimeMillis()
				} else {
					// The second press reuses the skip handler, so back on a first add behaves the
					// same as skip.
					text_skip.performClick()
				}
			} else
				requireActivity().finish()
		}
		if ((activity as AddBabyActivity).isFirstAdd.not()) text_skip.visibility = View.GONE
		text_skip.setOnClickListener {
			// Stores -1 as the main child id before opening MainActivity and closing this screen.
			ChildPreferenceHelper.setMainChildId(-1)
			
			startActivity(Intent(requireActivity(), MainActivity::class.java))
			requireActivity().finish()
		}
		
		img_profile.setOnClickListener {
			// Replaces `fragment_root` with a ProfileImageFragment, whose callback loads the
			// chosen file into `img_profile` and keeps it in `profileFile`.
			requireActivity()
					.supportFragmentManager
					.beginTransaction()
					.replace(R.id.fragment_root, ProfileImageFragment { fileName ->
						Glide.with(this)
								.asBitmap()
								.load(fileName)
								.into(img_profile)
						profileFile = File(fileName)
						WLog.d(TAG, profileFile?.path)
					})
					.commit()
		}
		initView()
	}
	
	private fun initView() {
		// A fresh model is created here to hold the gender, relation and birth format picked on
		// this screen.
		childInfo = ModelKidsInfo()
		edit_name.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(p0: Editable?) {
				// An empty field turns its label gray and a filled one turns it primary color;
				// `activateBtn` runs after every edit so the save state follows.
				if (p0 == null || p0.isEmpty()) {
					text_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray707070))
				} else {
					text_name.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
				}
				activateBtn()
			}
			
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
			
			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
		})
		
		// Must run before the click listener below, since `datePicker` is lateinit and `show` on
		// an uninitialized picker throws.
		initDatePicker()
		edit_birth.setOnClickListener {
			datePicker.show()
			
		}
		edit_birth.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(p0: Editable?) {
				if (p0 == null || p0.isEmpty()) {
					text_birth.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray707070))
				} else {
					text_birth.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
				}
				activateBtn()
			}
			
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
			
			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
		})
		
		rgGender.setOnCheckedChangeListener { group, checkedId ->
			text_gender.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
			when (checkedId) {
				R.id.rb21 -> {
					childInfo.gender = "남"
				}
				R.id.rb22 -> {
					childInfo.gender = "여"
				}
			}
			activateBtn()
		}
		
		rgRelationship.setOnCheckedChangeListener(this)
		// Focusing the typed-relation field clears the radio selection with the listener detached,
		// so `onCheckedChanged` does not fire and take focus back. Emptying the text then runs the
		// watcher, which resets `relation` and disables save.
		edit_relation.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
			WLog.d("Focus change $b")
			if (b) {
				rgRelationship.setOnCheckedChangeListener(null)
				rgRelationship.clearCheck()
				rgRelationship.setOnCheckedChangeListener(this)
				edit_relation.setText("")
			}
		}
		
		
		edit_relation.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(p0: Editable?) {
				WLog.d("Focus change TextChange")
				if (p0.isNullOrEmpty()) {
					text_relation.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray707070))
				} else {
					text_relation.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
				}
				
				// Typed text overwrites any relation set earlier by a radio button.
				childInfo.relation = p0.toString()
				
				activateBtn()
			}
			
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
			
			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
		})
		
		btn_save.setOnClickListener {
			// Age is checked again at save time, because the rule depends on the current date.
			if (checkingAge(edit_birth.text.toString()))
				// Name is trimmed, and the birth date is sent exactly as displayed; `userId` must
				// be non-null on the activity's `userInfo`.
				model!!.addBaby(
						AddBabyReq(
								(activity as AddBabyActivity).userInfo.userId!!,
								edit_name.text.trim().toString(),
								edit_birth.text.toString(),
								childInfo.gender,
								childInfo.relation
						)
				)
			else
				createPopup()
		}
	}
	
	private fun initDatePicker() {
		
		val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
			
			WLog.d(TAG, "year: $year month: ${month + 1} day: $dayOfMonth")
			// Builds a zero-padded yyyy-MM-dd string from the 0-based month; for example, month 2
			// and day 5 give "-03-05".
			var date = "$year-"
			if (month < 9) date += "0" + (month + 1) + "-"

			else date += "${month + 1}-"
			
			if (dayOfMonth < 10) date += "0$dayOfMonth"
			else date += "$dayOfMonth"
			
			// Only an accepted date updates the field, `calendar` and `birthFormat`; a rejected
			// one leaves them unchanged and shows the popup.
			if (checkingAge(date)) {
				edit_birth.text = date
				
				calendar.set(Calendar.YEAR, year)
				calendar.set(Calendar.MONTH, month)
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
				childInfo.birthFormat = date
			} else {
				createPopup()
			}
		}
		
		
		// The picker opens on the date held in `calendar` when it is created, which is the current
		// date.
		datePicker = DatePickerDialog(requireContext(), listener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH))
		
	}
	
	/**
	 * Counts the months since `age` as 30-day blocks, using integer division, and accepts 0
	 * through 36 inclusive. For example, 1100 days gives 36 and passes, while 1110 days gives 37
	 * and fails. An unparsable string makes `parse` throw a ParseException.
	 */
	private fun checkingAge(age : String): Boolean {
		val first = GregorianCalendar()
		first.time = SimpleDateFormat("yyyy-MM-dd").parse(age)
		
		val second = GregorianCalendar()
		second.time = Calendar.getInstance().time
		
		// 86400 × 1000 × 30 = 2,592,000,000 ms, the length of one 30-day block.
		val modMon = (second.time.time - first.time.time) / (86400L * 1000 * 30)
		if (0 <= modMon && 36 >= modMon) {
			return true
		} else {
			return false
		}
	}
	
	private fun createPopup() {
		val popupView = layoutInflater.inflate(R.layout.popup_addbaby_warning, null)
		// The popup takes the size of `root` and is shown at the top, covering the form until its
		// okay button dismisses it.
		val width = root.width
		val height = root.height
		val popUp = PopupWindow(popupView, width, height)
		
		popupView.btn_okay.setOnClickListener {
			popUp.dismiss()
		}
		
		popUp.animationStyle = R.style.DialogFadeAnimation
		popUp.showAtLocation(popupView, Gravity.TOP, 0, 0)
	}
	
	/**
	 * Picking a radio relation clears focus from the typed field and hides the keyboard.
	 */
	private fun hideEditRelation() {
		edit_relation.clearFocus()
		val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		imm.hideSoftInputFromWindow(edit_relation.windowToken, 0)
	}
	
	/**
	 * Each of the four radio ids sets a fixed relation label; any other id, such as -1 from
	 * `clearCheck`, leaves `relation` unchanged.
	 */
	override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
		hideEditRelation()
		text_relation.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
		when (p1) {
			R.id.rbR11 -> {
				childInfo.relation = "엄마"
			}
			R.id.rbR12 -> {
				childInfo.relation = "아빠"
			}
			R.id.rbR13 -> {
				childInfo.relation = "할머니"
			}
			R.id.rbR14 -> {
				childInfo.relation = "할아버지"
			}
		}
		activateBtn()
	}
	
	/**
	 * Save is enabled only when name and birth text are non-empty, a gender is checked and a
	 * relation is set.
	 */
	private fun activateBtn() {
		btn_save.isEnabled =
				(!edit_name.text.isNullOrEmpty() &&
						!edit_birth.text.isNullOrEmpty() &&
						rgGender.checkedRadioButtonId != -1 &&
						!childInfo.relation.isNullOrEmpty())
	}
	/**
	 * 뷰 태그 없는곳 눌렀을시 뷰 포쿠스 해제해 키보드 내리기
	 */
	fun clearEditFocus(rawX: Int, rawY: Int) {
		// Handles at most one field per call. The raw screen coordinates are tested against the
		// field's global visible rect, and a touch outside it clears focus and hides the keyboard.
		if (edit_name.isFocused) {
			val outRect = Rect()
			edit_name.getGlobalVisibleRect(outRect)
			if (!outRect.contains(rawX, rawY)) {
				edit_name.clearFocus()
				val imm = (activity as AddBabyActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(edit_name.windowToken, 0)
			}
		} else if (edit_relation.isFocused) {
			val outRect = Rect()
			edit_relation.getGlobalVisibleRect(outRect)
			if (!outRect.contains(rawX, rawY)) {
				edit_relation.clearFocus()
				val imm = (activity as AddBabyActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				imm.hideSoftInputFromWindow(edit_relation.windowToken, 0)
			}
		}
	}
	
	/**
	 * Stores the view model that the save handler later sends the request to.
	 */
	private fun setCallback(model: AddBabyViewModel) {
		this.model = model
	}
}

/*
 * Drives a consult screen that lists messages in a MsgFrag and hosts an audio record and playback
 * panel, a file-name field and a category spinner. Two fields steer it: cur_Status tracks the
 * recorder and is advanced by the btn_record and btn_play listeners, while btnState tracks which
 * step the bottom button is on. WVoiceRecord reports back through the RecordCallback method
 * successRecord, which fills FILE_TYPE and TITLE_TYPE and shows the spinner, and MsgFrag reports
 * through the MsgCallback methods noMsg and sendMsg. Two Handlers re-post themselves every second
 * to update tv_record_time, and the close icon and onStop clear both. The bottom button's attached
 * listener, set by stateBtn, only shows the fixed notice dialog that onViewCreated also opens.
 */
package com.lanvitro.babymentalv2.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.conversation.MsgCallback
import com.lanvitro.babymentalv2.conversation.RecordCallback
import com.lanvitro.babymentalv2.conversation.ui.MsgFrag
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.dialog.TempNoticeDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.WSpinnerAdapter
import com.lanvitro.babymentalv2.util.WUtils
import com.lanvitro.babymentalv2.util.WVoiceRecord

class DirectConsultFragment : WBaseFrag(), RecordCallback, MsgCallback {
    val TAG: String = "DirectConsultFragment"

    /**
     * Maximum file-name length btnChanged accepts: a 10-character name enables the bottom button,
     * an 11-character name disables it.
     */
    val FILE_TRIM_LENGTH = 10
    /**
     * Current step of the bottom-button flow; StateBtnListener reads it, and the close icon,
     * initState, noMsg and StateBtnListener itself write it.
     */
    var btnState = BtnState.INIT

    /**
     * TITLE_TYPE and FILE_TYPE are set in successRecord and CATEGORY_TYPE by the spinner; the
     * CATEGORY step copies all three into a Bundle under the same key names.
     */
    var TITLE_TYPE: String? = null
    var CATEGORY_TYPE: String? = null
    var FILE_TYPE: String? = null
    /**
     * Filled from UserPreferenceHelper in successRecord.
     */
    var USERID_TYPE: Int?  = 0

    /**
     * Built in onCreate with this fragment as its RecordCallback; every use goes through a safe
     * call except inside playHandler.
     */
    private var voiceRecoder: WVoiceRecord? = null
    /**
     * Values held in cur_Status: btn_record moves INIT to REC_RUN to PLAY_RUN, and btn_play moves
     * between PLAY_RUN and PLAY_PAUSE.
     */
    val INIT = 0
    val REC_RUN = 1
    val REC_PAUSE = 2
    val PLAY_RUN = 3
    val PLAY_PAUSE = 4

    /**
     * elapsedRealtime captured when recording starts; getTime measures from it.
     */
    internal var mBaseTime = 0L
    internal var mPauseTime = 0L

    /**
     * Set back to INIT by the close icon, initState and the RECORD step, so the next btn_record
     * tap starts a fresh recording.
     */
    internal var cur_Status: Int = INIT

    /**
     * Read from UserPreferenceHelper in init.
     */
    var userId = 0

    /**
     * Passed empty to the first MsgFrag in init; the CATEGORY step builds its own local Bundle
     * instead.
     */
    var bundle = Bundle()

    // Refreshes the elapsed recording time shown in tv_record_time
    internal var mTimer: Handler = object : Handler() {
        // Started by btn_record in INIT and removed when recording stops, on close and in onStop.
        override fun handleMessage(msg: Message) {
            // Re-posts itself once a second; sendEmptyMessageDelayed returns false once the looper
            // is quitting, which ends the loop without another update.
            if (sendEmptyMessageDelayed(0, 1000)){
                if(getTime().isNotEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_record_time).text = getTime()
                }
            }
        }
    }

    // Refreshes the playback position shown in tv_record_time
    var playHandler: Handler? = object : Handler() {
        // currentPosition is in milliseconds, so 83500 becomes 83 seconds and shows "01:23";
        // started only by the btn_play start branch and removed on completion, on close and in
        // onStop.
        override fun handleMessage(msg: Message) {
            if (sendEmptyMessageDelayed(0, 1000)) {
                requireView().findViewById<TextView>(R.id.tv_record_time).text = String.format("%02d:%02d",
                    voiceRecoder!!.player!!.currentPosition / 1000 / 60,
                    voiceRecoder!!.player!!.currentPosition / 1000 % 60
                )
            }
        }
    }

    /**
     * Steps of the bottom-button flow: INIT or NOLIST, then RECORD, FILENAME and CATEGORY, after
     * which CATEGORY returns to INIT.
     */
    enum class BtnState {
        INIT,
        NOLIST,
        RECORD,
        FILENAME,
        CATEGORY,
        SEND
    }

    /**
     * Stamps the consult start time on the app-wide log object, which onPause later completes with
     * an end time; the recorder is created here because it needs a Context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WLog.d(TAG,".onCreate")
        BabyMentalApp.getInstance().logDirectConsult.start = WGetNowDate.getNowDate()
        voiceRecoder = WVoiceRecord(requireContext(), this)
    }

    /**
     * Shows the fixed notice dialog each time the view is created, then sets a white status bar
     * with the light-status-bar flag so its icons draw dark.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TempNoticeDialog(requireActivity(),"직접묻기 서비스 중단 안내","직접묻기 서비스를 이용해주셨던 사용자분들께\n" +
                "감사 말씀드리며, 2021년 9월 17일(금)부터\n" +
                "해당 서비스가 중단됨을 안내드립니다.\n\n" +
                "위 날짜까지는 답변 확인만 가능합니다.\n\n" +
                "더 좋은 서비스로 다시 찾아뵙겠습니다.\n" +
                "감사합니다."
        ).show()
        requireActivity().window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.WHITE
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        // Runs last, once the view exists, because init looks views up through requireView, which
        // throws before then.
        init()
    }

    /**
     * Wires every listener on the panel; it must run after onViewCreated, and the order matters
     * only in that stateBtn runs after the other listeners are set.
     */
    fun init() {
        userId = UserPreferenceHelper.getUserId()

        // Uses the activity's fragment manager, so MsgFrag is not a child of this fragment;
        // MsgFrag gets this fragment as its MsgCallback and reports back through noMsg or sendMsg.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fl_list, MsgFrag(bundle, this))
            .commit()

        requireView().findViewById<View>(R.id.btn_bottom).apply {
            this.findViewById<TextView>(R.id.btn_send).text =getString(R.string.txt_done)
        }

        // Each edit re-runs btnChanged, which enables or disables the bottom button based on the
        // name's length.
        requireView().findViewById<EditText>(R.id.et_file_name)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    btnChanged()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

        requireView().findViewById<View>(R.id.rl_file_title).apply {
            // Close icon: stops both timers and the recorder before resetting state, so no pending
            // tick writes tv_record_time after the panel is hidden; stateBtn then reattaches the
            // notice listener.
            this.findViewById<ImageView>(R.id.iv_close).setOnClickListener{
                WLog.d(TAG,"btn_trash:setOnClickListener:"+cur_Status)
                mTimer.removeMessages(0)
                playHandler?.removeMessages(0)
                voiceRecoder?.playStop()
                voiceRecoder?.rec_stop()

                cur_Status = INIT
                btnState = BtnState.INIT
                requireView().findViewById<RelativeLayout>(R.id.rl_body).visibility = View.GONE
                requireView().findViewById<View>(R.id.rl_file_title).apply {
                    this.findViewById<TextView>(R.id.tv_title).text = ""
                }
                WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom),  R.drawable.btn_service_p)
                requireView().findViewById<View>(R.id.btn_bottom).apply {
                    this.findViewById<TextView>(R.id.btn_send).setText(R.string.btn_msg_start)
                }
                stateBtn()
            }
        }

        // Acts only in INIT, where it starts recording, and in REC_RUN, where it stops; taps in
        // any other state fall through the when and do nothing.
        requireView().findViewById<ImageView>(R.id.btn_record).setOnClickListener{
            WLog.d(TAG,"btn_record:setOnClickListener: "+cur_Status)
            when{
                cur_Status == INIT -> {
                    voiceRecoder?.rec_start()
                    WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_record),R.drawable.btn_restart)
                    WUtils().disableBtn(requireView().findViewById<ImageView>(R.id.btn_play), R.drawable.btn_play_inac)
                    WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
                    requireView().findViewById<TextView>(R.id.tv_record_time).setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    requireView().findViewById<ImageView>(R.id.iv_tip).setBackgroundResource(R.drawable.recording_tip)
                    WUtils().visibleBtn(requireView().findViewById<TextView>(R.id.tv_record_time), View.VISIBLE)
                    // Set just before the first tick so getTime starts counting from 00:00.
                    mBaseTime = SystemClock.elapsedRealtime()
                    System.out.println(mBaseTime)
                    mTimer.sendEmptyMessage(0)
                    cur_Status = REC_RUN
                }
                // After a stop, PLAY_RUN means a recording is ready to play rather than that it is
                // playing; playback and send are enabled and the button reads btn_send.
                cur_Status == REC_RUN -> {
                    voiceRecoder?.rec_stop()
                    WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_record),R.drawable.btn_record)
                    WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_play),R.drawable.btn_play)
                    WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_p)
                    WUtils().visibleBtn(requireView().findViewById<TextView>(R.id.tv_record_time), View.VISIBLE)
                    requireView().findViewById<View>(R.id.btn_bottom).apply {
                        this.findViewById<TextView>(R.id.btn_send).text =getString(R.string.btn_send)
                    }
                    mTimer.removeMessages(0)
                    cur_Status = PLAY_RUN
                }
            }
        }

        // In PLAY_RUN, a tap while audio is playing calls playPauseStart and moves to PLAY_PAUSE,
        // and a tap while idle starts playback and the position timer; in PLAY_PAUSE a tap calls
        // playPause and returns to PLAY_RUN.
        requireView().findViewById<ImageView>(R.id.btn_play).setOnClickListener{
            WLog.d(TAG,":setOnClickListener: "+cur_Status+" ::")
            when{
                cur_Status == PLAY_RUN -> {
                    when {
                        voiceRecoder?.player?.isPlaying == true ->{
                            WLog.d(TAG,"REC_PAUSE:currentPosition:")
                            WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_play), R.drawable.btn_pause)
                            voiceRecoder?.playPauseStart()
                            cur_Status = PLAY_PAUSE
                        }
                        else -> {
                            WUtils().disableBtn(requireView().findViewById<ImageView>(R.id.btn_record), R.drawable.btn_record_inac)
                            WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_play), R.drawable.btn_pause)
                            WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_p)
                            WUtils().visibleBtn(requireView().findViewById<TextView>(R.id.tv_record_time), View.VISIBLE)
                            voiceRecoder?.playStart()
                            playHandler?.sendEmptyMessage(0)
                            cur_Status = PLAY_RUN
                        }
                    }

                    // Registered on whatever player exists after the branch above runs; on
                    // completion it stops the position timer, re-enables recording and stays in
                    // PLAY_RUN, so the next tap plays the clip again from the start.
                    voiceRecoder?.player?.setOnCompletionListener {
                        WLog.d(TAG,"REC_PAUSE::"+voiceRecoder?.isPlay)
                        playHandler?.removeMessages(0)
                        WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_record),R.drawable.btn_record)
                        WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_play), R.drawable.btn_play_inac)
                        WUtils().visibleBtn(requireView().findViewById<View>(R.id.btn_bottom), View.VISIBLE)
                        WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_p)
                        WUtils().visibleBtn(requireView().findViewById<TextView>(R.id.tv_record_time), View.VISIBLE)
                        voiceRecoder?.playStop()
                        cur_Status = PLAY_RUN
                    }
                }
                cur_Status == PLAY_PAUSE -> {
                    voiceRecoder?.playPause()
                    cur_Status = PLAY_RUN
                }
            }
        }

        // Replaces whatever listener btn_bottom had with the notice dialog.
        stateBtn()

        // Hands the back tap to the activity's own back handling.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            WLog.d(TAG,"iv_back")
            requireActivity().onBackPressed()
        }
    }

    // Bottom-button handler for the recording flow; not attached, stateBtn shows the notice dialog instead
    private inner class StateBtnListener : View.OnClickListener {
        override fun onClick(v: View?) {
            WLog.d(TAG,"btn_bottom setOnClickListener btnState: "+btnState)
            when (btnState) {
                // First tap: shows the warning popup, then initState opens the recorder panel and
                // moves to RECORD.
                BtnState.INIT -> {
                    createPopup(R.drawable.img_no_language,  "상처되는 말은 삼가주세요",  "폭언 및 욕설, 혐오 발언이 담긴 메세지는 차단될 수 있으며, 법적인 책임을 물을 수 있습니다.")
                    initState()
                }
                // Reached after noMsg reports an empty list; swaps the empty panel for the body
                // and moves to RECORD without resetting the recorder controls the way initState
                // does.
                BtnState.NOLIST -> {
                    createPopup(R.drawable.img_no_language,  "상처되는 말은 삼가주세요",  "폭언 및 욕설, 혐오 발언이 담긴 메세지는 차단될 수 있으며, 법적인 책임을 물을 수 있습니다.")
                    requireView().findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_body).visibility = View.VISIBLE
                    WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
                    requireView().findViewById<View>(R.id.btn_bottom).apply {
                        this.findViewById<TextView>(R.id.btn_send).setText(R.string.txt_done)
                    }
                    btnState = BtnState.RECORD
                }
                // Passes the typed name to uploadRecord and moves to CATEGORY; the spinner for
                // that step appears through successRecord.
                BtnState.FILENAME -> {
                    val str = requireView().findViewById<EditText>(R.id.et_file_name).text.toString()
                    voiceRecoder?.uploadRecord(str)
                    WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
                    btnState = BtnState.CATEGORY

                }
                // Leaves recording: stops both timers and any playback, resets cur_Status, then
                // swaps the recorder panel for the file-name panel with an empty name field.
                BtnState.RECORD -> {
                    mTimer.removeMessages(0)
                    playHandler?.removeMessages(0)
                    if(voiceRecoder?.player?.isPlaying == true){
                        voiceRecoder?.playStop()
                    }

                    cur_Status = INIT
                    requireView().findViewById<View>(R.id.rl_file_title).apply {
                        this.findViewById<TextView>(R.id.tv_title).text = getString(R.string.txt_file_name_title)
                    }
                    requireView().findViewById<EditText>(R.id.et_file_name).setText("")

                    requireView().findViewById<RelativeLayout>(R.id.rl_file).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_rec).visibility = View.GONE

                    requireView().findViewById<View>(R.id.btn_bottom).apply {
                        this.findViewById<TextView>(R.id.btn_send).text =getString(R.string.txt_next)
                    }
                    requireView().findViewById<View>(R.id.btn_bottom).setBackgroundResource(R.drawable.btn_service_g)
                    btnState = BtnState.FILENAME
                }
                // Sends the collected file, title and category to a new MsgFrag along with the
                // root view's current size in pixels, then restarts the flow at INIT.
                BtnState.CATEGORY -> {
                    WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
                    val bundle = Bundle().apply {
                        putString("FILE_TYPE",FILE_TYPE)
                        putString("TITLE_TYPE",TITLE_TYPE)
                        putString("CATEGORY_TYPE",CATEGORY_TYPE)
                        putBoolean("IsOver",true)
                        putInt("entireWidth",requireView().findViewById<RelativeLayout>(R.id.root).width)
                        putInt("entireHeight",requireView().findViewById<RelativeLayout>(R.id.root).height)
                    }

                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_list, MsgFrag(bundle, this@DirectConsultFragment))
                        .commit()
                    btnState = BtnState.INIT
                }
                else ->{

                }

            }
        }
    }


    /**
     * Resets the recorder panel to its starting look: record enabled, play disabled, time at
     * "00:00", and the file and spinner panels hidden.
     */
    private fun initState() {
        WLog.d(TAG,"btnState INIT Click")

        requireView().findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_body).visibility = View.VISIBLE
        WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
        requireView().findViewById<View>(R.id.btn_bottom).apply {
            this.findViewById<TextView>(R.id.btn_send).setText(R.string.txt_done)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_rec).visibility = View.VISIBLE

        WUtils().enableBtn(requireView().findViewById<ImageView>(R.id.btn_record),  R.drawable.btn_record)
        WUtils().disableBtn(requireView().findViewById<ImageView>(R.id.btn_play), R.drawable.btn_play_inac)
        requireView().findViewById<TextView>(R.id.tv_record_time).setTextColor(ContextCompat.getColor(requireContext(), R.color.msg_recording_time))
        requireView().findViewById<TextView>(R.id.tv_record_time).text = "00:00"
        requireView().findViewById<RelativeLayout>(R.id.rl_file).visibility = View.GONE

        requireView().findViewById<RelativeLayout>(R.id.rl_spinner).visibility = View.GONE
        cur_Status = INIT
        // Skips NOLIST and goes straight to RECORD, so the next bottom tap in StateBtnListener
        // leaves recording for the file-name step.
        btnState = BtnState.RECORD
    }

    /**
     * MsgFrag calls this when it has no messages: it hides the body, shows the empty-list panel
     * and sets NOLIST so the next bottom tap opens the body.
     */
    override fun noMsg() {
        requireView().findViewById<RelativeLayout>(R.id.rl_body).visibility = View.GONE

        requireView().findViewById<View>(R.id.btn_bottom).setBackgroundResource(R.drawable.btn_service_g)
        requireView().findViewById<View>(R.id.btn_bottom).apply {
            this.findViewById<TextView>(R.id.btn_send).setText(R.string.btn_msg_start)
        }
        requireView().findViewById<ImageView>(R.id.iv_tip).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.VISIBLE
        btnState = BtnState.NOLIST
    }

    /**
     * MsgFrag calls this when it shows messages: the list is shown and the body, empty panel and
     * tip are hidden.
     */
    override fun sendMsg() {
        WLog.d(TAG,"sendMsg")
        requireView().findViewById<RelativeLayout>(R.id.rl_list).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_body).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_nodata).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_tip).visibility = View.GONE
        WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
        requireView().findViewById<View>(R.id.btn_bottom).apply {
            this.findViewById<TextView>(R.id.btn_send).setText(R.string.btn_msg_direct)
        }
    }

    /**
     * Converts dp to pixels at the screen density; at density 2.0, 45 dp gives 90 px.
     */
    private fun dipToPixels(dipValue: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics)
    }

    /**
     * Builds the category list from the child's age text. "15개월" strips to 15, which is over 12,
     * so category1336 is used; "12개월" gives category0012; an empty age adds both arrays. toInt
     * throws NumberFormatException if what remains is not an integer.
     */
    fun spinnerAdapter() {

        val (_, _, bcBirth, bcAge) = KidsCreator(BabyMentalApp.getInstance()).geKidsInfo()

        val tempList = arrayListOf<String>()
        if (bcAge.isNotEmpty()) {
            val ageInt = bcAge.replace("개월","").trim().toInt()
            if(ageInt > 12){
                tempList.addAll( resources.getStringArray(R.array.category1336).toList() )
            }else{
                tempList.addAll( resources.getStringArray(R.array.category0012).toList() )
            }
        } else {
            tempList.addAll( resources.getStringArray(R.array.category1336).toList() )
            tempList.addAll( resources.getStringArray(R.array.category0012).toList() )
        }
        // The hint goes last, and its index is passed to the adapter and selected, so the spinner
        // opens with nothing chosen.
        tempList.add(getString(R.string.txt_category_hint))

        val adapter = WSpinnerAdapter(context, tempList.size - 1,tempList)
        requireView().findViewById<Spinner>(R.id.custom_spinner).adapter = adapter

        // The old listener is cleared before the hint is selected so that selection is made
        // without it; a new listener is attached afterwards.
        requireView().findViewById<Spinner>(R.id.custom_spinner).onItemSelectedListener = null
        requireView().findViewById<Spinner>(R.id.custom_spinner).dropDownVerticalOffset = dipToPixels(45f).toInt()
        requireView().findViewById<Spinner>(R.id.custom_spinner).setSelection(tempList.size - 1)

        requireView().findViewById<Spinner>(R.id.custom_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Selecting the hint disables the bottom button; any real entry stores CATEGORY_TYPE,
            // enables the button and reattaches the notice listener through stateBtn.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                when (position) {
                    tempList.size-1 -> {
                        WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
                    }
                    else -> {
                        WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_p)
                        CATEGORY_TYPE = tempList[position]
                        stateBtn()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * Completes the consult log entry started in onCreate with the time the screen leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        BabyMentalApp.getInstance().logDirectConsult.end = WGetNowDate.getNowDate()
    }
    /**
     * Stops both timers, playback and recording so no tick or audio runs while the fragment is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        mTimer.removeMessages(0)
        playHandler?.removeMessages(0)
        voiceRecoder?.playStop()
        voiceRecoder?.rec_stop()

    }

    /**
     * RecordCallback entry: stores the file path and title, then swaps to the category step by
     * filling and showing the spinner and hiding the file and recorder panels.
     */
    override fun successRecord(filePath:String?, title:String) {
        WLog.d(TAG,"successRecord")

        FILE_TYPE = filePath
        TITLE_TYPE = title
        USERID_TYPE = UserPreferenceHelper.getUserId()

        spinnerAdapter()
        requireView().findViewById<RelativeLayout>(R.id.rl_spinner).visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.rl_file_title).apply {
            this.findViewById<TextView>(R.id.tv_title).text = getString(R.string.txt_category_title)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_rec).visibility = View.GONE

        requireView().findViewById<View>(R.id.btn_bottom).apply {
            this.findViewById<TextView>(R.id.btn_send).text = getString(R.string.txt_done)
        }
        requireView().findViewById<View>(R.id.btn_bottom).setBackgroundResource(R.drawable.btn_service_g)
    }

    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_direct_consult
    }

    /**
     * Elapsed time since mBaseTime as minutes and seconds; 125000 ms gives 125 seconds, which
     * prints "02:05", and minutes past 99 print with more digits.
     */
    internal fun getTime(): String {
        val now = SystemClock.elapsedRealtime()
        val outTime = now - mBaseTime
        return String.format("%02d:%02d",(outTime / 1000)/  60,(outTime/1000) % 60 )
    }

    /**
     * A name of 1 to 10 characters enables the button and restores the notice listener; an empty
     * or longer name disables it and attaches a listener that toasts the file-name hint.
     */
    fun btnChanged(){
        if(!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_file_name).text.toString())
            && FILE_TRIM_LENGTH >= requireView().findViewById<EditText>(R.id.et_file_name).text.toString().length) {
            WUtils().enableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_p)
            stateBtn()
        }else{
            WUtils().disableBtn(requireView().findViewById<View>(R.id.btn_bottom), R.drawable.btn_service_g)
            (requireView().findViewById<View>(R.id.btn_bottom).setOnClickListener {
                toast(getString(R.string.txt_file_name_hint))})
        }
    }

    /**
     * Attaches the notice dialog listener to the bottom button, replacing StateBtnListener and any
     * toast listener set by btnChanged.
     */
    fun stateBtn(){
        (requireView().findViewById<View>(R.id.btn_bottom)).setOnClickListener {
            TempNoticeDialog(requireActivity(),"직접묻기 서비스 중단 안내","직접묻기 서비스를 이용해주셨던 사용자분들께\n" +
                    "감사 말씀드리며, 2021년 9월 17일(금)부터\n" +
                    "해당 서비스가 중단됨을 안내드립니다.\n\n" +
                    "위 날짜까지는 답변 확인만 가능합니다.\n\n" +
                    "더 좋은 서비스로 다시 찾아뵙겠습니다.\n" +
                    "감사합니다."
            ).show()
        }
    }

    /**
     * Shows a warning popup sized to root's current width and height, so root must already be laid
     * out; the okay button dismisses it, and it is placed at the top of the window with a fade
     * animation.
     */
    fun createPopup(img:Int, textTitle:String, textContent:String){
        val popupView = layoutInflater.inflate(R.layout.popup_warning, null)
        var popupWindow: PopupWindow = PopupWindow(
            popupView,
            requireView().findViewById<RelativeLayout>(R.id.root).width,
            requireView().findViewById<RelativeLayout>(R.id.root).height
        )

        val btn_okay: Button = popupView.findViewById<Button>(R.id.btn_okay).apply {
            setOnClickListener {
                popupWindow.dismiss()
            }
        }

        popupView.findViewById<ImageView>(R.id.img_banner).setImageResource(img)
        popupView.findViewById<TextView>(R.id.tv_title).setText(textTitle)
        popupView.findViewById<TextView>(R.id.tv_content).setText(textContent)

        popupWindow.animationStyle = R.style.DialogFadeAnimation
        popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0)
    }
}

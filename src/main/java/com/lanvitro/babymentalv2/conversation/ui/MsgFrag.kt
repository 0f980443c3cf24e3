/*
 * Shows a conversation thread in a RecyclerView and either uploads a question file or just waits
 * before loading the thread. On start, a non-empty file name from the bundle goes to the
 * presenter's send call. Otherwise it takes the send-success path: a progress dialog, about three
 * seconds on a timer, then a request for the message list. The presenter answers through
 * showMsgList or showMsgListAdd, which turn each message's timestamp into time and day strings,
 * add message rows and day rows to the adapter, and re-arm a scroll listener that asks for the
 * list again at the top. progressDialog is shared by progressON, finishON and progressOFF, so each
 * one acts on whichever dialog was created last.
 */
package com.lanvitro.babymentalv2.conversation.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.conversation.MsgCallback
import com.lanvitro.babymentalv2.conversation.MsgInteface
import com.lanvitro.babymentalv2.conversation.adapter.MsgAdapter
import com.lanvitro.babymentalv2.conversation.model.ListContents
import com.lanvitro.babymentalv2.conversation.model.MsgList
import com.lanvitro.babymentalv2.conversation.presenter.MsgPresenter
import com.lanvitro.babymentalv2.data.BaseResponseData
import com.lanvitro.babymentalv2.dialog.OneSelectCustomDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.WRecyclerDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_msg.*
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Takes its arguments at construction, so fileName, title and category are read from the bundle
 * once, before any lifecycle call, and are null when their keys are absent.
 */
class MsgFrag(bundle: Bundle, callback: MsgCallback) : WBaseFrag(), MsgInteface.view {
    // For the system's re-creation: nothing to send, and no screen to report to.
    constructor() : this(Bundle(), object : MsgCallback { override fun sendMsg() {}; override fun noMsg() {} })

    val TAG = "MsgFrag"

    var m_List: ArrayList<ListContents>? = null
    var msgAdapter: MsgAdapter? = null
    var presenter: MsgInteface.presenter? = null

    var bundle = bundle
    /**
     * Keys FILE_TYPE, TITLE_TYPE and CATEGORY_TYPE; only fileName decides between uploading and
     * plain loading.
     */
    var fileName = bundle.getString("FILE_TYPE")
    var title = bundle.getString("TITLE_TYPE")
    var category = bundle.getString("CATEGORY_TYPE")

    /**
     * oldformatter parses the server's updated field; timeformatter gives the row time, with an
     * AM/PM marker and a trailing space; dateformatter gives the day string plus weekday that
     * groups rows.
     */
    internal var oldformatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    internal var timeformatter = SimpleDateFormat("a hh:mm ")
    internal var dateformatter = SimpleDateFormat("yyyy-MM-dd E")
    internal var date = ""

    var type: String? = null
    /**
     * Set from the bundle's IsOver flag in onCreateView; it picks the progress text and whether
     * the completion popup appears after the wait.
     */
    var isOver = false
    /**
     * Read from the bundle with 0 as the default when the keys are missing.
     */
    var entireWidth: Int = 0
    var entireHeight: Int = 0

    var progressDialog: AppCompatDialog? = null

    lateinit var imm: InputMethodManager

   /**
    * Receives sendMsg after each send, wait or failed-send cleanup, and noMsg when a loaded list
    * is empty.
    */
   var msgCallback: MsgCallback = callback

    /** Closes the progress after a send or opening; cancelled with the view. */
    private var sendTimer: Timer? = null

    enum class MenuState {
        SHOW_MENU, HIDE_MENU, BACK_MENU
    }

    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_msg
    }

    /**
     * Opening the screen writes false to the UserInfo preference isNewRecord_ followed by the
     * current main child id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WLog.d(TAG, ".onCreate")
        imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        m_List = ArrayList()
        activity?.apply {
            val sp: SharedPreferences? = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
            if (sp != null) {
                sp.edit()?.putBoolean("isNewRecord_${ChildPreferenceHelper.mainChildId}", false)?.apply()
            }
        }
    }

    /**
     * Reads the bundle flags before the base class inflates, so isOver is settled before
     * onActivityCreated can reach msgSendSuccess.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        WLog.d(TAG, ".onCreateView")
        bundle?.let {
            isOver = it.getBoolean("IsOver", false)
            entireWidth = it.getInt("entireWidth", 0)
            entireHeight = it.getInt("entireHeight", 0)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The adapter must exist before any send or load, because every presenter result is added
     * through msgAdapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WLog.d(TAG, ".onActivityCreated")
        initAdapter()
        if (fileName.isNullOrEmpty()) {
            // 업로드한 내용 없음
            msgSendSuccess()
        } else {
            sendMsg(UserPreferenceHelper.userId, fileName, title, category)
        }
    }

    /**
     * Day string of the previous message within one pass; null at the start, so no day row is
     * added before the first message.
     */
    internal var lastDate: String? = null

    private fun showNoList() {
        WLog.d(TAG, "mode::showNoList")
        msgCallback.noMsg()
    }

    private fun initAdapter() {
        rv_msg_list!!.layoutManager = LinearLayoutManager(context)
        msgAdapter = MsgAdapter(requireContext())
        rv_msg_list!!.adapter = msgAdapter

        //item 간 간격
        val decoration = WRecyclerDecoration(30)
        rv_msg_list!!.addItemDecoration(decoration)
    }

    /**
     * A null msg becomes an empty string, but file must be non-null because of the !! on it; each
     * call redraws the whole adapter.
     */
    private fun refresh(msg: String?, msgType: String, msgDate: String?, mailSort: String, file: String?, title: String = "") {
        var msg = msg ?: ""
        msgAdapter?.add(msg, msgType, msgDate, mailSort, file!!, title)
        WLog.d(
            TAG + ":::refresh :" + msg + " " + msgType
                    + " " + msgDate + " " + mailSort + " " + file
        )
        loadListView()
    }

    fun loadListView() {
        msgAdapter?.let {
            // Logs the count before notifyDataSetChanged rebinds every row.
            WLog.d(TAG, "loadListView : run : " + msgAdapter?.itemCount)
            msgAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * A null filePath takes the send branch, because null?.length is null and does not equal 0.
     */
    private fun sendMsg(acc_id: Int?, filePath: String?, title: String?, category: String?) {
        WLog.d(TAG, "MsgFrag_TEST sendMsgToServer Start")
        if (filePath?.length == 0) {
            presenter?.msgList(acc_id)
        } else {
            presenter?.msgSend(acc_id, filePath, title, category)
        }
    }

    /**
     * Replaces the thread: the adapter's list is cleared first, so an empty result leaves no rows
     * and hands control to noMsg.
     */
    override fun showMsgList(messengerList: ArrayList<MsgList>) {

        msgAdapter?.m_List?.clear()

        if (messengerList.size == 0) {
            //보낸 내역이 없을 때
            showNoList()
        } else {
            // Example with days A, A, B: rows A1 and A2; then, since B differs from lastDate A, a
            // day row for A before B1; then a day row for B after the last item. Each day's
            // messages are followed by one day row.
            for (i in 0 until messengerList.size) {
                try {

                    // A message whose timestamp fails to parse is skipped, and lastDate keeps the
                    // previous day.
                    val date = oldformatter.parse(messengerList.get(i).updated)
                    val time = timeformatter.format(date)
                    val newDate = dateformatter.format(date)
                    if (lastDate != null && newDate != lastDate) {
                        refresh("", "2", lastDate!!, "D", "")
                    }
                    // The formatted time is also written back into the model object.
                    messengerList.get(i).time = time
                    refresh(
                        messengerList.get(i).direct_message_text ?: "",
                        if (messengerList.get(i).is_voice) "V" else "T",
                        time,
                        if (messengerList.get(i).is_user) "U" else "P",
                        messengerList.get(i).direct_message_url,
                        messengerList.get(i).direct_message_title ?: ""
                    )
                    if (i == messengerList.size - 1) {
                        refresh("", "2", newDate, "D", "")
                    }
                    lastDate = newDate
                } catch (e: ParseException) {
                    WLog.d(TAG, "ParseException" + e.message)
                    e.printStackTrace()
                }
            }

            // Cleared so the next load or page starts without a day left over from this pass.
            lastDate = null

            // 맨 위까지 스크롤하면 이전 목록 요청
            scrollListener = View.OnScrollChangeListener { _, _, _, _, _ ->
                if (!rv_msg_list.canScrollVertically(-1)) {
                    rv_msg_list.setOnScrollChangeListener(null)
                    presenter?.msgList(UserPreferenceHelper.userId)
                }
            }

            // Posted so it runs after the rows are added: jumps to the last row, then attaches the
            // listener.
            rv_msg_list.post(Runnable {
                val itemCount = msgAdapter!!.itemCount
                rv_msg_list.scrollToPosition(itemCount - 1)
                rv_msg_list.setOnScrollChangeListener(scrollListener)
            })
        }
    }

    /**
     * Rebuilt on every load and attached only from the posted runnables.
     */
    private var scrollListener: View.OnScrollChangeListener? = null

    /**
     * Adds to the existing rows without clearing them. With an empty result nothing changes, and
     * the listener removed when the request was sent is not attached again.
     */
    override fun showMsgListAdd(messengerList: ArrayList<MsgList>) {

        if (messengerList.size > 0) {
            // Needs at least one row already in the adapter; the date of row 0 is compared with
            // the incoming days.
            var prevDate = msgAdapter!!.getItem(0).date

            for (i in 0 until messengerList.size) {
                try {
                    val date = oldformatter.parse(messengerList.get(i).updated)
                    val time = timeformatter.format(date)
                    val newDate = dateformatter.format(date)
                    // When an incoming message falls on the same day as row 0, the top row is
                    // removed once, and blanking prevDate stops any further removals in this call.
                    if (newDate == prevDate) {
                            msgAdapter!!.removeTop()
                            prevDate = ""
                    }

                    // Same day-row rule as in showMsgList, using the shared lastDate, which starts
                    // this call as null.
                    if (lastDate != null && newDate != lastDate) {
                        refresh("", "2", lastDate!!, "D", "")
                    }
                        messengerList.get(i).time = time
                            refresh(
                                messengerList.get(i).direct_message_text ?: "",
                                if (messengerList.get(i).is_voice) "V" else "T",
                                time,
                                if (messengerList.get(i).is_user) "U" else "P",
                                messengerList.get(i).direct_message_url,
                                messengerList.get(i).direct_message_title ?: ""
                            )
                        if (i == messengerList.size - 1) {
                                    refresh("", "2", newDate, "D", "")
                        }
                        lastDate = newDate
                } catch (e: ParseException) {
                    WLog.d(TAG, "ParseException" + e.message)
                    e.printStackTrace()
                }
            }
            lastDate = null

            // 위로 스크롤시에 실행
            scrollListener = View.OnScrollChangeListener { _, _, _, _, _ ->
                if (!rv_msg_list.canScrollVertically(-1)) {
                    rv_msg_list.setOnScrollChangeListener(null)
                    presenter?.msgList(UserPreferenceHelper.userId)
                }
            }

            // Only re-attaches the listener after the rows are laid out; unlike a full load, it
            // does not move the scroll position.
            rv_msg_list.post(Runnable {
                rv_msg_list.setOnScrollChangeListener(scrollListener)
            })
        }
    }

    /**
     * A failed list load is only logged; the rows and the detached listener stay as they are.
     */
    override fun msgListFail() {
        WLog.d(TAG, "mode::msgListFail")
    }

    /**
     * Also runs when nothing was uploaded; isOver chooses one of the two progress texts.
     */
    override fun msgSendSuccess() {
        if (!isOver) {
            progressON(
                activity,
                "홍길동 교수의 답변이 있는지 확인하는 중이에요"
            )
        } else {
            progressON(
                activity,
                "질문을 업로드하는 중 입니다!"
            )
        }

        WLog.d(TAG, "mode::msgSendSuccess ")


        // Tells the host before the wait starts, not after the list arrives.
        msgCallback.sendMsg()

        // 3초 뒤 진행 창을 닫고 목록을 다시 불러옴
        var sec = 0
        // Kept in sendTimer so onDestroyView can stop a wait that is still pending.
        sendTimer = timer(initialDelay = 1000, period = 1000) {
                WLog.d(TAG, "mode::msgSendSuccess+timer ")
                sec++

                if (sec == 3) {
                    progressOFF()

                    if (isOver) {
                        requireActivity().runOnUiThread({
                            finishON(
                                requireActivity(), R.drawable.img_complete_question ,
                                "질문을 완료했습니다!",
                                "단, 홍길동 교수의 사정상 부득이하게 답변을 받지 못하실 수 있는 점, 양해 부탁드립니다."
                            )
                        })
                    }
                    // Stops later ticks, so the list request below runs only once per wait.
                    this.cancel()
                    presenter?.msgList(UserPreferenceHelper.userId)

                }
        }
    }

    override fun msgSendFail() {
        WLog.d(TAG, "mode::msgSendFail")
    }

    override fun msgSendFail(id:Int) {
        // The failed message's id is sent as direct_message_id.
        val apiService = ApiHelper.instance!!.provideApiService
        val params: HashMap<String, Any> = HashMap()
        params["direct_message_id"] = id
        // The record for the failed message is deleted first. The list is reloaded whether or not
        // the delete succeeds, or reaches the server at all.
        apiService.deleteRecord(params)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: Response<BaseResponseData> ->
                progressOFF()
                // A successful delete shows a one-button dialog asking the user to try again; any
                // other outcome only shows a toast.
                if (response.isSuccessful) {
                    OneSelectCustomDialog(
                        requireContext(), "전송 오류 발생",
                        "메시지 전송 과정에서 이상이 발생하였습니다.\n다시 한번 시도해주세요."
                    ).show()
                } else {
                    toast("삭제에 실패하였습니다.")
                }
                msgCallback.sendMsg()
                presenter?.msgList(UserPreferenceHelper.userId)
            }, {
                progressOFF()
                toast("삭제에 실패하였습니다.")
                msgCallback.sendMsg()
                presenter?.msgList(UserPreferenceHelper.userId)
            })
    }


    /**
     * A new presenter is created and bound to this view on every attach; detachPresenter unbinds
     * it without clearing the field.
     */
    override fun attachPresenter() {
        super.attachPresenter()
        presenter = MsgPresenter()
        presenter?.attachView(this)
    }

    override fun detachPresenter() {
        super.detachPresenter()
        presenter?.detachView()
    }

    /**
     * Each pause stamps the current time as the end of the direct-consult log held by the
     * application instance.
     */
    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")
        BabyMentalApp.instance.logDirectConsult.end = WGetNowDate.getNowDate()
    }

    /**
     * Cancels a pending wait and closes any open dialog, so the timer cannot act after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        WLog.d(TAG, ".onDestroyView")
        sendTimer?.cancel()
        progressOFF()
    }

    override fun onDestroy() {
        super.onDestroy()
        WLog.d(TAG, ".onDestroy")
    }

    /**
     * Does nothing for a null or finishing activity. A dialog that is already showing is reused
     * and only its text changes; otherwise a new non-cancelable dialog with a transparent
     * background is shown.
     */
    private fun progressON(activity: Activity?, message: String) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressSET(message)
        } else {
            progressDialog = AppCompatDialog(activity)
            progressDialog!!.setCancelable(false)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.setContentView(R.layout.dialog_loading_with_lottie)
            progressDialog!!.show()
        }

        val tv_progress_message = progressDialog!!.findViewById<TextView>(R.id.tv_progress_message)
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tv_progress_message!!.text = message
        }
    }

    /**
     * Changes the text only while the dialog is showing; a hidden or absent dialog is left alone.
     */
    private fun progressSET(message: String) {
        if (progressDialog != null && progressDialog!!.isShowing) {
            val tv_progress_message =
                progressDialog!!.findViewById<TextView>(R.id.tv_progress_message)
            if (!TextUtils.isEmpty(message)) {
                tv_progress_message!!.text = message
            }
        }
    }

    /**
     * Puts the popup in progressDialog in place of the progress dialog, so progressOFF, including
     * the OK button's handler, closes the popup.
     */
    fun finishON(activity: Activity, img : Int, textTitle : String, textContent : String) {
        if (activity.isFinishing) {
            return
        }
        progressDialog = AppCompatDialog(activity)
        progressDialog!!.setCancelable(false)
        progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog!!.setContentView(R.layout.popup_warning)
        progressDialog!!.show()

        val banner = progressDialog!!.findViewById<ImageView>(R.id.img_banner)
        banner!!.setImageResource(img)

        val title = progressDialog!!.findViewById<TextView>(R.id.appCompatTextView2)
        title!!.text = textTitle

        val content = progressDialog!!.findViewById<TextView>(R.id.appCompatTextView)
        content!!.text = textContent

        val button = progressDialog!!.findViewById<Button>(R.id.btn_okay)
        button!!.setOnClickListener {
            progressOFF()
        }
    }

    /**
     * Dismisses only a dialog that is showing; the field keeps the dismissed object, and
     * progressON later creates a new one.
     */
    internal fun progressOFF() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }
}

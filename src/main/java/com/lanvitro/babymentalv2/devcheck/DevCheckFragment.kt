/*
 * Shows a child's development-check tasks for one age in months, with a horizontal month picker
 * and a filter dialog. onCreate reads and clamps the child's age, then builds the task adapter and
 * the month adapter. The task adapter's clicks log a task and pass a Bundle to
 * MainActivity.showService; picking a month clears the list and reloads it. onViewCreated attaches
 * both RecyclerViews and loads the first list once. Each request method fetches through RxJava on
 * the io scheduler, fills DevCheckItems on the main thread, and reads or updates the shared
 * nowBackGround, startAge and endAge; compositeDisposable holds every pending request.
 */
package com.lanvitro.babymentalv2.devcheck

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.LoginPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.UserPreferenceHelper
import com.lanvitro.babymentalv2.adapter.LinearLayoutManagerWrapper
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.applog.devtask.AppLogDevTask
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.dialog.ChildDataUnregisteredDialog
import com.lanvitro.babymentalv2.util.CenterLayoutManager
import com.lanvitro.babymentalv2.util.WGetNowDate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Stack

class DevCheckFragment : WBaseFrag() {
    private val TAG = "DevCheckFragment"
    override fun getGetLayoutResID() = R.layout.fragment_dev_check

    private lateinit var mKidsInfo: ModelKidsInfo

    private lateinit var mAdapter: DevCheckAdapter
    private lateinit var monthAdapter: DevMonthAdapter
    /**
     * Age sent by requestDevList() and preselected in the month picker. It is 3 until onCreate
     * copies the clamped child age, and later takes each month the picker reports.
     */
    var publicAge = 3
    /**
     * Starts as the clamped child age, but addItemList later overwrites it with the month just
     * outside the list. There it can be 2 or 37, which addItemList rejects with a toast.
     */
    private var childAge = 3
    /**
     * Together with endAge, this is the lowest ageStart and highest ageEnd in the list. Only
     * requestDevList(age) and requestAddDevList set them, and addItemList steps one month beyond
     * them.
     */
    private var startAge = 3
    private var endAge = 3
    /**
     * Set after the first load, so a recreated view on the same fragment instance reuses the
     * filled mAdapter instead of requesting again.
     */
    private var isInit = false
    /**
     * Filled by the background thread started in onCreate; nothing waits for that thread, so it is
     * null until the database read finishes.
     */
    private var mResponseList: List<String>? = null
    /**
     * Card drawable given to the next free task and its header; getBackgroundColor advances it
     * after each one, so month groups take turns in colour.
     */
    private var nowBackGround = R.drawable.card_violet

    // 필터
    var filterInfo = DevFilterInfo()

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks when the screen opened in the app-wide log; onPause writes the matching end time.
        BabyMentalApp.getInstance().logDevTask.start = WGetNowDate.getNowDate()
        mKidsInfo = KidsCreator(BabyMentalApp.getInstance()).geKidsInfo()
        // childBirth holds a month count with the month suffix, e.g. "14개월" → "14" → 14. If the
        // text is empty the defaults of 3 stay; text that is still not a number after stripping
        // makes toInt throw.
        if (mKidsInfo.childBirth.isNotEmpty()) {
            // The value is read from the hosting MainActivity's kidsCreator rather than mKidsInfo,
            // and the !! cast throws if the fragment is hosted elsewhere.
            val month = (activity as MainActivity?)!!.kidsCreator.geKidsInfo().childBirth.replace("개월", "").trim { it <= ' ' }
            childAge = month.toInt()
            // Keeps the age inside the 3–36 month range the lists cover, e.g. 1 → 3 and 40 → 36.
            if (childAge < 3) childAge = 3 else if (childAge > 36) childAge = 36
            publicAge = childAge
        }

        // Room queries are kept off the main thread, so the checked list is read on a plain
        // Thread.
        val th = Thread {
            val appDB = AppDatabase.getInstance(requireActivity().applicationContext)
            mResponseList = appDB?.userDao()?.getCheckedList()
        }
        th.start()

        mAdapter = DevCheckAdapter(context, object : DevCheckAdapter.onDevCheckListener {
            override fun onItemClick(
                navId: Int,
                taskId: Int,
                title: String,
                description: String,
                exampleUrl: String,
                age: Int,
                userChildTaskId: Int
            ) {
                // Each click appends a Task stamped with the current time, the title and the month
                // to the shared log before the service screen opens.
                val tasks = BabyMentalApp.getInstance().logDevTask.tasks
                val task = AppLogDevTask.Task()
                task.start = WGetNowDate.getNowDate()
                task.name = title
                task.month = age

                tasks.add(task)
                val bundle = Bundle().apply {
                    putInt("id", navId)
                    putInt("taskId", taskId)
                    putString("title", title)
                    putString("description", description)
                    putString("exampleUrl", exampleUrl)
                    putInt("age", age)
                    putInt("userChildTaskId", userChildTaskId)
                }
                (activity as MainActivity?)!!.showService(bundle)
            }

            // Same logging as onItemClick; the bundle carries the card background instead of an
            // example URL.
            override fun onFreeItemClick(
                navId: Int,
                background: Int,
                taskId: Int,
                title: String,
                description: String,
                age: Int,
                userChildTaskId: Int
            ) {
                val tasks = BabyMentalApp.getInstance().logDevTask.tasks
                val task = AppLogDevTask.Task()
                task.start = WGetNowDate.getNowDate()
                task.name = title
                task.month = age

                tasks.add(task)

                val bundle = Bundle().apply {
                    putInt("id", navId)
                    putInt("background", background)
                    putInt("taskId", taskId)
                    putString("title", title)
                    putString("description", description)
                    putInt("age", age)
                    putInt("userChildTaskId", userChildTaskId)
                }
                (activity as MainActivity?)!!.showService(bundle)
            }

            // While a filter is active (response other than -1), the tapped load-more row is only
            // removed and no adjacent month is fetched.
            override fun onAddItemClick(isTop: Boolean) {
                if (filterInfo.response != -1) {
                    mAdapter.removeItem(isTop)
                    return
                }
                addItemList(isTop)
            }
        })
        // Months 3–23 become single entries, while 24–36 are folded into 24–26, 27–30, 31–33 and
        // 34–36. The contains check relies on MonthData's equals to keep one entry per range.
        val dataList = ArrayList<DevMonthAdapter.MonthData>()
        for (i in 3..36) {
            // 24개월부터는 구간 단위로 묶는다
            val minI =
                when (i) {
                    in 24..26 -> 24
                    in 27..30 -> 27
                    in 31..33 -> 31
                    in 34..36 -> 34
                    else -> i
                }
            val maxI =
                when (i) {
                    in 24..26 -> 26
                    in 27..30 -> 30
                    in 31..33 -> 33
                    in 34..36 -> 36
                    else -> i
                }
            val data = DevMonthAdapter.MonthData(minI, maxI)
            if (!dataList.contains(data)) {
                dataList.add(data)
            }
        }


        // The callback gets the picked age; picking the already shown age does nothing, so the
        // list is not cleared and refetched needlessly.
        monthAdapter = DevMonthAdapter(requireContext(), dataList, publicAge) {
            if (publicAge != it) {
                publicAge = it
                mAdapter.clear()
                requestDevList()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no main child registered, the dialog appears when no earlier showing date is
        // stored. It also appears when the stored ISO date is more than 7 days old: a date 8 days
        // back gives diff 8 and shows it, 7 days back does not.
        if (ChildPreferenceHelper.getMainChildId() == -1) {
            val dateFormat = LoginPreferenceHelper.getDidChildRegDialog()
            if (dateFormat != null) {
                val tDateFormat = LocalDate.parse(dateFormat)
                val nDateFormat = LocalDate.now()
                val diff = ChronoUnit.DAYS.between(tDateFormat, nDateFormat)
                if (diff > 7)
                    ChildDataUnregisteredDialog((activity as Context)).show()
            } else
                ChildDataUnregisteredDialog((activity as Context)).show()
        }

        // White status bar with dark icons; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // statusBarColor to take effect.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = Color.WHITE
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        requireView().findViewById<RecyclerView>(R.id.recycler_dev_check).layoutManager =
            LinearLayoutManagerWrapper(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_dev_check).adapter = mAdapter

        // 달력
        requireView().findViewById<RecyclerView>(R.id.recycler_dev_month).layoutManager =
            CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_dev_month).adapter = monthAdapter

        // 필터: FilterDialog writes the choice into filterInfo; closing it sends that choice and
        // shows the answer in the list, and the choice as tags.
        val filterAdapter = DevFilterAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter
        requireView().findViewById<ImageView>(R.id.img_filter).setOnClickListener {
            FilterDialog(requireContext(), filterInfo).apply { setOnDismissListener { requestDevListFilter(filterAdapter) } }.show()
        }
        // Only the first onViewCreated of this instance loads the list.
        if (!isInit) {
            requestDevList()
            isInit = true
        }
    }

    /**
     * Loads publicAge's tasks, sending child_id only when a main child exists. Each free task also
     * updates the month picker: the loop counts the tasks sharing that ageStart and how many are
     * recorded. For example, 5 tasks at age 12 with 3 recorded call editConfirm(3, 5), and the
     * month list scrolls to the position that call returns.
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    private fun requestDevList() {
        val apiService = ApiHelper.getInstance()!!.provideApiService
        val map = HashMap<String, Int>()
        map["age"] = publicAge
        map["user_id"] = UserPreferenceHelper.getUserId()
        if (ChildPreferenceHelper.getMainChildId() != -1) {
            map["child_id"] = ChildPreferenceHelper.getMainChildId()
        }
        compositeDisposable.add(apiService.getDevAgeList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.isSuccessful) {
                    toast("서버와의 문제가 발생하였습니다.")
                    return@subscribe
                }

                // The !! throws if a successful response has no body.
                val body = response.body()!!
                val returnList = body.tasks

                var totalTask: Int
                var doneTask: Int
                for (returnItem in returnList) {
                    if (returnItem.taskIsFree) {
                        totalTask = 0
                        doneTask = 0
                        for (index in returnList.indices) {
                            if (returnItem.ageStart == returnList[index].ageStart) {
                                totalTask++

                                if (returnList[index].isRecorded) {
                                    doneTask++
                                }
                            }
                        }
                        val check = monthAdapter.editConfirm(doneTask, totalTask)
                        requireView().findViewById<RecyclerView>(R.id.recycler_dev_month).smoothScrollToPosition(check)
                        // Only free tasks get the rotating card background; other tasks keep
                        // DevCheckItem's own default.
                        val item = DevCheckItem(returnItem)
                        item.backGround = nowBackGround
                        mAdapter.addItem(item)
                        nowBackGround = getBackgroundColor(nowBackGround, false)
                    } else {
                        mAdapter.addItem(DevCheckItem(returnItem))
                    }
                }
                // One full refresh after every item is added.
                mAdapter.notifyDataSetChanged()
            }, { toast("서버와의 문제가 발생하였습니다.") }))
    }

    /** The tasks filterInfo asks for; with no answer state chosen, the month's list again. */
    @SuppressLint("CheckResult")
    private fun requestDevListFilter(filterAdapter: DevFilterAdapter) {
        // The list is cleared before either path, so the month list or filtered results replace
        // whatever was shown.
        mAdapter.clear()
        val states = arrayOf("답변 완료", "답변 대기", "기타")
        // filterInfo.response indexes states, so 0, 1 and 2 pick a label; the second tag shows the
        // age range, e.g. 6 and 12 → "6~12개월". With -1 the tags are emptied.
        filterAdapter.addItems(if (filterInfo.response == -1) arrayListOf() else arrayListOf(states[filterInfo.response], "${filterInfo.startAge}~${filterInfo.endAge}개월"))
        if (filterInfo.response == -1) {
            requestDevList()
            return
        }
        val map = HashMap<String, Int>()
        map["user_id"] = UserPreferenceHelper.getUserId()
        if (ChildPreferenceHelper.getMainChildId() != -1) {
            map["child_id"] = ChildPreferenceHelper.getMainChildId()
        }
        map["response"] = filterInfo.response
        map["start_age"] = filterInfo.startAge
        map["end_age"] = filterInfo.endAge
        // offset is passed as filterInfo holds it; this method never changes it.
        map["offset"] = filterInfo.offset
        compositeDisposable.add(ApiHelper.getInstance()!!.provideApiService.getDevListFilter(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.isSuccessful) {
                    toast("서버와의 문제가 발생하였습니다.")
                    return@subscribe
                }
                for (returnItem in response.body()!!.tasks) {
                    mAdapter.addItem(DevCheckItem(returnItem))
                }
                mAdapter.notifyDataSetChanged()
            }, { toast("서버와의 문제가 발생하였습니다.") }))
    }

    /**
     * Loads one age, choosing the getDevelopList overload by whether a main child exists. startAge
     * and endAge come from the first and last task, so an empty task list throws here. Each free
     * task is preceded by a header item built from its ageStart, colour and counts.
     */
    @SuppressLint("CheckResult")
    private fun requestDevList(age: Int) {
        val apiService = if (ChildPreferenceHelper.getMainChildId() != -1) {
            ApiHelper.getInstance()!!.provideApiService.getDevelopList(
                UserPreferenceHelper.getUserId(),
                ChildPreferenceHelper.getMainChildId(),
                age
            )
        } else {
            ApiHelper.getInstance()!!.provideApiService.getDevelopList(
                UserPreferenceHelper.getUserId(),
                age
            )
        }
        compositeDisposable.add(apiService
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.isSuccessful) {
                    toast("서버와의 문제가 발생하였습니다.")
                    return@subscribe
                }

                val body = response.body()!!
                val returnList = body.tasks
                startAge = returnList[0].ageStart
                endAge = returnList[returnList.lastIndex].ageEnd

                var totalTask: Int
                var doneTask: Int
                for (returnItem in returnList) {
                    if (returnItem.taskIsFree) {
                        totalTask = 0
                        doneTask = 0
                        for (index in returnList.indices) {
                            if (returnItem.ageStart == returnList[index].ageStart) {
                                totalTask++
                                if (returnList[index].isRecorded)
                                    doneTask++
                            }
                        }
                        mAdapter.addItem(DevCheckItem(returnItem.ageStart, nowBackGround).apply {
                            this.totalTask = totalTask
                            this.cntTask = doneTask
                        })
                        val item = DevCheckItem(returnItem)
                        item.backGround = nowBackGround
                        mAdapter.addItem(item)
                        nowBackGround = getBackgroundColor(nowBackGround, false)
                    } else {
                        mAdapter.addItem(DevCheckItem(returnItem))
                    }
                }
                // No-argument DevCheckItems are the load-more rows at the ends. A top row is added
                // only when earlier months exist above 3; the bottom row is always added.
                if (startAge > 3) mAdapter.addItemTop(DevCheckItem())
                mAdapter.addItem(DevCheckItem())
                mAdapter.notifyDataSetChanged()
            }, { toast("서버와의 문제가 발생하였습니다.") }))
    }

    /**
     * Loads childAge, which addItemList has just set to the month before startAge or after endAge.
     * Only tasks sharing the first task's ageStart are kept, and the new rows are inserted at the
     * top or bottom of the existing list.
     */
    @SuppressLint("CheckResult")
    private fun requestAddDevList(isTop: Boolean) {
        val apiService = if (ChildPreferenceHelper.getMainChildId() != -1) {
            ApiHelper.getInstance()!!.provideApiService.getDevelopList(
                UserPreferenceHelper.getUserId(),
                ChildPreferenceHelper.getMainChildId(),
                childAge
            )
        } else {
            ApiHelper.getInstance()!!.provideApiService.getDevelopList(
                UserPreferenceHelper.getUserId(),
                childAge
            )
        }
        compositeDisposable.add(apiService
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.isSuccessful) {
                    toast("서버와의 문제가 발생하였습니다.")
                    return@subscribe
                }
                val body = response.body()!!
                val returnList = body.tasks
                // addItemTop prepends, so items are pushed in order and popped afterwards. Pushing
                // header, A, B and popping B, A, header leaves header, A, B at the top in their
                // original order.
                val temp = Stack<DevCheckItem>()
                var count = 0

                var totalTask: Int
                var doneTask: Int

                for (returnItem in returnList) {
                    // 첫 번째 항목과 같은 월령의 항목까지만 추가한다
                    if (returnItem.ageStart != returnList[0].ageStart) break

                    // Moves the list's edge to the loaded month, so the next load-more steps one
                    // month further.
                    if (isTop)
                        startAge = returnItem.ageStart
                    else
                        endAge = returnItem.ageEnd

                    if (returnItem.taskIsFree) {
                        totalTask = 0
                        doneTask = 0

                        for (index in returnList.indices) {
                            if (returnItem.ageStart == returnList[index].ageStart) {
                                totalTask++
                                if (returnList[index].isRecorded)
                                    doneTask++
                            }
                        }

                        // count tracks inserted rows: 2 for a free task (header and task), 1
                        // otherwise. One free task plus 3 others gives 5, and the notify covers 6
                        // with the new load-more row.
                        count += 2

                        if (isTop) {
                            temp.push(DevCheckItem(returnItem.ageStart, nowBackGround).apply {
                                this.totalTask = totalTask
                                this.cntTask = doneTask
                            })
                            val item = DevCheckItem(returnItem)
                            item.backGround = nowBackGround
                            temp.push(item)
                            nowBackGround = getBackgroundColor(nowBackGround, false)
                        } else {
                            mAdapter.addItem(DevCheckItem(returnItem.ageStart, nowBackGround).apply {
                                this.totalTask = totalTask
                                this.cntTask = doneTask
                            })
                            val item = DevCheckItem(returnItem)
                            item.backGround = nowBackGround
                            mAdapter.addItem(item)
                            // The bottom path advances the colour with isBack true and the top
                            // path with false, so the two directions move through the colour cycle
                            // in opposite orders from the same nowBackGround.
                            nowBackGround = getBackgroundColor(nowBackGround, true)
                        }
                    } else {
                        count++
                        if (isTop) {
                            temp.push(DevCheckItem(returnItem))
                        } else {
                            mAdapter.addItem(DevCheckItem(returnItem))
                        }
                    }
                }

                if (isTop) {
                    while (!temp.isEmpty()) {
                        mAdapter.addItemTop(temp.pop())
                    }
                }
                if (isTop) {
                    mAdapter.addItemTop(DevCheckItem())
                    // Rows 0 to count sit above everything already shown, so only that range is
                    // announced instead of a full refresh.
                    mAdapter.notifyItemRangeInserted(0, count + 1)
                } else {
                    mAdapter.addItem(DevCheckItem())
                    // The new rows plus the load-more row end the list, so the range starts count
                    // + 1 before itemCount.
                    mAdapter.notifyItemRangeInserted(
                        mAdapter.itemCount - (count + 1),
                        count + 1
                    )
                }
            }, { toast("서버와의 문제가 발생하였습니다.") }))
    }

    /**
     * The tapped load-more row is removed first, so an edge month gets no new row: at startAge 3 a
     * top tap gives childAge 2, shows a toast and leaves the top without a load-more row.
     */
    private fun addItemList(isTop: Boolean) {
        mAdapter.removeItem(isTop)
        when {
            isTop -> childAge = startAge - 1
            else -> childAge = endAge + 1
        }
        when {
            childAge < 3 -> {
                toast("${childAge}개월 이하 영상이 존재하지 않습니다")
            }
            childAge > 36 -> {
                toast("${childAge}개월 이상 영상이 존재하지 않습니다")
            }
            else -> requestAddDevList(isTop)
        }
    }

    /**
     * Closes the log entry opened in onCreate.
     */
    override fun onPause() {
        super.onPause()
        BabyMentalApp.getInstance().logDevTask.end = WGetNowDate.getNowDate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Answers that come after the view is gone are dropped; leaving the tab ends this fragment,
        // and the next one asks again.
        compositeDisposable.clear()
    }

    /**
     * Without isBack, colours run violet → blue → yellow → violet; with isBack, violet → yellow →
     * blue → violet. Any drawable other than yellow or violet is treated as blue.
     */
    private fun getBackgroundColor(back: Int, isBack: Boolean): Int {
        return when {
            back == R.drawable.card_yellow -> if (isBack) R.drawable.card_blue else R.drawable.card_violet
            back == R.drawable.card_violet -> if (isBack) R.drawable.card_yellow else R.drawable.card_blue
            isBack -> R.drawable.card_violet
            else -> R.drawable.card_yellow
        }
    }
}

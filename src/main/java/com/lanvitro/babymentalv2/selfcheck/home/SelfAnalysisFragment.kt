/*
 * Builds a child's self-analysis dashboard with a header, a daily-check progress bar, a quiz entry
 * and sleep, meal and poop cards. onViewCreated fills the header from KidsCreator and starts two
 * Rx requests. Both run on the computation scheduler, deliver on the main thread and are held in
 * compositeDisposable, which onPause clears. Cards are placed with the shared
 * layoutId/layoutDirection anchor: the analysis callback points it at the container top,
 * AddSleepView pins its card there and moves the anchor to its own bottom, then AddMealView and
 * AddPoopView attach to the anchor. Taps pass a Bundle whose "id" is a navigation destination to
 * MainActivity.showService.
 */
package com.lanvitro.babymentalv2.selfcheck.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckFinishList
import com.lanvitro.babymentalv2.data.preference.KidsCreator
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.quiz.QuizHistory
import com.lanvitro.babymentalv2.util.WGetNowDate
import com.lanvitro.babymentalv2.util.WLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class SelfAnalysisFragment : WBaseFrag() {

    /**
     * Log tag passed to every WLog call in this fragment.
     */
    val TAG = "SelfAnalysisFragment"

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_self_analysis

    /**
     * Holds both network subscriptions so onPause can cancel them; clear() disposes them but keeps
     * the container usable for later adds.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Anchor view id and ConstraintSet side that AddMealView and AddPoopView attach their card
     * tops to; -1 until a successful analysis response sets them.
     */
    var layoutId = -1
    var layoutDirection = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //상태바 글씨 검정
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = requireContext().getColor(R.color.colorPrimary)
        val decorView = requireActivity().window.decorView
        // Assigning replaces every other system UI flag on the decor view, leaving only the light
        // status bar flag set.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // The header back icon behaves like the system back button.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireActivity().onBackPressed()
            }
        })

        requireView().findViewById<TextView>(R.id.text_name).text = "사랑하는 ${KidsCreator(requireContext()).geKidsInfo().childName}"

        // childBirth holds the age in months as a string, so integer division gives whole years:
        // "30" gives 2. A null value throws through !!, and non-numeric text throws in toInt().
        val childMonth = KidsCreator(requireContext()).geKidsInfo().childBirth!!.toInt()/12
        // WGetNowDate.getDday's result is negated before it is shown as the day count.
        val dday = -WGetNowDate.getDday(KidsCreator(requireContext()).geKidsInfo().birthFormat)

        // With childBirth "30" this reads "30개월(만 2세)" followed by the day count.
        requireView().findViewById<TextView>(R.id.text_info).text = "${KidsCreator(requireContext()).geKidsInfo().childBirth}개월(만 ${childMonth}세)/태어난지 ${dday}일 째"


        // The host must be MainActivity; any other activity makes this cast throw.
        val userId = (activity as MainActivity).userInfo.userId
        val childId = KidsCreator(requireContext()).geKidsInfo().childId
        // Date-only string used both as the daily-check query date and to compare against the
        // stored quiz date.
        val today = WGetNowDate.getNowDateWithoutTime()

        //daily check progress
        val dailyFinishDisposable = ApiHelper.getInstance()!!.provideApiService.getDailyFinishList(userId!!, childId, today).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ReqDailyCheckFinishList>> {
                    // An unsuccessful response leaves the progress bar and percent text at their
                    // layout values.
                    if (it.isSuccessful) {
                        if (it.body()!!.checkedList != null) {
                            // Progress is the number of finished checks out of 3, truncated: 1
                            // gives 33, 2 gives 66 (from 66.67), 3 gives 100.
                            val percent = (it.body()!!.checkedList.size / 3.0 * 100).toInt()

                            requireView().findViewById<ProgressBar>(R.id.progress_percent).progress = percent
                            requireView().findViewById<TextView>(R.id.text_percent).text = "$percent%"

                            // The "new" badge on the daily card is hidden only once all three
                            // checks are done.
                            if(percent == 100){
                                requireView().findViewById<ImageView>(R.id.img_daily_new).visibility = View.GONE
                            }
                        } else {
                            // A missing list is shown as no progress instead of being skipped.
                            requireView().findViewById<TextView>(R.id.text_percent).text = "0%"
                            requireView().findViewById<ProgressBar>(R.id.progress_percent).progress = 0
                        }
                    }
                }, {
                    // A network failure leaves the progress as an unsuccessful response does.
                    WLog.d(TAG, "서버와의 연결에 문제가 발생하였습니다")
                })

        // Registered so onPause cancels the request if it is still pending.
        compositeDisposable.add(dailyFinishDisposable)

        requireView().findViewById<ConstraintLayout>(R.id.layout_daily).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // showService reads the "id" key as the navigation target, here the action into
                // the daily-check category screen.
                bundle.putInt("id", R.id.action_nav_self_analysis_to_nav_daily_check_category)
                (activity as MainActivity).showService(bundle)
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.layout_quiz).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                (activity as MainActivity).showService(Bundle().apply {
                    // If the quiz was already taken today, the tap opens the finish screen;
                    // otherwise it opens the quiz start.
                    if (QuizHistory(requireContext()).getQuizDate().equals(WGetNowDate.getNowDateWithoutTime())){
                        putInt("id", R.id.nav_quiz_finish)
                    }else{
                        putInt("id", R.id.nav_quiz_main)
                    }
                })
            }
        })

        // Same date test as the click handler, checked once when the view is created, to swap the
        // "new" badge for the finished label.
        if(QuizHistory(requireContext()).getQuizDate().equals(WGetNowDate.getNowDateWithoutTime())){
            requireView().findViewById<ImageView>(R.id.img_quiz_new).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_quiz_finish).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.img_quiz_new).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_quiz_finish).visibility = View.GONE
        }

        //analysis information
        val analysisDisposable = ApiHelper.getInstance()!!.provideMongoService.getAnalysisData(userId,childId).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.isSuccessful){

                        // This is layout_contents' own id, so the first card is anchored to the
                        // container's top edge.
                        layoutId = requireView().findViewById<ConstraintLayout>(R.id.layout_contents).id
                        layoutDirection = ConstraintSet.TOP

                        // Stays true only when sleep, meal and poop data are all null. If any one
                        // is present, all three cards are built, and the null ones show their
                        // placeholder text.
                        var isNullView = true

                        if (it.body()!!.dataCheck.dailyInfo.sleepInfo == null){//수면
                        }else{
                            isNullView = false
                        }

                        if (it.body()!!.dataCheck.dailyInfo.mealInfo == null){//식이
                        }else{
                            isNullView = false
                        }

                        if (it.body()!!.dataCheck.dailyInfo.poopInfo == null){//배변
                        }else{
                            isNullView = false
                        }

                        if(isNullView){
                            requireView().findViewById<ConstraintLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                        }else{
                            // Order matters: AddSleepView must run first because it moves the
                            // anchor that the meal and poop cards attach to.
                            AddSleepView(it.body()!!.dataCheck.dailyInfo.sleepInfo)
                            AddMealView(it.body()!!.dataCheck.dailyInfo.mealInfo)
                            AddPoopView(it.body()!!.dataCheck.dailyInfo.poopInfo)

                        }
                    }else{
                        // An unsuccessful response and a network error both end in the no-data
                        // panel.
                        requireView().findViewById<ConstraintLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }
                },{
                    WLog.d(TAG, "서버와의 연결에 문제가 발생하였습니다")
                    requireView().findViewById<ConstraintLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                })

        compositeDisposable.add(analysisDisposable)
        
    }

    /**
     * Inflates the sleep card, pins it to the top of layout_contents, wires its tap and fills its
     * line chart. It then moves the shared anchor to the card's bottom edge.
     */
    fun AddSleepView(sleepInfo : DailyCheck.SleepInfo?){

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val constraintset = ConstraintSet()

        // Inflated with the container as parent for layout params but not attached; it is added
        // explicitly below after its id is set.
        val sleepView = inflater.inflate(R.layout.item_sleep_linechart,requireView().findViewById<ConstraintLayout>(R.id.layout_contents),false) as ConstraintLayout

        sleepView.findViewById<TextView>(R.id.text_title).text = "수면"

        if (sleepInfo == null){
            sleepView.findViewById<TextView>(R.id.text_description).text = "지난 일주일 간의 수면 데이터가 없어요"
        }else{
            sleepView.findViewById<TextView>(R.id.text_description).text = "평균 낮잠 시간: ${sleepInfo.babyInfo.avg_time_daysleep}"
        }

        //여기서 view 추가 및 setting
        sleepView.id = View.generateViewId()

        // The view must be in the container before clone() so its constraints exist in the copied
        // set.
        requireView().findViewById<ConstraintLayout>(R.id.layout_contents).addView(sleepView)

        // clone copies the current constraints of every child, connect adds the card's
        // top-to-container-top link with a 24dp margin, and applyTo writes the set back.
        constraintset.clone(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))
        constraintset.connect(sleepView.id,ConstraintSet.TOP,requireView().findViewById<ConstraintLayout>(R.id.layout_contents).id, ConstraintSet.TOP,dpToPx(requireContext(),24))
        constraintset.applyTo(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))

        // The whole card is the tap target. With data, it opens the analysis detail screen with
        // the sleep info, its theme color resource and the "sleep" keyword.
        sleepView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (sleepInfo == null){
                    Toast.makeText(requireContext(),"수면관련 데이터가 없어요, 데일리 체크를 진행해주세요",Toast.LENGTH_SHORT).show()
                }else{
                    val sendBundle = Bundle()
                    sendBundle.putInt("id", R.id.nav_analysis_detail)
                    sendBundle.putInt("mainColor", R.color.colorPrimary)
                    sendBundle.putParcelable("data",sleepInfo)
                    sendBundle.putString("keyWord","sleep")
                    (activity as MainActivity).showService(sendBundle)
                }
            }
        })


        //데이터가 없을때 최근 7일을 0으로 채운 차트용 데이터
        if (sleepInfo == null){
            // Placeholder series so an empty chart still shows seven labelled days at zero hours,
            // in the same "label@value" format the server data uses.
            val dummySleep = DailyCheck.SleepInfo()

            // Counts from 6 down to 0 so the list runs oldest first: index 0 is six days ago and
            // index 6 is today.
            for (i in 6 downTo 0){

                val now = Calendar.getInstance()

                now.add(Calendar.DAY_OF_MONTH, (-1)*i)

                // Labels are formatted as month/day in the Asia/Seoul zone, regardless of the
                // device's default zone.
                val simpleDateFormat = SimpleDateFormat("MM/dd").apply {
                    timeZone = TimeZone.getTimeZone("Asia/Seoul")
                }

                dummySleep.babyInfo.time_sleep.add(simpleDateFormat.format(now.time)+"@0")
            }

            //데이터 셋팅
            setChartData(sleepView.findViewById<LineChart>(R.id.line_chart), dummySleep)

            //차트 설정
            setupChart(sleepView.findViewById<LineChart>(R.id.line_chart), dummySleep)

        }else{
            setChartData(sleepView.findViewById<LineChart>(R.id.line_chart), sleepInfo)
            setupChart(sleepView.findViewById<LineChart>(R.id.line_chart), sleepInfo)
        }

        // From here on, the meal and poop cards attach below the sleep card's bottom edge.
        layoutId = sleepView.id
        layoutDirection = ConstraintSet.BOTTOM

    }

    //linechart를 위한 데이터 셋팅이에용
    fun setChartData(lineChart: LineChart, data :DailyCheck.SleepInfo){
        val sleepVal = ArrayList<Entry>()

        for(i in 0 until data.babyInfo.time_sleep.size){
            val time = data.babyInfo.time_sleep[i]
            val values = time.split("@")
            val hour = values[1].toFloat()

            // The x value is the list index, which setupChart maps back to the label before '@'.
            sleepVal.add(Entry(i.toFloat(),hour))
        }

        // The label is never displayed because setupChart disables the legend.
        val sleepDataSet  = LineDataSet(sleepVal,"DataSet 1")

        sleepDataSet.setDrawIcons(false)
        sleepDataSet.setDrawValues(false)

        sleepDataSet.color = resources.getColor(R.color.colorPrimary)
        sleepDataSet.lineWidth = 2f
        sleepDataSet.setCircleColor(resources.getColor(R.color.colorPrimary))
        sleepDataSet.circleRadius = 4f
        sleepDataSet.setDrawCircleHole(true)
        sleepDataSet.circleHoleRadius = 2f
        sleepDataSet.setDrawHorizontalHighlightIndicator(false)

        val sleepdata = LineData(mutableListOf<ILineDataSet>(sleepDataSet))

        lineChart.data = sleepdata

    }

    /**
     * Makes the chart a static, non-interactive view and labels the x axis with the text before
     * '@' in each time_sleep item.
     */
    fun setupChart(lineChart: LineChart,data: DailyCheck.SleepInfo){
        lineChart.description.isEnabled = false

        lineChart.setDrawGridBackground(false)

        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)

        lineChart.legend.isEnabled = false

        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.isEnabled = false
        // The y range is fixed to 0–20 hours rather than fitted to the data, so every week is
        // drawn on the same scale.
        lineChart.axisLeft.axisMaximum = 20f
        lineChart.axisLeft.axisMinimum = 0f

        // 밑에 x 포지션 세팅
        val xAxis = lineChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 10f
        xAxis.textColor = resources.getColor(R.color.gray_acacac)
        xAxis.yOffset = 5f


        // x축 날짜 라벨
        val date  = mutableListOf<String>()
        // Labels are collected in the same index order as setChartData's entries, so
        // IndexAxisValueFormatter maps x = i to label i.
        for(i in 0 until data.babyInfo.time_sleep.size){
            val time = data.babyInfo.time_sleep[i]

            val values = time.split("@")

            date.add(values[0])

        }

        xAxis.valueFormatter = IndexAxisValueFormatter(date)

        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)

        // The cast selects the chart's ChartTouchListener overload instead of
        // View.setOnTouchListener, removing the chart's own gesture handling.
        lineChart.setOnTouchListener(null as ChartTouchListener<*>?)
        // Forces a redraw with the data and axis settings applied above.
        lineChart.invalidate()
    }

    /**
     * Inflates the meal card and attaches its top 18dp below the current anchor. With data, it
     * shows the average milk amount, truncated to whole ml, and the average feeding count.
     */
    fun AddMealView(mealInfo : DailyCheck.MealInfo?){

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val constraintset = ConstraintSet()

        val mealView = inflater.inflate(R.layout.item_meal_small,requireView().findViewById<ConstraintLayout>(R.id.layout_contents),false) as ConstraintLayout

        if (mealInfo == null){
            mealView.findViewById<TextView>(R.id.text_main).text = "식이"
            mealView.findViewById<TextView>(R.id.text_description).text = "식이 데이터가 부족해요"
        }else{
            mealView.findViewById<TextView>(R.id.text_main).text = "${mealInfo.babyInfo.avg_quantity_milk.toInt()}ml"
            mealView.findViewById<TextView>(R.id.text_description).text = "평균 수유 횟수: ${mealInfo.babyInfo.avg_num_meal}"
        }

        //여기서 view 추가 및 setting
        mealView.id = View.generateViewId()

        requireView().findViewById<ConstraintLayout>(R.id.layout_contents).addView(mealView)

        constraintset.clone(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))
        // Reads the shared anchor, which is the sleep card's bottom once AddSleepView has run.
        constraintset.connect(mealView.id,ConstraintSet.TOP,layoutId,layoutDirection,dpToPx(requireContext(),18))
        constraintset.applyTo(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))

        // The tap target is the inner layout_meal view, not the card root.
        mealView.findViewById<ConstraintLayout>(R.id.layout_meal).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (mealInfo == null){
                    Toast.makeText(requireContext(),"식이관련 데이터가 없어요, 데일리 체크를 진행해주세요",Toast.LENGTH_SHORT).show()
                }else{
                    val sendBundle = Bundle()
                    sendBundle.putInt("id", R.id.nav_analysis_detail)
                    // Meal details open with sub_color as the theme color and the "meal" keyword.
                    sendBundle.putInt("mainColor", R.color.sub_color)
                    sendBundle.putParcelable("data",mealInfo)
                    sendBundle.putString("keyWord","meal")
                    (activity as MainActivity).showService(sendBundle)
                }
            }
        })

    }

    /**
     * Inflates the poop card the same way as the meal card, showing the stool condition and the
     * daily average count when data exists.
     */
    fun AddPoopView(poopInfo : DailyCheck.PoopInfo?){

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val constraintset = ConstraintSet()

        val poopView = inflater.inflate(R.layout.item_poop_small,requireView().findViewById<ConstraintLayout>(R.id.layout_contents),false) as ConstraintLayout

        if (poopInfo == null){
            poopView.findViewById<TextView>(R.id.text_main).text = "배변"
            poopView.findViewById<TextView>(R.id.text_description).text = "배변 데이터가 부족해요"
        }else{
            poopView.findViewById<TextView>(R.id.text_main).text = "${poopInfo.babyInfo.poop_condition}"
            poopView.findViewById<TextView>(R.id.text_description).text = "하루 평균 배변횟수: ${poopInfo.babyInfo.avg_num_poop}"
        }

        //여기서 view 추가 및 setting
        poopView.id = View.generateViewId()

        requireView().findViewById<ConstraintLayout>(R.id.layout_contents).addView(poopView)

        constraintset.clone(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))
        // Uses the same anchor values that AddMealView used, since neither card moves layoutId.
        constraintset.connect(poopView.id,ConstraintSet.TOP,layoutId,layoutDirection,dpToPx(requireContext(),18))
        constraintset.applyTo(requireView().findViewById<ConstraintLayout>(R.id.layout_contents))

        poopView.findViewById<ConstraintLayout>(R.id.layout_poop).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (poopInfo == null){
                    Toast.makeText(requireContext(),"배변관련 데이터가 없어요, 데일리 체크를 진행해주세요",Toast.LENGTH_SHORT).show()
                }else{
                    val sendBundle = Bundle()
                    sendBundle.putInt("id", R.id.nav_analysis_detail)
                    // Poop details open with the violet color resource and the "poop" keyword.
                    sendBundle.putInt("mainColor", R.color.violet)
                    sendBundle.putParcelable("data",poopInfo)
                    sendBundle.putString("keyWord","poop")
                    (activity as MainActivity).showService(sendBundle)
                }
            }
        })

    }

    /**
     * Clearing here disposes any pending request, so its callbacks, which call requireView(), do
     * not run once the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        WLog.d(TAG,".onPause")

        compositeDisposable.clear()
    }

}

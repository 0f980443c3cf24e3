/*
 * Draws one meal-count page as a line chart. The fragment takes a page position and a MealInfo,
 * keeps them in its arguments, and reads them back in onViewCreated. setData turns each
 * "date@count" string in babyInfo.num_meal into a point, and adds a filled band between the
 * guide's minimum and maximum meal counts. setupChart then styles the axes, labels the x axis with
 * the dates, and registers a selection listener that writes the chosen count and date into the
 * title and description texts. Both steps look the chart up through requireView, so they can only
 * run once the view exists, as they do from onViewCreated.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.data.preference.KidsCreator

class MealDetailFragment : WBaseFrag {
    /**
     * Kept for the system to recreate the page, which it can only do with a no-argument
     * constructor; position and mData then come back from the arguments in onViewCreated.
     */
    constructor() {
    }
    constructor(position:Int, data:DailyCheck.MealInfo){
        this.position = position
        mData = data
        // Kept in the arguments too, so that a page the system recreates has them.
        arguments = Bundle().apply { putInt("position", position); putParcelable("data", data) }
    }

    private val TAG = "MealDetailFragment"

    override fun getGetLayoutResID(): Int {
        return R.layout.fragment_analysis_page
    }

    /**
     * Stays -1 until onViewCreated reads the page position from the arguments; comment compares it
     * with 2.
     */
    var position=-1

    /**
     * Set through the two-argument constructor, which keeps it in the arguments, where
     * onViewCreated reads it back, also on a page the system recreates.
     */
    lateinit var mData:DailyCheck.MealInfo


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        position = requireArguments().getInt("position")
        // requireArguments throws when no arguments are set, as with the no-argument constructor
        // used on its own.
        mData = requireArguments().getParcelable("data")!!


        requireView().findViewById<FrameLayout>(R.id.layout_color).background = resources.getDrawable(R.drawable.color_gradient_purple)

        setData()
        setupChart()
        // Runs after setupChart has registered the selection listener, so this first highlight at
        // x = 6 in data set 0 goes through that listener and fills in the title and date texts.
        requireView().findViewById<LineChart>(R.id.lineChart).highlightValue(6f, 0);
    }


    /**
     * Gives babyInfo.num_meal_ment only for page position 2, and an empty string for every other
     * position.
     */
    val comment: String get() {
        if (position == 2){
            return mData.babyInfo.num_meal_ment
        }

        return ""
    }

    private fun setData() {

        val values: ArrayList<Entry> = ArrayList<Entry>()

        val size: Int = mData.babyInfo.num_meal.size

        // Each entry's index is its x value, so the x-axis labels built in setupChart must keep
        // this same order.
        for (i in 0 until size) {
            val x = i.toFloat()
            val meals = mData.babyInfo.num_meal[i]

            // Each string needs "@" followed by a number, or split or toFloat throws; "3/15@4"
            // gives the point (i, 4), and "3/15" becomes the label.
            val meal_data = meals.split("@")
            val y = meal_data[1].toFloat()

            values.add(Entry(x, y))
        }

        val set1: LineDataSet

        set1 = LineDataSet(values, "DataSet 1")

        // Icons are drawn so that the circle drawable the listener puts on the selected entry
        // shows up.
        set1.setDrawIcons(true)
        set1.setDrawValues(false)
        set1.color = Color.WHITE
        set1.lineWidth = 3f
        set1.setCircleColor(Color.WHITE)
        set1.circleRadius = 4f
        set1.setDrawCircleHole(true)
        set1.circleHoleRadius = 2f
        set1.circleHoleColor = resources.getColor(R.color.sub_color);
        set1.setDrawHorizontalHighlightIndicator(false);

        // draw selection line as dashed
        set1.enableDashedHighlightLine(20f, 10f, 10f)
        set1.highlightLineWidth = 2f
        set1.highLightColor = Color.WHITE

        set1.setDrawFilled(false)    // 선 아래를 채울것인지 설정
        // The fill formatter below captures limit, so the band's line sits at the maximum and its
        // fill runs down to the minimum; with a minimum of 3 and a maximum of 5, the band spans 3
        // to 5 at every index.
        val limit: Float = mData.guideInfo.min_num_meal.toFloat()
        val upperLimit = mData.guideInfo.max_num_meal.toFloat()
        val upperValue:ArrayList<Entry> = ArrayList<Entry>()

        for(i in 0 until mData.babyInfo.num_meal.size){
            upperValue.add(Entry(i.toFloat(), upperLimit))
        }

        // band between the recommended minimum and maximum meal counts
        var limitSet = LineDataSet(upperValue, "LimitSet")
        limitSet.setDrawCircles(false)
        // 61 of 255 is about 24% opacity.
        limitSet.fillAlpha = 61 // 61/255
        limitSet.setDrawFilled(true)
        limitSet.fillColor = Color.WHITE
        limitSet.setDrawValues(false)
        limitSet.color = Color.TRANSPARENT
        // Only set1 can show the dashed selection line; the band never takes a highlight.
        limitSet.setHighlightEnabled(false)

        limitSet.fillFormatter = object :IFillFormatter{
            override fun getFillLinePosition(
                dataSet: ILineDataSet?,
                dataProvider: LineDataProvider?
            ): Float {
                return limit
            }
        }


        val dataSets = ArrayList<ILineDataSet>()
        // set1 must stay at index 0, because highlightValue in onViewCreated and both listener
        // methods address data set 0.
        dataSets.add(set1) // add the data sets
        dataSets.add(limitSet) // add the data sets

        // create a data object with the data sets

        val data = LineData(dataSets)

        // set data

        requireView().findViewById<LineChart>(R.id.lineChart).setData(data)
    }

    private fun setupChart() {
        requireView().findViewById<LineChart>(R.id.lineChart).getDescription().setEnabled(false);
        requireView().findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(false);

        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(false);
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false);

        requireView().findViewById<LineChart>(R.id.lineChart).setPinchZoom(false);
        requireView().findViewById<LineChart>(R.id.lineChart).setExtraBottomOffset(5f)

        requireView().findViewById<LineChart>(R.id.lineChart).getLegend().setEnabled(false);
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisRight().setEnabled(false);

        // The y axis is fixed to the range 0 to 10, with labels at least 4 apart.
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setGranularity(4f)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setTextColor(resources.getColor(R.color.white_trans_66))
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setTextSize(10f)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setXOffset(8f);

        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setDrawZeroLine(false)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setDrawGridLines(false)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setDrawAxisLine(false)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setAxisMaximum(10f)
        requireView().findViewById<LineChart>(R.id.lineChart).getAxisLeft().setAxisMinimum(0f)

        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextSize(12f); // NOTE: this is in DP!
        xAxis.setTextColor(resources.getColor(R.color.white_trans_66));
        xAxis.setYOffset(8f)

        val xList = ArrayList<String>();
        // Takes the part before "@", in the same index order as the entries, so
        // IndexAxisValueFormatter maps x = i to that entry's date.
        for(i in 0 until mData.babyInfo.num_meal.size){
            val date = mData.babyInfo.num_meal[i].split("@")[0]
            xList.add(date)
        }

        xAxis.setValueFormatter(IndexAxisValueFormatter(xList));
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(20f, 10f, 0f)
        xAxis.gridColor = resources.getColor(R.color.white_trans_26)


        // Selecting a point shows its count followed by "회", rewrites its date as month and day,
        // and moves the white circle icon to that point alone.
        requireView().findViewById<LineChart>(R.id.lineChart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                requireView().findViewById<TextView>(R.id.text_title).text = "${e.y}회"
                // The formatter turns the entry's x index back into its label, such as "3/15",
                // which gives "3월 15일"; a label without "/" makes dates[1] throw.
                val date= requireView().findViewById<LineChart>(R.id.lineChart).xAxis.valueFormatter.getFormattedValue(e.x)
                val dates = date.split("/")

                requireView().findViewById<TextView>(R.id.text_description).text = dates[0]+"월 "+dates[1]+"일"

                // Clears the icon on every entry first, so at most one point shows the circle.
                val set = requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0)
                for(i in 0 until set.entryCount){
                    requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0).getEntryForIndex(i).icon = null
                }

                e.icon = resources.getDrawable(R.drawable.circle_white)
            }

            // Deselection clears all icons and leaves the title and description texts unchanged.
            override fun onNothingSelected() {
                val set = requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0)
                for(i in 0 until set.entryCount){
                    requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0).getEntryForIndex(i).icon = null
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.img_legend).setImageResource(R.drawable.legend_purple)
        requireView().findViewById<ImageView>(R.id.img_legend_limit).setImageResource(R.drawable.legend_limit)
        requireView().findViewById<TextView>(R.id.text_legend).text = "우리 아이 식사횟수"
        // Puts KidsCreator's childBirth value before "개월" in the band's legend text.
        requireView().findViewById<TextView>(R.id.text_legend_limit).text = "${KidsCreator(requireContext()).geKidsInfo().childBirth}개월 권장 식사횟수 구간"

        // Redraws the chart with the data and the settings applied above.
        requireView().findViewById<LineChart>(R.id.lineChart).invalidate()


    }


}

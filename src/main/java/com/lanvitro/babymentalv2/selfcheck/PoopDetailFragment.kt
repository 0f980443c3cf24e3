/*
 * Draws one page's line chart of daily bowel-movement counts from a DailyCheck.PoopInfo, which
 * travels through the fragment arguments so a recreated page can rebuild it. onViewCreated reads
 * position and data back from the arguments, then setData builds two datasets: the child's counts
 * and a band shaded between the guide minimum and maximum. setupChart styles the axes, labels the
 * x axis from the same "label@count" strings, and adds a selection listener that writes the count
 * and date into the header and moves the white dot. The listener must exist before the closing
 * highlightValue call, so that call fires it and fills the header.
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
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.data.preference.KidsCreator

class PoopDetailFragment : WBaseFrag {
    private val TAG = "PoopDetailFragment"
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_analysis_page
    /**
     * Stays -1 until a constructor or onViewCreated sets it from the arguments.
     */
    var position: Int = -1
    /**
     * The second constructor sets this and keeps it in the arguments, where onViewCreated reads it
     * back, also on a page the system recreates. Reading it before then throws.
     */
    lateinit var mData: DailyCheck.PoopInfo

    /**
     * Used when the system recreates the page, so every value has to come from the arguments.
     */
    constructor() : super()

    constructor(position: Int, data: DailyCheck.PoopInfo) : super() {
        this.position = position
        this.mData = data
        arguments = Bundle().apply { putInt("position", position); putParcelable("data", data) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the page was made with no arguments.
        position = requireArguments().getInt("position")
        // The !! throws if the bundle has no "data" entry.
        mData = requireArguments().getParcelable("data")!!

        this.requireView().findViewById<FrameLayout>(R.id.layout_color).background = resources.getDrawable(R.drawable.color_gradient_violet)

        // data 세팅
        setData()

        // 차트 설정
        setupChart()

        // Selects x = 6 in the counts dataset, the seventh point, and calls the listener that
        // setupChart added, so this must run after setupChart.
        this.requireView().findViewById<LineChart>(R.id.lineChart).highlightValue(6F, 0)
    }

    val comment: String get() = mData.babyInfo.num_poop_ment

    private fun setData() {
        // Each entry is "label@count"; the count becomes the y value
        val values: ArrayList<Entry> = ArrayList()
        for (i in 0 until mData.babyInfo.num_poop.size) {
            // An entry such as "3/14@2" gives y = 2. It throws if the entry has no "@" or the
            // count is not a number.
            val count = mData.babyInfo.num_poop[i].split("@")[1].toFloat()
            val entry = Entry(i.toFloat(), count)
            values.add(entry)
        }
        val set1: LineDataSet
        set1 = LineDataSet(values, "DataSet 1")
        // Icons must be drawn, because the selection listener marks the chosen point with an icon.
        set1.setDrawIcons(true)
        set1.setDrawValues(false)
        set1.setColor(Color.WHITE)
        set1.setLineWidth(3f)
        set1.setCircleColor(Color.WHITE)
        set1.setCircleRadius(4f)
        set1.setDrawCircleHole(true)
        set1.setCircleHoleRadius(2f)
        set1.setCircleHoleColor(resources.getColor(R.color.violet))
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.enableDashedHighlightLine(20f, 10f, 10f)
        set1.setHighlightLineWidth(2f)
        set1.setHighLightColor(Color.WHITE)
        set1.setDrawFilled(false)

        // The minimum becomes the floor of the shaded band and the maximum becomes its top line.
        val limit = mData.guideInfo.min_num_poop
        val guide = mData.guideInfo.max_num_poop

        // Recommended range: filled between the minimum and the maximum guide values
        val values2 = java.util.ArrayList<Entry>()
        for (i in 0 until mData.babyInfo.num_poop.size) {
            val x = i.toFloat()
            // Every x gets the maximum, which gives a flat line across the whole chart.
            val entry = Entry(x, guide)
            values2.add(entry)
        }

        val set2: LineDataSet
        set2 = LineDataSet(values2, "LimitSet")
        set2.setDrawCircles(false)
        // set the filled area
        set2.setFillAlpha(61)
        set2.setDrawFilled(true)
        set2.fillColor = Color.WHITE
        set2.setDrawValues(false)
        // The line itself is invisible, so only the fill shows.
        set2.color = Color.TRANSPARENT
        set2.setHighlightEnabled(false)
        // The fill runs from the line down to this value, not down to the axis. With a minimum of
        // 1 and a maximum of 3, only the range 1 to 3 is shaded.
        set2.setFillFormatter { iLineDataSet, lineDataProvider -> limit }

        val dataSets = java.util.ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the data sets
        dataSets.add(set2) // add the data sets

        // create a data object with the data sets
        val data = LineData(dataSets)

        // set data
        this.requireView().findViewById<LineChart>(R.id.lineChart).setData(data)

    }

    private fun setupChart() {
        val lineChart = this.requireView().findViewById<LineChart>(R.id.lineChart)
        lineChart.description.isEnabled = false

        lineChart.setDrawGridBackground(false)
        lineChart.setDragEnabled(false)
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
        lineChart.setExtraBottomOffset(5F)

        lineChart.legend.isEnabled = false

        val rightAxis: YAxis = lineChart.getAxisRight()
        rightAxis.isEnabled = false

        val leftAxis: YAxis = lineChart.getAxisLeft()
        // With the fixed 0 to 10 range set below, the labels fall at 0, 4 and 8.
        leftAxis.granularity = 4f
        leftAxis.textColor = resources.getColor(R.color.white_trans_66)
        leftAxis.textSize = 10F
        leftAxis.xOffset = 8F
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.axisMaximum = 10f
        leftAxis.axisMinimum = 0f

        val xAxis: XAxis = lineChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 12F
        xAxis.textColor =  resources.getColor(R.color.white_trans_66)
        xAxis.yOffset = 8F

        // Label format
        val labelformat = java.util.ArrayList<String>()
        for (i in 0 until mData.babyInfo.num_poop.size) {
            labelformat.add(mData.babyInfo.num_poop[i].split("@")[0])
        }
        // setData uses the index i as each x value, so label i sits under point i.
        xAxis.valueFormatter = IndexAxisValueFormatter(labelformat)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(20F, 10F, 0F)
        xAxis.gridColor = resources.getColor(R.color.white_trans_26)

        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // Ui Change
                requireView().findViewById<TextView>(R.id.text_title).text = "${e.y}회"
                // The label must look like "month/day". "3/14" becomes "3월 14일", and a label
                // without "/" throws.
                val date_str = lineChart.xAxis.valueFormatter.getFormattedValue(e.x).split("/")
                requireView().findViewById<TextView>(R.id.text_description).text = "${date_str[0]}월 ${date_str[1]}일"
                // Ui Change : dot
                var set = lineChart.lineData.getDataSetByIndex(0)

                // Clears the icon on every point so that only the newly selected point keeps the
                // circle.
                for (i in 0 until set.entryCount) {
                    var entry = lineChart.lineData.getDataSetByIndex(0).getEntryForIndex(i)
                    entry.icon = null
                }
                e.icon = resources.getDrawable(R.drawable.circle_white)
            }

            // With nothing selected, every point loses its circle.
            override fun onNothingSelected() {
                // Ui Change : dot
                var set = lineChart.lineData.getDataSetByIndex(0)
                for (i in 0 until set.entryCount) {
                    var entry = lineChart.lineData.getDataSetByIndex(0).getEntryForIndex(i)
                    entry.icon = null
                }
            }
        })

        this.requireView().findViewById<ImageView>(R.id.img_legend).setImageResource(R.drawable.legend_purple)
        this.requireView().findViewById<ImageView>(R.id.img_legend_limit).setImageResource(R.drawable.legend_limit)
        this.requireView().findViewById<TextView>(R.id.text_legend).text = "우리 아이 배변 횟수"
        // Reads the child's age from KidsCreator each time setupChart runs.
        this.requireView().findViewById<TextView>(R.id.text_legend_limit).text = "${KidsCreator(requireContext()).geKidsInfo().childBirth}개월 권장 배변 구간"

        // Redraws the chart with the data and styling set above.
        this.requireView().findViewById<LineChart>(R.id.lineChart).invalidate()

    }
}

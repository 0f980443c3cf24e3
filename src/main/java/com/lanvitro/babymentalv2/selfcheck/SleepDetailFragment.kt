/*
 * Draws one child's sleep history as a line chart, picking the total, day or night series by
 * position and shading a band between the guide minimum and maximum hours behind it. Each series
 * item is a string whose text before "@" is the x-axis date label and whose text after "@" is the
 * hours value. onViewCreated restores position and mData from the arguments, then calls setData,
 * setupChart and an initial highlight, in that order. Selecting a point writes its hours and date
 * into the title texts and moves a white circle icon onto that point.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.graphics.Color
import android.os.Bundle
import android.view.View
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck

/**
 * The no-argument constructor lets the system recreate the page, and onViewCreated then refills
 * the state from the arguments.
 */
class SleepDetailFragment() : WBaseFrag() {

    private val TAG = "SleepDetailFragment"

    override fun getGetLayoutResID(): Int = R.layout.fragment_analysis_page

    /**
     * Selects the series: 0 uses time_sleep, 1 time_daysleep and 2 time_nightsleep; any other
     * value yields no line points.
     */
    var position = -1

    var mainColor = -1

    lateinit var mData: DailyCheck.SleepInfo

    /**
     * Only this constructor sets position and mData, and keeps them in the arguments, where
     * onViewCreated reads them back, also on a page the system recreates.
     */
    constructor(position: Int, data: DailyCheck.SleepInfo) : this() {
        this.position = position
        mData = data
        arguments = Bundle().apply { putInt("position", position); putParcelable("data", data) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        position = requireArguments().getInt("position")
        mData = requireArguments().getParcelable("data")!!

        setData()
        setupChart()

        // This runs after setupChart has attached the selection listener, so highlighting x = 6 on
        // the sleep line (its seventh point) also fills the title and description texts on first
        // display.
        requireView().findViewById<LineChart>(R.id.lineChart).highlightValue(6f, 0)
    }

    /**
     * Returns the remark text for the chosen series, or an empty string when position is outside
     * 0..2.
     */
    val comment: String get() {
        var comment = ""
        when (position) {
            0 -> comment = mData.babyInfo.time_sleep_ment
            1 -> comment = mData.babyInfo.time_daysleep_ment
            2 -> comment = mData.babyInfo.time_nightsleep_ment
        }

        return comment
    }

    /**
     * Builds two data sets: the child's sleep line (index 0, which the selection listener relies
     * on) and a filled band for the guide range.
     */
    private fun setData() {
        val values = ArrayList<Entry>()
        when (position) {
            0 -> {
                for (i in 0 until mData.babyInfo.time_sleep.size) {
                    val xVal = i.toFloat()
                    val yval = mData.babyInfo.time_sleep[i].split("@")[1].toFloat()
                    values.add(Entry(xVal, yval))
                }
            }
            1 -> {
                for (i in 0 until mData.babyInfo.time_daysleep.size) {
                    val xVal = i.toFloat()
                    val yval = mData.babyInfo.time_daysleep[i].split("@")[1].toFloat()
                    values.add(Entry(xVal, yval))
                }
            }
            2 -> {
                for (i in 0 until mData.babyInfo.time_nightsleep.size) {
                    val xVal = i.toFloat()
                    val yval = mData.babyInfo.time_nightsleep[i].split("@")[1].toFloat()
                    values.add(Entry(xVal, yval))
                }
            }
        }

        val detailLineSet = LineDataSet(values, "DataSet 1")
        // Icons must be drawn for the white circle that the selection listener puts on the chosen
        // point to appear.
        detailLineSet.setDrawIcons(true)
        detailLineSet.setDrawValues(false)
        detailLineSet.setColor(Color.WHITE)
        detailLineSet.setLineWidth(3f)
        detailLineSet.setCircleColor(Color.WHITE)
        detailLineSet.setCircleRadius(4f)
        detailLineSet.setDrawCircleHole(true)
        detailLineSet.setCircleHoleRadius(2f)
        detailLineSet.setCircleHoleColor(resources.getColor(R.color.colorPrimary))
        // Only a vertical dashed marker (20 on, 10 off, phase 10) shows at the selected point.
        detailLineSet.setDrawHorizontalHighlightIndicator(false)
        detailLineSet.enableDashedHighlightLine(20f, 10f, 10f)
        detailLineSet.setHighlightLineWidth(2f)
        detailLineSet.setHighLightColor(Color.WHITE)
        detailLineSet.setDrawFilled(false)


        // The band limits follow the same position choice as the line; for an unknown position
        // both are 1, which collapses the band.
        val upLimit: Float
        val downLimit: Float
        when (position) {
            0 -> {
                downLimit = mData.guideInfo.min_time_sleep
                upLimit = mData.guideInfo.max_time_sleep
            }
            1 -> {
                downLimit = mData.guideInfo.min_time_daysleep
                upLimit = mData.guideInfo.max_time_daysleep
            }
            2 -> {
                downLimit = mData.guideInfo.min_time_nightsleep
                upLimit = mData.guideInfo.max_time_nightsleep
            }
            else -> {
                downLimit = 1f
                upLimit = 1f
            }
        }

        // Band between the peer average minimum and maximum, filled down to the lower limit
        val upLimitValues = ArrayList<Entry>()
        for (i in 0 until mData.babyInfo.time_sleep.size) {
            upLimitValues.add(Entry(i.toFloat(), upLimit))
        }
        val upLimitSet = LineDataSet(upLimitValues, "LimitSet")
        upLimitSet.setDrawCircles(false)
        // 61 of 255 gives a faint white fill, and the transparent line colour below leaves only
        // the fill visible.
        upLimitSet.setFillAlpha(61)
        upLimitSet.setDrawFilled(true)
        upLimitSet.setFillColor(Color.WHITE)
        upLimitSet.setDrawValues(false)
        upLimitSet.setColor(Color.TRANSPARENT)
        // With highlighting off for the band, selections land only on the sleep line's entries.
        upLimitSet.setHighlightEnabled(false)

        // The fill runs from the upper limit line down to downLimit instead of the axis, so a
        // minimum of 11 and a maximum of 14 shade only 11 to 14 hours.
        upLimitSet.setFillFormatter(IFillFormatter { _, _ -> downLimit })
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(detailLineSet)
        dataSets.add(upLimitSet)

        val data = LineData(dataSets)
        requireView().findViewById<LineChart>(R.id.lineChart).setData(data)
    }


    /**
     * Styles the chart, sets the x labels and the selection listener, then fills the legend texts
     * and redraws the chart.
     */
    private fun setupChart() {
        requireView().findViewById<LineChart>(R.id.lineChart).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setDragEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setPinchZoom(false)
        requireView().findViewById<LineChart>(R.id.lineChart).setExtraBottomOffset(5f)

        val l = requireView().findViewById<LineChart>(R.id.lineChart).legend
        l.setEnabled(false)

        val rightAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisRight
        rightAxis.setEnabled(false)

        val leftAxis = requireView().findViewById<LineChart>(R.id.lineChart).axisLeft
        // The left axis is fixed to 0 to 20 hours, with labels at steps of 5.
        leftAxis.setGranularity(5f)
        leftAxis.setTextColor(resources.getColor(R.color.white_trans_66))
        leftAxis.setTextSize(10f)
        leftAxis.setXOffset(8f)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        leftAxis.axisMaximum = 20f
        leftAxis.axisMinimum = 0f


        val xAxis = requireView().findViewById<LineChart>(R.id.lineChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 12f
        xAxis.setTextColor(resources.getColor(R.color.white_trans_66))
        xAxis.setYOffset(8f)


        // The text before "@" in each item becomes the x label, in the same order as the points
        // that setData builds.
        var xDates = ArrayList<String>()
        when (position) {
            0 -> {
                for (i in 0 until mData.babyInfo.time_sleep.size) {
                    xDates.add(mData.babyInfo.time_sleep[i].split("@")[0])
                }
            }

            1 -> {
                for (i in 0 until mData.babyInfo.time_daysleep.size) {
                    xDates.add(mData.babyInfo.time_daysleep[i].split("@")[0])
                }
            }

            2 -> {
                for (i in 0 until mData.babyInfo.time_nightsleep.size) {
                    xDates.add(mData.babyInfo.time_nightsleep[i].split("@")[0])
                }
            }

        }
        // This formatter maps an x index to xDates at that index, so x = 2 is labelled with the
        // third item's date.
        val format = IndexAxisValueFormatter(xDates)
        xAxis.setValueFormatter(format)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.enableGridDashedLine(20f, 10f, 0f)
        xAxis.setGridColor(resources.getColor(R.color.white_trans_26))



        requireView().findViewById<LineChart>(R.id.lineChart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // The title shows the hours with a Korean hour suffix, so 12.5 becomes "12.5시간".
            override fun onValueSelected(e: Entry, h: Highlight) {
                requireView().findViewById<TextView>(R.id.text_title).setText("${e.getY()}시간")
                // The date label is recovered from the axis formatter and must have the form
                // month/day, because both parts of the split are read.
                val date = requireView().findViewById<LineChart>(R.id.lineChart).xAxis.valueFormatter.getFormattedValue(e.x)
                val dates = date.split("/")
                // A label "3/15" becomes "3월 15일".
                requireView().findViewById<TextView>(R.id.text_description).setText("${dates[0]}월 ${dates[1]}일")
                // All icons on the sleep line are cleared before the chosen entry gets its icon,
                // so only one point carries the white circle.
                for (i in 0 until requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0).entryCount) {
                    requireView().findViewById<LineChart>(R.id.lineChart)
                        .lineData.getDataSetByIndex(0).getEntryForIndex(i)
                        .setIcon(null)
                }
                e.setIcon(resources.getDrawable(R.drawable.circle_white))
            }

            // Clearing the icons leaves the title texts as they were.
            override fun onNothingSelected() {
                for (i in 0 until requireView().findViewById<LineChart>(R.id.lineChart).lineData.getDataSetByIndex(0).entryCount) {
                    requireView().findViewById<LineChart>(R.id.lineChart)
                        .lineData.getDataSetByIndex(0).getEntryForIndex(i)
                        .setIcon(null)
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.img_legend).setImageResource(R.drawable.legend_blue)
        requireView().findViewById<ImageView>(R.id.img_legend_limit).setImageResource(R.drawable.legend_limit)

        // The legend texts name the child's sleep time and the band of average sleep time for
        // children of the same age.
        requireView().findViewById<TextView>(R.id.text_legend).setText("우리 아이 수면시간")
        requireView().findViewById<TextView>(R.id.text_legend_limit).setText("또래 아이 평균 수면시간 구간")

        // Redraws the chart so that the data and styling set above take effect.
        requireView().findViewById<LineChart>(R.id.lineChart).invalidate()

    }

}

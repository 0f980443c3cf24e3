/*
 * Draws one page of a meal chart: bars of daily quantities taken from mData, with a shaded guide
 * band between a minimum and a maximum, both on one CombinedChart. The constructor stores position
 * and data in the arguments, and onViewCreated reads them back. It then calls setData and
 * setupChart, and selects the bar at x 6 so that the title and date texts are filled in without a
 * tap. Every later step branches on position, and each series entry is split on "@" into an x
 * label and a bar height.
 */
package com.lanvitro.babymentalv2.selfcheck

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.data.analysis.DailyCheck
import com.lanvitro.babymentalv2.data.preference.KidsCreator

/**
 * Bar chart for one meal series of mData: position 0 shows milk, 1 shows baby food. Any other
 * position leaves the bars and the limit band empty.
 */
class MealBarDetailFragment() : WBaseFrag() {

    private val TAG: String = "MealBarDetailFragment"
    override fun getGetLayoutResID(): Int = R.layout.fragment_analysis_bar_page
    /**
     * Stays -1 until the constructor or the arguments set it, and -1 matches no branch below.
     */
    var position = -1
    lateinit var mData: DailyCheck.MealInfo

    constructor(position: Int, data: DailyCheck.MealInfo) : this() {
        this.position = position
        this.mData = data
        // Kept in the arguments too, so that a page the system recreates has them.
        arguments = Bundle().apply { putInt("position", position); putParcelable("data", data) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lines replace the constructor's values with the copies in the arguments.
        // requireArguments throws if the page was built without arguments, and the !! throws if
        // "data" is missing.
        position = requireArguments().getInt("position")
        mData = requireArguments().getParcelable("data")!!

        requireView().findViewById<FrameLayout>(R.id.layout_color).apply {
            background = resources.getDrawable(R.drawable.color_gradient_purple)
        }

        setData()
        // setupChart ends with invalidate, so the data from setData and every axis setting are
        // drawn together.
        setupChart()

        //first selected: combined data puts the line data first, so the bars are data 1
        val h = Highlight(6f, 0, 0)
        h.dataIndex = 1
        // Passing true also calls onValueSelected below, so the texts show the seventh entry's
        // values at once.
        requireView().findViewById<CombinedChart>(R.id.barChart).highlightValue(h, true)
    }

    /**
     * Each entry has the form "label@value". For example, "5/12@120" at index 3 becomes a bar at x
     * 3 with height 120. An entry without "@" throws IndexOutOfBounds, and a value that is not a
     * number throws NumberFormatException.
     */
    fun setData() {
        val values1 = ArrayList<BarEntry>()
        when (position) {
            0 -> {
                for (i in 0 until mData.babyInfo.quantity_milk.size) {
                    values1.add(
                        BarEntry(i.toFloat(), mData.babyInfo.quantity_milk[i].split("@")[1].toFloat())
                    )
                }
            }
            1 -> {
                for (i in 0 until mData.babyInfo.quantity_babyfood.size) {
                    values1.add(
                        BarEntry(i.toFloat(), mData.babyInfo.quantity_babyfood[i].split("@")[1].toFloat())
                    )
                }
            }
        }

        val set1 = BarDataSet(values1, "bar graph")
        set1.setDrawIcons(false)
        set1.setDrawValues(false)

        val startColor2 = ContextCompat.getColor(requireContext(), android.R.color.white)
        val endColor2 = ContextCompat.getColor(requireContext(), R.color.white_trans_26)

        //set Bar Color
        set1.setGradientColor(endColor2, startColor2)
        set1.setBarShadowColor(resources.getColor(R.color.gray_acacac))
        set1.highLightColor = Color.WHITE

        val data = BarData(set1)
        // Bar width is measured in x units: 0.7 leaves a gap of 0.3 between neighbouring bars,
        // which sit one unit apart.
        data.barWidth = 0.7f


        // -1 stays in place when position is neither 0 nor 1 (and then the band has no points).
        var lineMin = -1f
        var lineMax = -1f
        when (position) {
            0 -> {
                lineMin = mData.guideInfo.min_quantity_milk
                lineMax = mData.guideInfo.max_quantity_milk
            }
            1 -> {
                lineMin = mData.guideInfo.min_quantity_babyfood
                lineMax = mData.guideInfo.max_quantity_babyfood
            }
        }

        //limit line
        val values2 = ArrayList<Entry>()

        // One band point under each bar of this page's series.
        for (i in 0 until values1.size) {
            // Every point sits at lineMax. The fill formatter set below fills from this line down
            // to lineMin, so the band spans min to max. For example, with min 600 and max 900, x
            // 0..n-1 are shaded from 600 up to 900.
            values2.add(
                Entry( i.toFloat(), lineMax )
            )
        }

        val set2 = LineDataSet(values2, "LimitSet")

        set2.setDrawCircles(false)
        // The alpha range runs from 0 to 255, so 61 is about a quarter opaque.
        set2.setFillAlpha(61)
        set2.setDrawFilled(true)
        set2.fillColor = Color.WHITE
        set2.setDrawValues(false)
        // The line itself is invisible, so only the fill shows. With highlighting off, taps can
        // only select bars.
        set2.setColor(Color.TRANSPARENT)
        set2.isHighlightEnabled = false
        set2.fillFormatter = IFillFormatter { dataSet, dataProvider -> lineMin }

        val lineData = LineData(set2)
        val combinedData = CombinedData()

        combinedData.setData(data)
        combinedData.setData(lineData)

        requireView().findViewById<CombinedChart>(R.id.barChart).apply {
            this.data = combinedData
        }

    }

    /**
     * Turns off dragging and zoom, then sets up the axes, the x labels, the selection listener and
     * the legend texts for this position. It reads the labels from the same entries that setData
     * used, so the two must keep the same order.
     */
    fun setupChart() {
        with(requireView().findViewById<CombinedChart>(R.id.barChart)) {
            description.isEnabled = false
        }

        requireView().findViewById<CombinedChart>(R.id.barChart).setDrawGridBackground(false)
        requireView().findViewById<CombinedChart>(R.id.barChart).isDragEnabled = false
        requireView().findViewById<CombinedChart>(R.id.barChart).setScaleEnabled(false)
        requireView().findViewById<CombinedChart>(R.id.barChart).setPinchZoom(false)
        requireView().findViewById<CombinedChart>(R.id.barChart).extraBottomOffset = 5f

        requireView().findViewById<CombinedChart>(R.id.barChart).legend.apply {
            isEnabled = false
        }

        requireView().findViewById<CombinedChart>(R.id.barChart).axisRight.apply {
            isEnabled = false
        }

        requireView().findViewById<CombinedChart>(R.id.barChart).axisLeft.apply {
            // Labels on the left axis step by at least 5.
            granularity = 5f
            textColor = resources.getColor(R.color.white_trans_66)
            textSize = 10f
            xOffset = 8f
            setDrawZeroLine(false)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }

        // The axis has a fixed top: 1200 for position 0 and 600 for position 1. For any other
        // position the top is not set here.
        when (position) {
            0 -> {
                requireView().findViewById<CombinedChart>(R.id.barChart).axisLeft.apply {
                    axisMaximum = 1200f      //for left
                }
            }
            1 -> {
                requireView().findViewById<CombinedChart>(R.id.barChart).axisLeft.apply {
                    axisMaximum = 600f      //for left
                }
            }
        }

        with(requireView().findViewById<CombinedChart>(R.id.barChart).axisLeft) {
            axisMinimum = 0f      //for left
        }

        with (requireView().findViewById<CombinedChart>(R.id.barChart).xAxis) {
            // Inside this with block, position means the XAxis property; the fragment's field
            // needs this@MealBarDetailFragment, as below.
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 12f
            textColor = resources.getColor(R.color.white_trans_66)
            yOffset = 8f

            val valArray = ArrayList<String>()
            when (this@MealBarDetailFragment.position) {
                0 -> {
                    mData.babyInfo.quantity_milk.forEach { valArray.add(it.split("@")[0]) }
                }
                1 -> {
                    mData.babyInfo.quantity_babyfood.forEach { valArray.add(it.split("@")[0]) }
                }
            }

            // The formatter maps x index i to valArray[i], which matches the bar indices from
            // setData.
            valueFormatter = IndexAxisValueFormatter(valArray)

            setDrawAxisLine(false)
            setDrawGridLines(true)
            enableGridDashedLine(20f, 10f, 0f)
            gridColor = resources.getColor(R.color.white_trans_26)

        }

        requireView().findViewById<CombinedChart>(R.id.barChart).setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Shows the selected y value with "ml" for both series. The x value is turned back
            // into its label and split on "/". For example, "5/12" gives "5월 12일" (month 5, day
            // 12). A label without "/" throws at tmpB[1].
            override fun onValueSelected(e: Entry, h: Highlight) {
                requireView().findViewById<TextView>(R.id.text_title).apply {
                   text = "${e.y}ml"
                }

                val xAxisValue = requireView().findViewById<CombinedChart>(R.id.barChart).xAxis.valueFormatter.getFormattedValue( e.x )
                val tmpB = xAxisValue.split("/")

                requireView().findViewById<TextView>(R.id.text_description).apply {
                    text = "${tmpB[0]}월 ${tmpB[1]}일"
                }

            }

            override fun onNothingSelected() {
            }

        }
        )

        requireView().findViewById<ImageView>(R.id.img_legend).apply {
            setImageResource(R.drawable.legend_barchart_limit)
        }

        requireView().findViewById<ImageView>(R.id.img_legend_limit).apply {
            setImageResource(R.drawable.legend_limit)
        }

        when (position) {
            0 -> {
                requireView().findViewById<TextView>(R.id.text_legend).apply { text = "우리 아이 수유량" }
                requireView().findViewById<TextView>(R.id.text_legend_limit).apply {
                    // The caption combines the childBirth value from KidsCreator with the
                    // recommended-amount text.
                    text = "${KidsCreator(requireContext()).geKidsInfo().childBirth}개월 권장 수유량" }
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.text_legend).apply { text = "우리 아이 이유식량" }
                requireView().findViewById<TextView>(R.id.text_legend_limit).apply { text = "${KidsCreator(requireContext()).geKidsInfo().childBirth}개월 권장 이유식량" }
            }
        }

        // Redraws the chart with the new data and settings.
        requireView().findViewById<CombinedChart>(R.id.barChart).invalidate()

    }

    /**
     * Computed on each read. It returns the text for this page's series, or "" when position is
     * neither 0 nor 1.
     */
    val comment: String get() {
        var comment = ""
        when (position) {
            0 -> comment = mData.babyInfo.quantity_milk_ment
            1 -> comment = mData.babyInfo.quantity_babyfood_ment
        }

        return comment
    }

}

/*
 * Shows a horizontal list of age-range rows and keeps one selected age, `selectAge`, highlighting
 * every row whose range contains it. A tap on a row moves `selectAge` to that row's `ageStart`,
 * redraws the old and new selected rows, and passes the new age to `itemSelect`. `editConfirm`
 * writes progress counts into the row that holds `selectAge`; only selected rows display those
 * counts.
 */
package com.lanvitro.babymentalv2.devcheck

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lanvitro.babymentalv2.R

/**
 * `selectAge` is the only selection state: a row counts as selected when its inclusive
 * `ageStart..ageEnd` range contains it, not by its position, so more than one row can look
 * selected if ranges overlap.
 */
class DevMonthAdapter (val context : Context, val mItems : ArrayList<MonthData>, var selectAge : Int = 3, val itemSelect: (Int) -> Unit): RecyclerView.Adapter<DevMonthAdapter.ViewHolder>(){

    /**
     * One row: an inclusive age range plus the counts shown as "(confirmCnt/totalCnt)" while the
     * row is selected.
     */
    data class MonthData(
        var ageStart : Int = 0,
        var ageEnd : Int = 0,
        var totalCnt : Int = 0,
        var confirmCnt : Int = 0
    )



    inner class ViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView){
        val rootLayout : ConstraintLayout = itemView.findViewById(R.id.root)
        val textMonth : TextView = itemView.findViewById(R.id.text_month)
        val textProgress : TextView = itemView.findViewById(R.id.text_progress)
        val viewSelect : View = itemView.findViewById(R.id.view_select)
    }

    /**
     * Updates counts for the row whose ageStart..ageEnd holds selectAge and returns its index. If
     * no row matches, index stays 0 and the first row is overwritten. An empty list throws.
     */
    fun editConfirm(confirmCnt: Int, totalCnt: Int) : Int {
        var index : Int = 0

        for (i in 0 until  mItems.size) {
            if (selectAge in mItems[i].ageStart..mItems[i].ageEnd) {
                index = i
                break
            }
        }

        mItems[index].confirmCnt = confirmCnt
        mItems[index].totalCnt = totalCnt

        notifyItemChanged(index)

        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dev_month_horizontal, parent, false))
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.rootLayout.setOnClickListener {

            // Finds the row that holds the current `selectAge` before it changes, so the old and
            // new rows can both be redrawn; if no row matches, row 0 is redrawn instead.
            var index : Int = 0

            for (i in 0 until  mItems.size) {
                if (selectAge in mItems[i].ageStart..mItems[i].ageEnd) {
                    index = i
                    break
                }
            }

            // Selecting a range always picks its start, e.g. tapping a 4..6 row sets `selectAge`
            // to 4, and that value is what `itemSelect` receives.
            selectAge = mItems[pos].ageStart
            notifyItemChanged(pos)
            notifyItemChanged(index)

            itemSelect.invoke(selectAge)

        }


        // A one-month row shows a single number, e.g. "3개월"; a range shows both ends, e.g.
        // "4~6개월".
        if (mItems[pos].ageStart == mItems[pos].ageEnd) holder.textMonth.text = "${mItems[pos].ageStart}개월"
        else holder.textMonth.text = "${mItems[pos].ageStart}~${mItems[pos].ageEnd}개월"


        // Rows outside `selectAge` hide the counts and turn grey with a white marker. Both
        // branches set visibility, both colours and the marker, because recycled holders keep
        // whatever the previous row left on them.
        if (mItems[pos].ageStart>selectAge || mItems[pos].ageEnd<selectAge) {
            holder.textProgress.visibility = View.GONE

            holder.textMonth.setTextColor(context.getColor(R.color.gray_acacac))
            holder.textProgress.setTextColor(context.getColor(R.color.gray_acacac))

            holder.viewSelect.setBackgroundColor(Color.WHITE)


        } else {
            holder.textProgress.visibility = View.VISIBLE
            holder.textProgress.text = "(${mItems[pos].confirmCnt}/${mItems[pos].totalCnt})"

            holder.textMonth.setTextColor(context.getColor(R.color.colorPrimary))
            holder.textProgress.setTextColor(context.getColor(R.color.colorPrimary))

            holder.viewSelect.setBackgroundColor(context.getColor(R.color.colorPrimary))
        }


    }


}

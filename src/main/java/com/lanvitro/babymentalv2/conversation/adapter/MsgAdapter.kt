/*
 * Shows a chat-style list of ListContents entries, newest first, as left bubbles, right bubbles or
 * date rows, chosen from each entry's mail_sort. add puts entries at index 0, getItemViewType maps
 * each entry to one of three codes, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder fills it in. Every bubble's click handler shares one WVoiceRecord, pausing its
 * player if it is playing and otherwise starting the entry's file. add and removeTop call no
 * notify method, so the caller must tell the RecyclerView about each change.
 */
package com.lanvitro.babymentalv2.conversation.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.conversation.PlayCallback
import com.lanvitro.babymentalv2.conversation.model.ListContents
import com.lanvitro.babymentalv2.conversation.ui.viewholder.DateViewHolder
import com.lanvitro.babymentalv2.conversation.ui.viewholder.RecordViewHolder
import com.lanvitro.babymentalv2.util.WLog
import com.lanvitro.babymentalv2.util.WVoiceRecord

import java.util.ArrayList

/**
 * mContext is used to inflate every row layout, to read string resources and as the Glide context.
 */
class MsgAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal val TAG = "MsgAdapter"
    /**
     * The three view-type codes are returned by getItemViewType and compared in onCreateViewHolder
     * and onBindViewHolder, so they must stay distinct.
     */
    val LEFT = 1
    val RIGHT = 2
    val DATE = 3

    /**
     * Backing list for every adapter method; index 0 always holds the most recently added entry.
     */
    var m_List = ArrayList<ListContents>()
    /**
     * One recorder instance is shared by the click handlers of all bound rows.
     */
    var wVoiceRecord = WVoiceRecord()
    /**
     * Set only by the right-side click handler, to the position of the item it last started.
     */
    var playPosition = 0

    /**
     * title and category default to empty strings. A null mail_sort later falls through to the
     * DATE view type. With three entries present, a new add lands at index 0 and the old entries
     * shift to indices 1 to 3.
     */
    fun add(_msg: String, _type: String, _date: String?, _mail_sort: String?, file: String?,
            title: String = "", category: String = "")
    {
        if (m_List.size == 0)
            Log.d(TAG, "0")
        else
            WLog.d("$TAG:::add :", _msg + "  " + _type + "  " + _date + " " +
                    _mail_sort + "  " + file + " " + m_List.size)
        // newest entry goes to the top of the list
        ListContents(_msg, _type, _date, _mail_sort, file).let{
            it.title = title
            it.category = category
            m_List.add(0, it)
        }
    }

    /**
     * Fails with IndexOutOfBoundsException for pos outside 0 until m_List.size.
     */
    fun getItem(pos: Int): ListContents {
        return m_List[pos]
    }

    /**
     * Drops the newest entry; on an empty list removeAt throws.
     */
    fun removeTop() {
        m_List.removeAt(0)
    }

    override fun getItemCount(): Int {
        return m_List.size
    }

    /**
     * "P" maps to LEFT (1) and "U" maps to RIGHT (2); null or any other value maps to DATE (3).
     */
    override fun getItemViewType(position: Int): Int {
        return when(m_List[position].mail_sort){
            "P" -> LEFT
            "U" -> RIGHT
            else -> DATE
        }
    }

    /**
     * Any code other than LEFT or RIGHT gets the date layout, which matches the else branch of
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        WLog.d(TAG, "onCreateViewHolder$viewType")
        return if (viewType == LEFT) {
            RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record_left, parent, false))
        }else if(viewType == RIGHT){
            RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dasom_record, parent, false))
        }else{
            DateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dasom_date, parent, false))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == LEFT) {
            // The cast holds because onCreateViewHolder builds a RecordViewHolder for LEFT.
            val holder = viewHolder as RecordViewHolder
            holder.apply {
                nameText.text = mContext.getString(R.string.text_user)

                Glide.with(mContext).load(R.drawable.photo_sin).into(photo)
                imagePlay.apply {
                    val params2 = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Margins are in pixels: 30 on the left and 10 on the top, with the bubble
                    // pinned to the parent's start edge.
                    params2.setMargins(30, 10, 0, 0)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_START)
                    layout.setLayoutParams(params2)
                    dateRightText.visibility = View.VISIBLE
                    dateLeftText.visibility = View.GONE
                    dateRightText.text = m_List[position].date
                    layout.gravity = Gravity.LEFT
                    rl_box.setBackgroundResource(R.drawable.other)
                    // Type "V" gets a fixed file label and a visible play button; any other type
                    // shows the message text and hides the button.
                    tv_file_name.text =
                        if (m_List[position].type == "V") "김하늘 교수의 답변.mp3" else m_List[position].msg
                    visibility = if (m_List[position].type == "V") View.VISIBLE else View.GONE

                    // The listener reads m_List at the position captured when the row was bound,
                    // not at the holder's current position.
                    setOnClickListener(object :View.OnClickListener {
                        override fun onClick(v: View?) {
                            WLog.d(TAG, "imageTalk :: onClick position:: $position:::::"+wVoiceRecord.player!!.isPlaying())
                            // This is a toggle: a playing player is paused and the play icon comes
                            // back, otherwise the entry's file starts.
                            if (wVoiceRecord.player!!.isPlaying) {
                                if (wVoiceRecord.player != null)
                                    wVoiceRecord.player!!.pause()

                                setBackgroundResource(R.drawable.btn_play_left)
                                imageTalk.visibility = View.INVISIBLE
                                holder.tv_file_name.visibility = View.VISIBLE
                                Log.d(TAG, "imageTalk :: pause")
                            } else {
                                // The file must be non-null here. The callback resets the play
                                // icon and label when playback ends. The pause icon is set right
                                // after the start request.
                                wVoiceRecord.playTalkStart(m_List[position].file!!,
                                    object : PlayCallback {
                                                    override fun playComplete() {
                                                        WLog.d(TAG, "playComplete")
                                                        setBackgroundResource(R.drawable.btn_play_left)
                                                        imageTalk.visibility = View.INVISIBLE
                                                        holder.tv_file_name.visibility =
                                                            View.VISIBLE
                                                    }
                                                })
                                                setBackgroundResource(R.drawable.btn_pause_left)
                                            }
                                        }
                                    })
                                }
                            }
                        } else if (viewType == RIGHT) {
                WLog.d(TAG, "RIGHT :: ")
                val holder = viewHolder as RecordViewHolder
                holder.apply {
                    imagePlay.apply {
                        val params2 = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                        // This mirrors the left layout: a 30-pixel right margin, with the bubble
                        // pinned to the parent's end edge.
                        params2.setMargins(0, 10, 30, 0)
                        params2.addRule(RelativeLayout.ALIGN_PARENT_END)
                        layout.setLayoutParams(params2)
                        dateRightText.visibility = View.GONE
                        dateRightText.visibility = View.GONE
                        dateLeftText.visibility = View.VISIBLE
                        // Right-side bubbles show neither the name nor the photo.
                        nameText.visibility = View.GONE
                        photo.visibility = View.GONE
                        rl_box.setBackgroundResource(R.drawable.me)
                        dateLeftText.text = m_List[position].date
                        setBackgroundResource(R.drawable.btn_play_right)
                        // Voice entries show their title here, and other entries show the message
                        // text.
                        tv_file_name.text =
                            if (m_List[position].type == "V") m_List[position].title else m_List[position].msg

                        // On this side the whole bubble box takes the click rather than only the
                        // play image.
                        rl_box.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                WLog.d(TAG, "imageTalk :: onClick position:: $position:::::"+wVoiceRecord.player!!.isPlaying)

                                if (wVoiceRecord.player!!.isPlaying) {
                                    if (wVoiceRecord.player != null)
                                        wVoiceRecord.player!!.pause()

                                    setBackgroundResource(R.drawable.btn_play_right)
                                    holder.tv_file_name.visibility = View.VISIBLE
                                    Log.d(TAG, "imageTalk :: pause")
                                } else {
                                    // The position is recorded before playback is requested.
                                    playPosition = position
                                    wVoiceRecord.playTalkStart(m_List[position].file!!,
                                        object : PlayCallback {
                                            override fun playComplete() {
                                                WLog.d(TAG, "playComplete")
                                                setBackgroundResource(R.drawable.btn_play_right)
                                                holder.tv_file_name.visibility = View.VISIBLE
                                            }
                                        })
                                    setBackgroundResource(R.drawable.btn_pause_right);
                                }
                            }
                        })
                    }
                }
            } else if (viewType == DATE) {
                val holder = viewHolder as DateViewHolder
                // The date and both side views appear only when type is "0" or "2"; any other type
                // collapses them with GONE, so the row takes no space.
                if ( m_List[position].type.equals("0") || m_List[position].type.equals("2") ) {
                    holder.dateText.text = m_List[position].date
                    holder.dateText.visibility = View.VISIBLE
                    holder.viewLeft.visibility = View.VISIBLE
                    holder.viewRight.visibility = View.VISIBLE
                } else {
                    holder.dateText.visibility = View.GONE
                    holder.viewLeft.visibility = View.GONE
                    holder.viewRight.visibility = View.GONE
                }
            }
        }
    }

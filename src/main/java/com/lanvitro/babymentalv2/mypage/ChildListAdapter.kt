/*
 * Shows the child profiles in a RecyclerView, with an extra card for adding a child. The shared
 * items list holds ModelKidsInfo entries and null entries, and getItemViewType turns each null
 * into the add card. Child cards load the profile picture with Glide and highlight the child whose
 * id equals ChildPreferenceHelper.mainChildId. A tap on a card passes that child's id to
 * selectItem. The add card opens AddBabyActivity through MainActivity's result registry and calls
 * refreshList when the result is RESULT_OK. addChild, addItem and clearList only change the list,
 * so the caller must notify the adapter afterwards.
 */
package com.lanvitro.babymentalv2.mypage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.data.kids.ModelKidsInfo
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.babyinfo.AddBabyActivity

import kotlinx.android.synthetic.main.item_child_list.view.*

import java.util.ArrayList

/**
 * items is the caller's own list, so both sides see the same changes. mContext must be a
 * MainActivity, because the add card casts it to one.
 */
class ChildListAdapter(
    val mContext: Context,
    val items: ArrayList<Any?>,
    val selectItem: (id: Int) -> Unit,
    val refreshList: () -> Unit
): RecyclerView.Adapter<ChildListAdapter.ViewHolder>() {

    /**
     * These two values are the view types: 1 for a child card and 0 for the add card.
     */
    private val ITEM_CHILD_LIST = 1
    private var ITEM_ADD_CHILD = 0

    fun addChild(child: ModelKidsInfo) {
        items.add(child)
    }

    fun addItem() {
        // A null entry becomes the add card, which appears at whatever position the null was
        // added.
        items.add(null)
    }

    fun clearList() {
        items.clear()
    }

    /**
     * For example, items [kidA, kidB, null] give the types 1, 1 and 0, so the add card comes after
     * the two children.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position]) {
            null -> ITEM_ADD_CHILD
            else -> ITEM_CHILD_LIST
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // The view type decides which layout is inflated and which holder wraps it.
        return if(viewType == ITEM_ADD_CHILD)
            AddChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_child_add, parent, false))
        else
            ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_child_list, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }


    /**
     * The non-null assertion throws if the inflated view is null.
     */
    abstract inner class ViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!) {
        abstract fun bind(data: Any?)
    }

    inner class ChildViewHolder(itemView: View?): ViewHolder(itemView) {
        override fun bind(data: Any?) {
            // Any non-null element that is not a ModelKidsInfo makes this cast throw.
            val info = data as ModelKidsInfo
            if(info.profile.isNotEmpty()) {
                // The disk cache is off, so every bind loads from the source, while the memory
                // cache still applies. An empty profile shows the default picture instead.
                Glide.with(mContext)
                    .load(info.profile)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                    )
                    .into(itemView.img_child_profile)
            } else {
                // A recycled card may still show, or be loading, another child's picture.
                Glide.with(mContext).clear(itemView.img_child_profile)
                itemView.img_child_profile.setImageResource(R.drawable.profile_baby_default)
            }
            itemView.text_child_name.text = info.childName
            // A gender string that contains 남 shows ♂; any other value, an empty string included,
            // shows ♀.
            itemView.text_gender.text = if(info.gender.contains("남")) "♂" else "♀"
            itemView.text_relation.text = info.relation
            itemView.text_birth.text = info.birthFormat
            // childBirth is shown with the 개월 suffix, so 14 becomes "14개월".
            itemView.text_age.text = "${info.childBirth}개월"

            //선택
            itemView.root.setOnClickListener {
                // Only the id is reported. The highlight does not change until the row is bound
                // again.
                selectItem(info.childId)
            }

            // The highlight is read at bind time. Both branches set the tint, the horse icon,
            // every text color and the star, so a recycled view never keeps the other state.
            if(ChildPreferenceHelper.mainChildId == info.childId) {
                itemView.root.backgroundTintList = ColorStateList.valueOf(mContext.getColor(R.color.colorPrimaryDark))
                itemView.img_horse.visibility = View.VISIBLE
                itemView.text_child_name.setTextColor(mContext.getColor(R.color.white))
                itemView.text_gender.setTextColor(mContext.getColor(R.color.white))
                itemView.text_relation_t.setTextColor(mContext.getColor(R.color.white))
                itemView.text_relation.setTextColor(mContext.getColor(R.color.white))
                itemView.text_birth_t.setTextColor(mContext.getColor(R.color.white))
                itemView.text_birth.setTextColor(mContext.getColor(R.color.white))
                itemView.text_age.setTextColor(mContext.getColor(R.color.white))

                itemView.img_main_star.setImageResource(R.drawable.img_child_star)
            }
            else {
                itemView.root.backgroundTintList = ColorStateList.valueOf(mContext.getColor(R.color.light_blue))
                itemView.img_horse.visibility = View.INVISIBLE
                itemView.text_child_name.setTextColor(mContext.getColor(R.color.black))
                itemView.text_gender.setTextColor(mContext.getColor(R.color.black))
                itemView.text_relation_t.setTextColor(mContext.getColor(R.color.gray_acacac))
                itemView.text_relation.setTextColor(mContext.getColor(R.color.gray_acacac))
                itemView.text_birth_t.setTextColor(mContext.getColor(R.color.gray_acacac))
                itemView.text_birth.setTextColor(mContext.getColor(R.color.gray_acacac))
                itemView.text_age.setTextColor(mContext.getColor(R.color.gray707070))

                itemView.img_main_star.setImageResource(R.drawable.img_child_star_gray)
            }
        }
    }

    inner class AddChildViewHolder(itemView: View?): ViewHolder(itemView) {
        override fun bind(data: Any?) {
            itemView.root.setOnClickListener {
                // This cast throws when the adapter was built with a context that is not a
                // MainActivity.
                val activity = mContext as MainActivity
                // Registered with the registry itself: registerForActivityResult throws once the
                // activity has started, and a tap always comes after that.
                val someActivityResultLauncher = activity.activityResultRegistry.register("add_child",
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        // Any result other than RESULT_OK, such as a cancel, leaves the list
                        // unchanged.
                        refreshList()
                    }
                }

                val intent = Intent(mContext, AddBabyActivity::class.java).apply {
                    putExtra("isFirstAdd", false)
                }
                // The registry delivers the result to the callback registered above, which may
                // call refreshList.
                someActivityResultLauncher.launch(intent)
            }
        }
    }

}

/*
 * Shows a list of categories in a RecyclerView and reports which one the user taps. Items are
 * appended with addItem and read by position. Each bind hands the holder its item and the
 * adapter's current click listener. A holder keeps the bound item's name and passes it, with
 * itself, to that listener when its row is clicked.
 */
package com.lanvitro.babymentalv2.aichat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.adapter.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Backing list in display order; the positions given to onBindViewHolder and getItem index
     * straight into it.
     */
    ArrayList<CategoryItem> items = new ArrayList<>();

    OnItemClickListener listener;
    Context mContext;

    public CategoryAdapter(Context context
    ) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params from item_category apply.
        View itemView = inflater.inflate(R.layout.item_category, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CategoryItem item = items.get(position);
        viewHolder.setItem(item);

        // Set on every bind, so a listener installed later reaches an existing holder only when
        // that holder is bound again.
        viewHolder.setOnItemClickListener(listener);

    }

    public void addItem(CategoryItem item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public CategoryItem getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        OnItemClickListener listenr;
        ImageView imgCate;
        AppCompatTextView txt_category_name;
        /**
         * Name of the item last bound, sent to the listener on click.
         */
        String category;
        ConstraintLayout root;


        public ViewHolder(View itemView) {
            super(itemView);

            imgCate = itemView.findViewById(R.id.img_cate);
            txt_category_name = itemView.findViewById(R.id.text_cate);
            root = itemView.findViewById(R.id.root);

            // Registered once per holder; listenr and category are read when the click happens, so
            // rebinding changes what is reported without a new click listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenr != null) {
                        listenr.onItemClick(ViewHolder.this, category);
                    }
                }
            });
        }

        public void setItem(CategoryItem item) {
            if (item.mIconDrawable != null) {
                imgCate.setImageDrawable(item.mIconDrawable);
            }

            txt_category_name.setText(item.mName);
            category = item.mName;
        }

        public void setOnItemClickListener(OnItemClickListener listenr) {
            this.listenr = listenr;
        }
    }

    public interface OnItemClickListener { //Adapter 내에서 정의된 interface 이므로 Adapter 클래스 바깥에서 구현 시 CategoryAdapter.OnItemClickListner와 같은 형태로 사용
        void onItemClick(CategoryAdapter.ViewHolder holder, String name);
    }
}

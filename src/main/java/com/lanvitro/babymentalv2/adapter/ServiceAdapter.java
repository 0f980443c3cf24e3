/*
 * Shows ServiceItem entries in a RecyclerView using the item_h row layout, each row with a name
 * and an icon button. Items are added one at a time or by handing over a whole list. Binding fills
 * a holder and gives it the adapter's current click listener. A tap on the row's FrameLayout calls
 * that listener with the holder, the row view and its adapter position.
 */
package com.lanvitro.babymentalv2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitro.babymentalv2.R;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    Context mContext;
    ArrayList<ServiceItem> items = new ArrayList<>();
    OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_h, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ServiceItem item  = items.get(position);
        holder.setItem(item);
        holder.setOnItemClickListener(listener);
    }

    public ServiceAdapter(Context context) {
        mContext = context;
    }

    public void addItem(ServiceItem item) {
        items.add(item);
    }

    public void addItems(ArrayList<ServiceItem> items) {
        // Keeps the given list itself rather than copying or appending to it, so items added
        // before are dropped and later changes to the caller's list show up in the adapter. No
        // notify call is made.
        this.items = items;
    }

    public ServiceItem getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView btn_service;
        Button btn_icon_service_detail;
        TextView txt_service_name;
        FrameLayout layout;

        OnItemClickListener listenr;

        public ViewHolder(View itemView) {
            super(itemView);

            this.btn_service = (ImageView)itemView.findViewById(R.id.btn_service);
            this.txt_service_name = (TextView)itemView.findViewById(R.id.txt_service_name);
            this.btn_icon_service_detail = (Button)itemView.findViewById(R.id.btn_icon_service_detail);

            this.layout = (FrameLayout)itemView.findViewById(R.id.layout);
            // Only the FrameLayout with id layout gets the click handler, not itemView, though
            // itemView is what the listener receives.
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listenr != null) {
                        listenr.onItemClick(ViewHolder.this, itemView, position);
                    }
                }
            });

            // Makes the icon button non-clickable so it does not take the tap for itself.
            btn_icon_service_detail.setClickable(false);
        }

        public void setItem(ServiceItem item) {
            // Both branches set the background because holders are recycled; without the
            // transparent case, a row whose item has no drawable would keep the previous item's
            // icon.
            if (item.mIconDrawable != null) {
                this.btn_icon_service_detail.setBackground(item.mIconDrawable);
            }
            else {
                this.btn_icon_service_detail.setBackgroundColor(Color.TRANSPARENT);
            }
            this.txt_service_name.setText(item.mName);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listenr = listener;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ServiceAdapter.ViewHolder holder, View view, int position);
    }
}

/*
 * Shows a list of strings in a RecyclerView, each split at '-' into a question line and a sentence
 * line. addItem wraps each string in a RetryQuestionItem. Binding fills a holder inflated from
 * item_retryquestion and hands it the adapter's current listener, which a tap on the row calls
 * with the holder, row view and position.
 */
package com.lanvitro.babymentalv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvitro.babymentalv2.R;

import java.util.ArrayList;

public class RetryQuestionAdapter extends RecyclerView.Adapter<RetryQuestionAdapter.ViewHolder> {
    private ArrayList<RetryQuestionItem> mItems = new ArrayList<>();
    Context mContext;
    OnItemClickListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_retryquestion, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RetryQuestionItem item = mItems.get(position);
        holder.setItem(item);

        // The listener is copied into each holder at bind time, so a listener set later reaches a
        // row only once that row is bound again.
        holder.setOnItemClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public RetryQuestionAdapter(Context context) {
        mContext = context;
    }

    public void addItem(String item) {
        mItems.add(new RetryQuestionItem(item));
    }

    public RetryQuestionItem getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_retry_question;
        TextView txt_retry_sentence;
        OnItemClickListener listener;

        ViewHolder(View itemView) {
            super(itemView);
            this.txt_retry_question = (TextView)itemView.findViewById(R.id.txt_retry_question);
            this.txt_retry_sentence = (TextView)itemView.findViewById(R.id.txt_retry_sentence);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time so it follows later moves; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(ViewHolder.this, itemView, position);
                    }
                }
            });
        }

        public void setItem(RetryQuestionItem item) {
            // Expects at least one '-'. "Q1-Say hi" shows "Q1" and "Say hi"; in "a-b-c" the "c" is
            // not shown; text with no '-' makes txts[1] throw ArrayIndexOutOfBoundsException.
            String[] txts = item.mText.split("-");
            txt_retry_question.setText(txts[0]);
            txt_retry_sentence.setText(txts[1]);
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(RetryQuestionAdapter.ViewHolder holder, View view, int position);
    }
}

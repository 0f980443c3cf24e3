/*
 * Base RecyclerView holder whose subclasses in this package fill their item view from a
 * DevCheckItem in bind.
 */
package com.lanvitro.babymentalv2.devcheck;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
    abstract void bind(DevCheckItem item);
}

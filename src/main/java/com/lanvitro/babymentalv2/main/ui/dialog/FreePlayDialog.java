/*
 * Shows a full-screen free-play dialog with a title, a scrollable description and a large image
 * chosen from the card drawable id passed in. onCreate hides the status bar, fills the window and
 * binds the text. It then maps the card id to one of three big images loaded with Glide.
 */
package com.lanvitro.babymentalv2.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.util.WLog;

public class FreePlayDialog extends Dialog {
    private String TAG = FreePlayDialog.class.getSimpleName();
    private String title, description;
    /**
     * Holds a drawable resource id of a card, not an ARGB colour. onCreate maps it to a matching
     * large image.
     */
    private int color;

    public FreePlayDialog(Context context, String title, String description, int color) {
        super(context);
        this.title = title;
        this.description = description;
        this.color = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");
        Window window = getWindow();

        //윈도우 비율 수정
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_FULLSCREEN hides the status bar while this dialog's window is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_example_free);
        // The window fills the screen with content at the top, matching the other full-screen
        // dialogs.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);


        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
        // The close button only dismisses. No result is reported to the caller.
        findViewById(R.id.example_video_close).setOnClickListener(v -> {
            dismiss();
        });

        ((TextView) findViewById(R.id.example_video_title)).setText(title);
        ((TextView) findViewById(R.id.text_content)).setText(description);
        ((TextView) findViewById(R.id.text_content)).setMovementMethod(new ScrollingMovementMethod());

        // Compares the drawable ids of the violet, blue and yellow cards. Any other id matches no
        // case, so img_free keeps whatever the layout gives it.
        switch (color) {
            case R.drawable.card_violet:
                Glide.with(getContext()).load(R.drawable.img_free_big_purple).into((ImageView) findViewById(R.id.img_free));
                break;

            case R.drawable.card_blue:
                Glide.with(getContext()).load(R.drawable.img_free_big_blue).into((ImageView) findViewById(R.id.img_free));
                break;
            case R.drawable.card_yellow:
                Glide.with(getContext()).load(R.drawable.img_free_big_yellow).into((ImageView) findViewById(R.id.img_free));
                break;
        }
    }
}

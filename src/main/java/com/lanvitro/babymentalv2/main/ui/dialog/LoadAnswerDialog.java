/*
 * Shows a full-screen, non-cancelable dialog that fades in and shows the given text wrapped in
 * double quotes. It closes only when the owner calls dismiss.
 */
package com.lanvitro.babymentalv2.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.util.WLog;

public class LoadAnswerDialog extends Dialog {
    private String TAG = LoadAnswerDialog.class.getSimpleName()  ;
    private String mText;

    public LoadAnswerDialog(Context context, String mText) {
        super(context);
        this.mText=mText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");
        Window window = getWindow();

        //윈도우 비율 수정
        window.getAttributes().windowAnimations = R.style.DialogFadeAnimation;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_load_answer);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        TextView content=findViewById(R.id.text_speech);
        // For example, mText hello is shown as "hello" with the quote marks included.
        content.setText("\""+ mText + "\"");

        // With cancel turned off, neither back nor a touch outside closes the dialog.
        setCancelable(false);
    }
}

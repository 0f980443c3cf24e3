/*
 * Shows a bottom-anchored dialog with answer strings joined by tabs, two buttons that call back to
 * a listener, and a handle that can be dragged down to close. Only the Bundle constructor fills
 * the content. With the type constructor, bundle stays null, so onCreate logs and binds no views.
 * Back, cancel, a tap on the background or a drag past four fifths of the screen set
 * isUnexpectedDismiss, and onDismiss reports only those cases through onDismissHappen. The two
 * buttons call their own callback and dismiss without setting the flag.
 */
package com.lanvitro.babymentalv2.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitro.babymentalv2.BabyMentalApp;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.util.WLog;

import java.util.ArrayList;

public class TextViewDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = TextViewDialog.class.getSimpleName();

    private ImageView btnController;
    private RelativeLayout root;
    private Button btnOtherQuestion, btnSelectCategory;
    private TextView textContent;
    private Context mContext;
    private String mType, resultStr;
    private Bundle bundle;
    private boolean isAnimationEnd = false;
    /**
     * Marks closes that did not come from a button, so onDismiss knows to call onDismissHappen.
     */
    private boolean isUnexpectedDismiss = false;
    private OnItemListener buttonListener;

    /**
     * Window height in pixels, read from the dialog_height dimension.
     */
    private int mHeight;
    /**
     * Display height in pixels. Dragging below four fifths of it dismisses the dialog.
     */
    private int mFullScreenSize;
    Window mWindow;

    //y축 movement를 위한 변수
    private int yDelta;
    /**
     * Last offset applied. Once the handle is at or above 30dp, only a larger offset, that is a
     * downward move, is applied.
     */
    int beforeMove;


    public TextViewDialog(Context context, Bundle bundle) {
        super(context);
        this.mContext = context;
        this.bundle = bundle;

    }
    public TextViewDialog(Context context, String type) {
        super(context);
        this.mContext = context;
        this.mType = type;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //터치시 누른 y값
        int Y = (int) motionEvent.getRawY();

        // The mask strips pointer-index bits, so only the base action is compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                Log.d(TAG, "ACTION DOWN :" + view.getY() + " / root :" + root.getHeight() + " / window :" + mHeight);
                // For example, with bottomMargin 0 and a touch at y 1500, yDelta is 1500. A move
                // to 1560 then gives an offset of 60.
                yDelta = Y - lParams.bottomMargin;
                root.requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION MOVE: " + view.getY() + " / y-delta :"+(Y-yDelta));
                // For example, on a 2000 px tall display the limit is 1600. A finger below that
                // dismisses the dialog and flags the close as unexpected.
                if(Y>mFullScreenSize*4/5) {
                    //제거
                    dismiss();
                    isUnexpectedDismiss=true;
                    return false;
                }
                else if (view.getY()>dpToPx(30)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.bottomMargin = Y - yDelta;
                    // A zero duration applies the translation at once, so the handle tracks the
                    // finger.
                    view.animate().translationY(Y - yDelta).setDuration(0);
                    Log.d(TAG, Y + "-" + yDelta);
                    root.requestLayout();
                    beforeMove = Y - yDelta;
                }

                else {
                    if (Y -yDelta > beforeMove) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.bottomMargin = Y - yDelta;
                        view.animate().translationY(Y - yDelta).setDuration(0);
                        Log.d(TAG, Y + "-" + yDelta);
                        root.requestLayout();
                        beforeMove = Y - yDelta;
                    }
                }
                break;
        }
        // Returning true consumes the gesture, so later MOVE events keep coming to this listener.
        return true;
    }


    public interface OnItemListener {
        void onQuestion();

        void onCategory(String type);

        void onDismissHappen(String type);
    }

    /**
     * A chained setter. Without a listener, both buttons do nothing and onDismiss reports nothing.
     */
    public TextViewDialog buttonListener(OnItemListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }


    /**
     * For example, 30dp on a screen with density 3.0 gives 90 px. The application's resources are
     * used rather than the dialog's context.
     */
    private int dpToPx(int dp) {
        Resources r = BabyMentalApp.Companion.getInstance().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");

        mFullScreenSize = mContext.getResources().getDisplayMetrics().heightPixels;
        mHeight = (int) (mContext.getResources().getDimension(R.dimen.dialog_height));
        mWindow = getWindow();



        //윈도우 비율 수정
        mWindow.getAttributes().windowAnimations = R.style.DialogTextAnimation;
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing the dim flag keeps the screen behind the dialog at full brightness.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text);
        setCancelable(true);
        // The window is full width and dialog_height tall, anchored to the bottom of the screen.
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        mWindow.setGravity(Gravity.BOTTOM);

        // A bundle with "type" is expected to carry a "resultList" string list as well, because
        // the loop in answerData iterates it.
        if (bundle != null && bundle.containsKey("type")) {
            mType = bundle.getString("type");
            answerData(bundle.getStringArrayList("resultList"));
        } else {
            Log.d("CriticalError", "TextViewDialog called without type definition");
        }

        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    private void answerData(ArrayList<String> answerList) {
        //string 형태로 변환
        Log.d("[BMental_Log]", TAG + ".answerList");
        StringBuilder stringBuilder = new StringBuilder();
        // For example, ["a","b"] becomes "a\tb\t", with a tab after every entry.
        for (String s : answerList) {
            stringBuilder.append(s);
            stringBuilder.append("\t");
        }
        resultStr = stringBuilder.toString();

        textContent = findViewById(R.id.text_content);

        btnOtherQuestion = findViewById(R.id.btn_other_question);
        btnSelectCategory = findViewById(R.id.btn_selec_category);
        btnController = findViewById(R.id.btn_controller_detail);
        root = findViewById(R.id.text_layout);

        // A tap on the text_layout background goes to onClick, which treats it as an unexpected
        // close.
        root.setOnClickListener(this);
        btnOtherQuestion.setOnClickListener(this);
        btnSelectCategory.setOnClickListener(this);
        textContent.setText(resultStr);

        // Only the controller handle takes drag gestures, through onTouch.
        btnController.setOnTouchListener(this);

        // The Play_Lecture type hides the other-question button, leaving only the category button.
        if (mType.equals("Play_Lecture"))
            btnOtherQuestion.setVisibility(View.GONE);

    }


    //백버튼 누를시에 닫기
    @Override
    public void onBackPressed() {
        // The base call cancels the dialog, which also triggers onCancel.
        super.onBackPressed();
        isUnexpectedDismiss = true;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Log.d(TAG, "text dialog dismissed");
        // Button-driven closes leave the flag false, so only back, cancel, a background tap or a
        // long drag reach onDismissHappen.
        if (isUnexpectedDismiss && buttonListener != null) {
            buttonListener.onDismissHappen(mType);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        isUnexpectedDismiss = true;
    }

    @Override
    public void onClick(View v) {
        // Each button calls its callback and then dismisses, but only when a listener is set. A
        // tap on the root layout always dismisses.
        switch (v.getId()) {
            case R.id.btn_other_question:
                if (buttonListener != null) {
                    buttonListener.onQuestion();
                    dismiss();
                }
                break;
            case R.id.btn_selec_category:
                if (buttonListener != null) {
                    buttonListener.onCategory(mType);
                    dismiss();
                }
                break;
            case R.id.text_layout:
                isUnexpectedDismiss = true;
                dismiss();
                break;
        }
    }
}

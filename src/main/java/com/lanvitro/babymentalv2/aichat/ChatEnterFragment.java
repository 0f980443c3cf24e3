/*
 * Runs a chat screen where a parent describes a child's concern by typing or speaking, sends each
 * question to an NLP service, and rebuilds the screen from the reply. Typed text, speech
 * recognition results and taps on reply buttons all show a LoadAnswerDialog and call requestNlp.
 * requestNlp sends the conversation state kept in fields: action name, category, kids info, yon
 * and mData. The reply is applied on the main-thread handler. Depending on its action name, it
 * updates that state, fills the content area with tappable options, or passes a bundle to the
 * hosting AiChatActivity. The fragment needs arguments holding at least "age" and "category", and
 * destroy(), run from onDestroyView, detaches speech and drops pending handler work.
 */
package com.lanvitro.babymentalv2.aichat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lanvitro.babymentalv2.BabyMentalApp;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.api.ApiHelper;
import com.lanvitro.babymentalv2.api.BaseResponseCallback;
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag;
import com.lanvitro.babymentalv2.data.NlpResponseData;
import com.lanvitro.babymentalv2.data.req.ReqNLP;
import com.lanvitro.babymentalv2.databinding.FragmentChatEnterBinding;
import com.lanvitro.babymentalv2.main.ui.dialog.LoadAnswerDialog;
import com.lanvitro.babymentalv2.util.WGetNowDate;
import com.lanvitro.babymentalv2.util.WLog;
import com.lanvitro.babymentalv2.util.speech.stt.SpeechRecognizeListener;
import com.lanvitro.babymentalv2.util.speech.stt.SpeechRecognizeManger;

import retrofit2.Response;

public class ChatEnterFragment extends WBaseFrag {
    private static final String TAG = ChatEnterFragment.class.getSimpleName();
    /**
     * Sent with every request and replaced only by a "Scenario" reply, so it starts at 0 and keeps
     * the last scenario value from then on.
     */
    private int yon = 0;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // UI                                                                                         //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    FragmentChatEnterBinding chatEnterBinding;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 기타                                                                                       //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    int logTaskPos = 0;

    //action api
    ReqNLP.kidsInfo mKidsInfo;
    /**
     * Conversation state sent back on each request: it starts as "Question" with the argument
     * category and an empty Data, and each reply overwrites some of it.
     */
    String mActionName;
    String mSelectCate;
    NlpResponseData.Data mData;
    //STT
    SpeechRecognizeManger sttManager;
    //다이얼로그
    LoadAnswerDialog mDialog;

    //핸들러
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only logs; the end-time stamp for the QA log is written in onPause instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        WLog.d(TAG, ".onResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");
        //연령 설정
        int age;
        // Requires an arguments bundle, because getArguments() is dereferenced directly; the age
        // is read once here and fixed for the life of the fragment.
        age = getArguments().getInt("age");
        mKidsInfo = new ReqNLP.kidsInfo(age);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WLog.d(TAG + ".onCreateView");
        //STT
        sttManager = SpeechRecognizeManger.getInstance();
        sttManager.init();
        chatEnterBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_enter, container, false);

        // The category passed in by the caller becomes the opening prompt, and the same value
        // seeds mSelectCate below.
        String firstQuestion = getArguments().getString("category") + "에 관한\n유아 고민을 말씀해주세요.";
        chatEnterBinding.textHome.setText(firstQuestion);

        chatEnterBinding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        String hint = "";
        // A caller-supplied example question becomes the input hint in quotes; without one, a
        // fixed sample question is shown instead.
        if (getArguments().getString("ex_question") != null) {
            hint = "예) " + "\"" + getArguments().getString("ex_question") + "\"";

        } else {
            hint = "예) " + "\"아이가 분유를 자주 안먹어요.\"";
        }
        chatEnterBinding.editSearch.setHint(hint);
        chatEnterBinding.editSearch.addTextChangedListener(new ChatTextWatcher());
        // Sends whatever is in the input box; the button stays disabled until ChatTextWatcher sees
        // non-empty text.
        chatEnterBinding.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chatEnterBinding.editSearch.getText().toString();
                //다이얼로그 출력
                mDialog = new LoadAnswerDialog(getContext(), text);
                mDialog.show();
                requestNlp(text);

            }
        });
        // Starts disabled because the box is empty when the view is created.
        chatEnterBinding.imgEdit.setEnabled(false);
        chatEnterBinding.btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //아이콘 변경
                //STT 요청
                chatEnterBinding.btnMic.setImageResource(R.drawable.img_mic_record);
                chatEnterBinding.lottieMic.setProgress(0);
                chatEnterBinding.lottieMic.setVisibility(View.VISIBLE);
                chatEnterBinding.lottieMic.playAnimation();
                // The listener is set before showSpeechRecognize so a result can't arrive with no
                // receiver; a recognised phrase goes through the same dialog-and-request path as
                // typed text.
                sttManager.setSpeechRecognizeListener(new SpeechRecognizeListener() {
                    @Override
                    public void success(String result) {
                        mDialog = new LoadAnswerDialog(getContext(), result);
                        mDialog.show();
                        requestNlp(result);
                    }

                    @Override
                    public void error(int errorCode) {
                        chatEnterBinding.btnMic.setImageResource(R.drawable.img_mic_select);
                        chatEnterBinding.lottieMic.cancelAnimation();
                        chatEnterBinding.lottieMic.setProgress(0);
                        chatEnterBinding.lottieMic.setVisibility(View.INVISIBLE);
                    }
                });
                sttManager.showSpeechRecognize();
            }
        });
        mActionName = "Question";
        mSelectCate = getArguments().getString("category");
        mData = new NlpResponseData.Data();
        return chatEnterBinding.getRoot();

    }

    /**
     * Builds a ReqNLP from the current conversation fields plus the new text and hands it to
     * ApiHelper. The reply updates those same fields, so each request carries what the previous
     * reply left behind.
     */
    private void requestNlp(String text) {
        String name = BabyMentalApp.Companion.getInstance().getCurrentActivity().getIntent().getStringExtra("name");
        ReqNLP NlpRequestData = new ReqNLP(
                "testName",
                BabyMentalApp.instance.getAppMode(),
                new ReqNLP.requestNlpObj(
                        mActionName,
                        mSelectCate,
                        text,
                        mKidsInfo,
                        yon,
                        mData
                ),
                "kids_mental"
        );
        ApiHelper.Companion.getInstance().sendNlp(getContext(), NlpRequestData, new BaseResponseCallback.Listener<Response<NlpResponseData>>() {
            @Override
            public void onResponse(Response<NlpResponseData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The reply is applied 2000 ms after it arrives, so the loading dialog stays
                    // visible at least that long. destroy() cancels this runnable through
                    // mHandler, and a reply that arrives after destroy() finds no view.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;

                            //응답이 들어온 경우
                            mDialog.dismiss();
                            NlpResponseData result = response.body();
                            // A reply whose query is "처음으로" triggers back navigation; the
                            // action-name handling below still runs afterwards.
                            if (result.getQuery().equals("처음으로")) {
                                requireActivity().onBackPressed();
                            }
                            mActionName = result.getActionName();
                            // "Question" only updates the category; the screen stays as it is so
                            // the user can ask again.
                            if (mActionName.equals("Question")) {
                                mSelectCate = result.getCategory();

                            } else if (mActionName.equals("Scenario")) {
                                mData = result.getData();
                                yon = result.getYon();
                                // 버튼 리스트 출력
                                chatEnterBinding.layoutContents.removeAllViews();
                                chatEnterBinding.btnMic.setVisibility(View.GONE);
                                chatEnterBinding.lottieMic.setProgress(0);
                                chatEnterBinding.lottieMic.setVisibility(View.GONE);
                                // Takes index 0 of the hint list, so a Scenario reply needs at
                                // least one hint.
                                chatEnterBinding.textHome.setText(result.getHint().get(0));
                                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                for (String button : mData.getButtonList()) {
                                    TextView text_Chat = (TextView) layoutInflater.inflate(R.layout.textview_chat, chatEnterBinding.layoutContents, false);
                                    text_Chat.setText(button);
                                    text_Chat.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // The row's own label is sent as the next question,
                                            // with mActionName, mData and yon still as this reply
                                            // set them.
                                            TextView text = (TextView) view;
                                            String question = text.getText().toString();
                                            mDialog = new LoadAnswerDialog(getContext(), question);
                                            mDialog.show();
                                            requestNlp(question);


                                        }
                                    });
                                    chatEnterBinding.layoutContents.addView(text_Chat);

                                }
                            } else if (mActionName.equals("Representive_Question")) {
                                mData = result.getData();
                                mSelectCate = result.getCategory();
                                chatEnterBinding.layoutContents.removeAllViews();
                                chatEnterBinding.btnMic.setVisibility(View.GONE);
                                chatEnterBinding.lottieMic.setProgress(0);
                                chatEnterBinding.lottieMic.setVisibility(View.GONE);
                                chatEnterBinding.textHome.setText(result.getHint().get(0));
                                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                for (String button : result.getQuestionArr()) {
                                    // "<카테고리>&&질문" 형식을 "카테고리\n질문"으로 변환
                                    String[] buttonCargo = button.split(">&&");
                                    buttonCargo[0] = buttonCargo[0].replace("<", "");
                                    String add_category_and_question = buttonCargo[0] + "\n" + buttonCargo[1];
                                    TextView text_Chat = (TextView) layoutInflater.inflate(R.layout.textview_chat, chatEnterBinding.layoutContents, false);
                                    text_Chat.setText(add_category_and_question);
                                    text_Chat.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            TextView text = (TextView) view;
                                            String category_and_question = text.getText().toString();
                                            // Reverses the label format: the part before the first
                                            // line break becomes the category, and the part after
                                            // it is the question that is sent.
                                            String[] cate_question = category_and_question.split("\n");
                                            mSelectCate = cate_question[0];
                                            mDialog = new LoadAnswerDialog(getContext(), cate_question[1]);
                                            mDialog.show();
                                            requestNlp(cate_question[1]);


                                        }
                                    });
                                    chatEnterBinding.layoutContents.addView(text_Chat);


                                }
                            } else if (mActionName.equals("Play_Question")) {
                                mData = result.getData();
                                Bundle bundle = new Bundle();
                                bundle.putInt("id",R.id.action_nav_chat_enter_to_nav_chat_answer);
                                bundle.putString("category",result.getCategory());
                                bundle.putStringArrayList("answer",result.getHint());
                                // The stream URL and size are added only when hintUrl exists and
                                // its length is above 1, so a length of 0 or 1 sends no stream
                                // keys.
                                if(result.getHintUrl()!=null &&result.getHintUrl().getLength()>1){
                                    bundle.putString("streamUrl",result.getHintUrl().getUrl());
                                    bundle.putInt("streamSize",result.getHintUrl().getLength());
                                }
                                ((AiChatActivity)requireActivity()).showService(bundle);

                            }
                        }
                    },2000);

                } else {
                    //응답 실패 또는 응답 본문이 없는 경우
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;
                            toast("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.");
                            requireActivity().onBackPressed();
                        }
                    });
                }
            }
        }, new BaseResponseCallback.ErrorListener() {
            @Override
            public void onErrorResponse(Throwable t) {
                WLog.d(TAG, "sendNlp onErrorResponse ==> result " + t.getMessage());
                // mHandler keeps the toast and back navigation on the main thread, whatever
                // thread delivers the error, and skips them once the view is gone.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return;
                        toast("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.");
                        requireActivity().onBackPressed();
                    }
                });
            }

        });
    }

    /**
     * Called from onDestroyView. It detaches and closes speech recognition so results no longer
     * reach this binding, dismisses any open loading dialog, and removes every pending runnable on
     * mHandler, including a delayed reply.
     */
    private void destroy() {
        chatEnterBinding.editSearch.clearFocus();
        sttManager.setSpeechRecognizeListener(null);
        sttManager.close();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        // Runs on every pause, so the shared QA log's end time ends up as the last time this
        // screen was left.
        super.onPause();
        WLog.d(TAG, ".onPause");
        //로그 end 작성
        BabyMentalApp.instance.getLogQA().setEnd(WGetNowDate.INSTANCE.getNowDate(false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WLog.d(TAG, ".onDestroyView");
        destroy();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLog.d(TAG, ".onDestroy");
    }

    @Override
    protected int getGetLayoutResID() {
        // Returns the same layout that onCreateView inflates through data binding.
        return R.layout.fragment_chat_enter;
    }

    /**
     * Switches the send button between enabled and disabled as the input moves between empty and
     * non-empty.
     */
    class ChatTextWatcher implements TextWatcher {

        /**
         * True while the send button is enabled, so further keystrokes don't set the icon again;
         * it is reset only when the text becomes empty.
         */
        boolean init = false;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            WLog.d(TAG, "Before Text changed " + i1);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            WLog.d(TAG, "On Text changed " + i2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            WLog.d(TAG, "After Text changed");
            // Typing "a" enables the button and sets init; typing "ab" changes nothing; deleting
            // back to "" disables it and clears init.
            if (editable.length() > 0 && !init) {
                chatEnterBinding.imgEdit.setImageResource(R.drawable.btn_send);
                chatEnterBinding.imgEdit.setEnabled(true);
                init = true;
            } else if (editable.length() == 0) {
                chatEnterBinding.imgEdit.setImageResource(R.drawable.icon_edit);
                chatEnterBinding.imgEdit.setEnabled(false);
                init = false;
            }
        }
    }

}

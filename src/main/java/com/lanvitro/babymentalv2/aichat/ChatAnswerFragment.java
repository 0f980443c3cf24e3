/*
 * Shows the answer for a category and reads it aloud, either as numbered MP3 parts fetched through
 * signed URLs or, when no stream path is given, sentence by sentence through text to speech. The
 * volume and play toggles mirror each other, and onCheckedChanged starts, resumes or pauses
 * playback. nowStream and isRunning hold the shared position and started flag; completion and TTS
 * callbacks advance nowStream until the last part, then initStream resets the toggles. Opening the
 * view checks the volume toggle, so playback begins at once.
 */
package com.lanvitro.babymentalv2.aichat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.api.ApiHelper;
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag;
import com.lanvitro.babymentalv2.databinding.FragmentChatAnswerBinding;
import com.lanvitro.babymentalv2.util.WLog;
import com.lanvitro.babymentalv2.util.speech.tts.TextToSpeechListener;
import com.lanvitro.babymentalv2.util.speech.tts.TextToSpeechManger;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatAnswerFragment extends WBaseFrag implements TextToSpeechListener, CompoundButton.OnCheckedChangeListener {
    private final static String TAG = ChatAnswerFragment.class.getSimpleName();
    FragmentChatAnswerBinding answerBinding;

    ArrayList<String> answerList;
    String streamUrl;
    int streamSize;
    TextToSpeechManger ttsManager;
    MediaPlayer mMediaPlayer;
    /** Pending signed URL requests, cleared with the view so no part starts after it is gone. */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * In MP3 mode this is the zero-based part now playing; in TTS mode start() raises it as each
     * sentence begins, so it holds the next sentence's index.
     */
    int nowStream = 0;
    /**
     * Set once playback has begun, so checking the toggle again resumes instead of starting over.
     */
    boolean isRunning = false;

    @Override
    protected int getGetLayoutResID() {
        return R.layout.fragment_chat_answer;
    }

    private void destroy() {
        if (mMediaPlayer != null) {
            // Detaching the completion listener first keeps a finishing player from requesting
            // another part after teardown.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        compositeDisposable.clear();

        // The TTS listener is cleared before stop so done() cannot speak the next sentence against
        // the destroyed binding.
        ttsManager.setTTSListener(null);
        ttsManager.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");
        ttsManager = TextToSpeechManger.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WLog.d(TAG + ".onCreateView");

        answerBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_answer, container, false);

        nowStream = 0;
        isRunning = false;

        // Expected arguments: a non-null answer list of sentences, streamUrl (null selects text to
        // speech) and streamSize, the number of MP3 parts.
        String category = getArguments().getString("category");
        answerList = getArguments().getStringArrayList("answer");
        streamUrl = getArguments().getString("streamUrl");
        streamSize = getArguments().getInt("streamSize");

        for (int i = 0; i < answerList.size(); i++) {
            answerList.set(i, answerList.get(i).replace(".", ". ")); //마침표 뒤 띄어쓰기 추가
        }

        // Sentences are joined without a separator and rely on the spacing added above, e.g.
        // ["Sleep.", "Eat."] shows as "Sleep. Eat. ".
        String answer = "";
        for (String text : answerList) {
            answer += text;
        }


        answerBinding.textCate.setText(category);
        answerBinding.textAnswer.setText(answer);

        answerBinding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        answerBinding.radioVolume.setOnCheckedChangeListener(this);
        // Setting the other toggle to a state it already has fires no callback, so the two
        // listeners do not loop.
        answerBinding.radioPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                answerBinding.radioVolume.setChecked(isChecked);
            }
        });

        answerBinding.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });

        return answerBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Toggling checks the volume button, which runs onCheckedChanged and starts playback as
        // soon as the view opens.
        answerBinding.radioVolume.toggle();
    }


    private void generateSignedUrl() {
        HashMap<String, String> map = new HashMap<>();
        // Parts are numbered from 1, so nowStream 0 requests streamUrl + "/1.mp3".
        map.put("s3_key", streamUrl + "/"+(nowStream+1)+".mp3");

        // A failed request or an error reply without a body resets the play buttons.
        compositeDisposable.add(ApiHelper.Companion.getInstance().getProvideApiService().getVoiceSignedUrl(map)
                .subscribe(response -> startSpeech(response.body().get("url")),
                        error -> requireActivity().runOnUiThread(() -> {
                            toast("서버와의 연결이 좋지않습니다. 잠시 후에 시도해주세요.");
                            initStream();
                        })));
    }

    private void startSpeech(String url) {
        isRunning = true;

        if(streamUrl != null){
            try {
                mMediaPlayer = new MediaPlayer();

                URL mediaUrl = new URL(url);
                mMediaPlayer.setDataSource(mediaUrl.toString()); //가져온 mp3 URL를 전달 한다.
                // prepare() is synchronous and blocks the calling thread until the remote file is
                // ready to play.
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        // 해제된 플레이어를 다시 사용하지 않도록 참조 제거
                        mMediaPlayer = null;
                        // Example: with streamSize 3, parts 1 and 2 each fetch the next one, and
                        // the end of part 3 (nowStream 2) resets the controls.
                        if(streamSize != nowStream+1) {
                            nowStream++;
                            generateSignedUrl();
                        } else {
                            initStream();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Text to speech begins at the first sentence; the listener set below drives the rest
            // through start() and done().
            nowStream = 0;

            ttsManager.setTTSListener(this);
            ttsManager.speak(answerList.get(nowStream));
        }
    }

    private void resumeSpeech() {
        if(streamUrl != null){
            // Between parts there is no player: the next part starts once its URL arrives.
            if(mMediaPlayer != null) mMediaPlayer.start();
        }else {
            // start() already moved nowStream past the interrupted sentence, so stepping back one
            // repeats it; stopping during sentence 1 leaves nowStream 2, which becomes 1.
            nowStream -= 1;

            ttsManager.setTTSListener(this);
            ttsManager.speak(answerList.get(nowStream));
        }
    }

    private void initStream(){
        // The volume listener is removed while unchecking so the pause branch of onCheckedChanged
        // does not run; unchecking radioPlay then finds radioVolume already unchecked and fires
        // nothing further.
        answerBinding.radioVolume.setOnCheckedChangeListener(null);
        answerBinding.radioVolume.setChecked(false);
        answerBinding.radioPlay.setChecked(false);
        answerBinding.radioVolume.setOnCheckedChangeListener(this);
        nowStream = 0;
        isRunning = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WLog.d(TAG, "onDestroyView");

        destroy();
    }

    @Override
    public void start() {
        nowStream++;
    }
    @Override
    public void done() {
        // Once nowStream equals the list size, the last sentence has finished and the controls
        // reset.
        if(nowStream!=answerList.size()) {
            ttsManager.speak(answerList.get(nowStream));
        }else {
            initStream();
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        answerBinding.radioPlay.setChecked(isChecked);

        if(!isChecked){
            //정지
            if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                mMediaPlayer.pause();
            }else{
                if(ttsManager.isRunning()){
                    ttsManager.setTTSListener(null);
                    ttsManager.stop();
                }
            }
        }else{
            if(isRunning){
                resumeSpeech();
            }else if(streamUrl == null){
                // Text to speech needs no signed URL.
                startSpeech(null);
            }else{
                generateSignedUrl();
            }
        }
    }
}

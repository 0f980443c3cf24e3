/*
 * Shows a full-screen dialog that fetches an example video for one task from the API service and
 * plays it in an ExoPlayer view, with the title and description text below it. onCreate sets up
 * the window, creates the player with an SD size cap, binds it to the PlayerView and then calls
 * loadVideo. The network response arrives on the main thread and hands a media source to the
 * player field that onCreate created. The dismiss listener releases that same player.
 */
package com.lanvitro.babymentalv2.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.api.ApiHelper;
import com.lanvitro.babymentalv2.util.WLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

public class ExampleVideoDialog extends Dialog {

    private String TAG = ExampleVideoDialog.class.getSimpleName()  ;
    private String title,description;
    /**
     * Task id passed to getExampleVideo to pick which video the server returns.
     */
    private int mTaskId;
    /**
     * Created in onCreate and shared by the response callback in loadVideo and the dismiss
     * listener.
     */
    private SimpleExoPlayer player;


    public ExampleVideoDialog(Context context, int taskId, String title, String description) {
        super(context);
        this.mTaskId=taskId;
        this.title=title;
        this.description=description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.d(TAG + ".onCreate");
        Window window = getWindow();

        //윈도우 비율 수정
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_example_video);
        // The window fills the screen and keeps the content at the top. The transparent background
        // lets the layout's own shapes show at the edges.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        PlayerView videoView=findViewById(R.id.player_view);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // Track selection is limited to standard-definition video tracks.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
        player = ExoPlayerFactory.newSimpleInstance( getContext(), trackSelector);
        videoView.setPlayer(player);
        // Looks up the play/pause button by the ExoPlayer UI library's id inside the player's
        // controller and hides it.
        videoView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play_pause).setVisibility(View.GONE);
        // Called only after the player exists and is attached to the view, because the response
        // callback feeds a media source straight into it.
        loadVideo();

        // The player is released whenever the dialog goes: by the close button, back or a touch
        // outside.
        setOnDismissListener(dialog -> player.release());
        findViewById(R.id.example_video_close).setOnClickListener(v -> {
                dismiss();
        });

        ((TextView)findViewById(R.id.example_video_title)).setText(title);
        ((TextView)findViewById(R.id.text_content)).setText(description);

    }


    private void loadVideo() {

        // The request is subscribed on the computation scheduler, and results are observed on the
        // main thread because onNext touches the player and shows a Toast.
        ApiHelper.Companion.getInstance().getProvideApiService().getExampleVideo(mTaskId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<HashMap<String,String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Response<HashMap<String,String>> hashMapResponse) {
                        // Only a successful HTTP response reaches the player. Any other status
                        // shows a short toast instead.
                        if(hashMapResponse.isSuccessful()){
                            // The body is a string map whose "url" entry holds the video address.
                            String receivedUrl = hashMapResponse.body().get("url");
                            MediaItem mediaItem = new MediaItem.Builder().setUri(receivedUrl).build();
                            // The user agent is built from the application's info name and is sent
                            // with each media request.
                            String userAgent = Util.getUserAgent(getContext(), getContext().getApplicationInfo().name);
                            // A progressive source reads the URL as a single plain media file
                            // through the default data source, not as an adaptive stream.
                            ProgressiveMediaSource mediaSource =
                                    new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(getContext(),userAgent))
                                            .createMediaSource(mediaItem);
                            player.setMediaSource(mediaSource);
                            player.prepare();
                            // Positions playback 1 ms into the video after prepare. Nothing here
                            // sets play-when-ready.
                            player.seekTo(1);
                        }else {
                            Toast.makeText(getContext(),"죄송합니다. 예시 영상을 불러오는데 실패하였습니다.",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });
    }

}

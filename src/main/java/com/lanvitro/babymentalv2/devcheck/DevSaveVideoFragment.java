/*
 * Lets the user review the video recorded for a development task, optionally replace it, write a
 * comment and save it. The video lives in the app files directory under the name passed in the
 * arguments, and ExoPlayer plays it through a FileProvider URI; capture and gallery picks go
 * through MainActivity, and the public setCapturedVideo and setGalleryVideo reload the player once
 * the new video is in place. Saving flags the last entry of the app's dev-task log, inserts a
 * CounselTable row, writes a JPEG thumbnail with Glide and then navigates on. Leaving through back
 * asks for confirmation, then deletes the file and flags the task as removed.
 */
package com.lanvitro.babymentalv2.devcheck;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.lanvitro.babymentalv2.BabyMentalApp;
import com.lanvitro.babymentalv2.ChildPreferenceHelper;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag;
import com.lanvitro.babymentalv2.data.applog.devtask.AppLogDevTask;
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase;
import com.lanvitro.babymentalv2.data.dataBase.CounselTable;
import com.lanvitro.babymentalv2.databinding.FragmentDevSaveVideoBinding;
import com.lanvitro.babymentalv2.main.MainActivity;
import com.lanvitro.babymentalv2.main.ui.dialog.selectVideoCustomDialog;
import com.lanvitro.babymentalv2.util.WGetNowDate;
import com.lanvitro.babymentalv2.util.WLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kotlin.Unit;

public class DevSaveVideoFragment extends WBaseFrag {
    /**
     * Request codes handed to MainActivity so the capture and gallery results can be told apart.
     */
    public static final int REQUEST_VIDEO_CAPTURE   = 2524;
    public static final int REQUEST_VIDEO_GALLERY   = 253;
    private static final String TAG = DevSaveVideoFragment.class.getSimpleName();
    private FragmentDevSaveVideoBinding devVideoBinding;
    private SimpleExoPlayer player;

    private String mTitle;
    private int mTaskId;
    private String mDescription;
    private int devAge;
    private String mMyVideoName;

    private Dialog dialogExoplayer;
    private boolean isFreePlay = false;
    /**
     * True while playerView sits inside dialogExoplayer; only showFullscreen and hideFullscreen
     * change it, and both the icon click and the dialog's back key read it.
     */
    private boolean isFullscreen = false;

    private File mVideoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WLog.d(TAG, ".onCreateView");
        devVideoBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_dev_save_video, container, false);
        if (getArguments() != null) {
            mTaskId    = getArguments().getInt("taskId");
            mTitle = getArguments().getString("title");
            mDescription = getArguments().getString("description");
            mMyVideoName = getArguments().getString("myVideoName","");
            devAge = getArguments().getInt("age");
            isFreePlay = getArguments().getBoolean("isFreePlay", false);
        }

        // This one file is played, overwritten by a gallery import and deleted on discard.
        // getUriForFile throws IllegalArgumentException if the path is not covered by the provider
        // registered under this authority.
        mVideoFile = new File(getContext().getFilesDir(), mMyVideoName);
        Uri videoUri = FileProvider.getUriForFile(getContext(), "com.lanvitro.babymentalv2", mVideoFile);

        // Registered with the fragment as lifecycle owner, so it is only active while the fragment
        // is started and is removed when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                createRemoveDialog();
            }
        };
        getActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        devVideoBinding.imgBack.setOnClickListener(v->{createRemoveDialog();});
        devVideoBinding.editContent.addTextChangedListener(new ChatTextWatcher());
        // Placeholder listener: it only shows the prompt toast until ChatTextWatcher swaps in the
        // real save action.
        devVideoBinding.btnSave.setOnClickListener(v->{toast("영상에 대한 코멘트를 남겨주세요.");});
        devVideoBinding.playerView.findViewById(R.id.exo_fullscreen_icon).setOnClickListener(v->{
            if (isFullscreen) { hideFullscreen();}
            else { showFullscreen(); }
        });
        // Full-screen host for playerView. The key listener returns true for every key, so the
        // dialog consumes them all, and back only exits full screen.
        dialogExoplayer = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogExoplayer.setOnKeyListener((dialog, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK && isFullscreen){ hideFullscreen();}
            return true;
        });

        player = ExoPlayerFactory.newSimpleInstance(getContext());
        devVideoBinding.playerView.setPlayer(player);
        MediaSource videoSource = buildMediaSource(videoUri);

        // Seeks to 1 ms after preparing the initial source.
        player.prepare(videoSource);
        player.seekTo(1);

        devVideoBinding.playerView.findViewById(R.id.exo_repeat).setOnClickListener(v->{

            // selectVideoCustomDialog takes two Kotlin lambdas that must return Unit: the first
            // requests a gallery pick, the second requests a capture and passes mMyVideoName as
            // the target name.
            new selectVideoCustomDialog(requireContext(), () ->{
                ((MainActivity) getActivity()).getVideoGallery(REQUEST_VIDEO_GALLERY);
                return Unit.INSTANCE;
            },()->{
                ((MainActivity) getActivity()).captureVideo(mMyVideoName, DevSaveVideoFragment.REQUEST_VIDEO_CAPTURE);
                return Unit.INSTANCE;
            }).show();

        });

        return devVideoBinding.getRoot();
    }

    /**
     * Confirms leaving without saving. The positive button flags the task, deletes the video file
     * and pops the back stack; the negative button does nothing beyond closing the dialog.
     */
    private void createRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("")
                .setMessage("영상을 저장하지 않은채 화면을 종료하시면 촬영하신 영상이 사라집니다.");

        builder.setPositiveButton("예, 삭제할게요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // Assumes the last task in the log belongs to this screen; with an empty list,
                // get(-1) throws.
                ArrayList<AppLogDevTask.Task> tasks = BabyMentalApp.instance.getLogDevTask().getTasks();
                tasks.get(tasks.size()-1).setRemove(true); //미저장
                mVideoFile.delete();
                ((MainActivity) getActivity()).navController.popBackStack();

            }
        });
        builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Order: flag the log entry, insert the database row, toast, then start an asynchronous
     * thumbnail load. Navigation happens only once Glide delivers the bitmap, inside
     * saveBitmapToFileCache, so if the load fails onResourceReady never runs and the screen stays.
     */
    private void saveVideo(){

        ArrayList<AppLogDevTask.Task> tasks = BabyMentalApp.instance.getLogDevTask().getTasks();
        tasks.get(tasks.size()-1).setSave(true);
        tasks.get(tasks.size()-1).setComment(devVideoBinding.editContent.getText().toString());

        // The comment text is read again here, so the row and the log entry hold the same string;
        // both timestamps are the current epoch milliseconds.
        AppDatabase.Companion.getInstance(getContext()).userDao().insertCounsel(
                new CounselTable(0,
                        ChildPreferenceHelper.INSTANCE.getMainChildId(),
                        mTaskId,
                        false,
                        false,
                        false,
                        devAge,
                        mTitle,
                        mMyVideoName,
                        devVideoBinding.editContent.getText().toString(),
                        System.currentTimeMillis(),
                        System.currentTimeMillis()));

        toast("저장되었습니다!");

        // Every "mp4" in the name becomes "jpg", so "task_3.mp4" gives "task_3.jpg" next to the
        // video in the files directory.
        File thumbnailfile = new File(getContext().getFilesDir(), mMyVideoName.replace("mp4","jpg"));

        // Glide decodes a frame of the local video file into a Bitmap and hands it to
        // onResourceReady.
        Glide.with(requireContext())
                .asBitmap()
                .load(Uri.fromFile(mVideoFile))
                .into( new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveBitmapToFileCache(resource, thumbnailfile);
                    }
                });



    }

    /**
     * Pops back to nav_dev_check while keeping that destination (inclusive false), then passes the
     * task data on. The video name goes out under the key "mMyVideoName", not the "myVideoName"
     * key read in onCreateView. A free-play task forwards its background and nav_free_play; any
     * other task forwards exampleUrl and nav_dev_video.
     */
    private void nextFragment(){

        ((MainActivity) getActivity()).navController.popBackStack(R.id.nav_dev_check, false);
        Bundle bundle = new Bundle();
        bundle.putInt("taskId", mTaskId);
        bundle.putString("description", mDescription);
        bundle.putString("title", mTitle);
        bundle.putInt("age", devAge);
        bundle.putString("mMyVideoName", mMyVideoName);

        if(isFreePlay){
            bundle.putInt("background", getArguments().getInt("background"));
            bundle.putInt("id",R.id.nav_free_play);
        }else{
            bundle.putString("exampleUrl",getArguments().getString("exampleUrl"));
            bundle.putInt("id",R.id.nav_dev_video);
        }

        ((MainActivity) getActivity()).showService(bundle);

    }

    /**
     * Writes the bitmap as JPEG at quality 100. createNewFile returns false for an existing file
     * and FileOutputStream then truncates it, so an older thumbnail is overwritten. Errors are
     * only printed, and the finally block calls nextFragment regardless, so navigation goes ahead
     * even if the thumbnail was not written.
     */
    private void saveBitmapToFileCache(Bitmap bitmap, File fileCacheItem) {
        OutputStream out = null;

        try{
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if (out != null) {
                    out.close();
                }
            }catch(IOException e){
                e.printStackTrace();
            }

            nextFragment();
        }
    }

    /**
     * Expects the captured video to already be in mVideoFile. If the duration check rejects it,
     * the player keeps its current source; otherwise the player is rebuilt if onDestroyView
     * released it.
     */
    public void setCapturedVideo(){

        Uri videoUri = FileProvider.getUriForFile(getContext(), "com.lanvitro.babymentalv2", mVideoFile);
        if( isOverVideo(videoUri)){
            toast("선택하신 영상이 1분을 초과하였습니다.");

        }else{
            if(player==null){
                player = ExoPlayerFactory.newSimpleInstance(getContext());
                devVideoBinding.playerView.setPlayer(player);
            }

            MediaSource videoSource = buildMediaSource(videoUri);
            // resetPosition true starts the new source from its beginning; resetState false keeps
            // the player's other state.
            player.prepare(videoSource, true, false);
            player.seekTo(1);
        }

    }

    /**
     * Checks the picked video's length first, then copies it over mVideoFile in 1024-byte chunks.
     * read returns -1 at the end, which ends the loop. On an IOException the function toasts and
     * returns before touching the player, which keeps its old source.
     */
    public void setGalleryVideo(Uri videoGallery){

        if( isOverVideo(videoGallery) ){
            toast("선택하신 영상이 1분을 초과하였습니다.");

        }else{
            Uri videoUri = FileProvider.getUriForFile(getContext(), "com.lanvitro.babymentalv2", mVideoFile);

            try {
                InputStream is = getActivity().getContentResolver().openInputStream(videoGallery);

                FileOutputStream oos = new FileOutputStream(mVideoFile);
                byte buf[]=new byte[1024];
                int len;

                //InputStream으로부터 byte을 읽어서 바이트배열에 저장, 읽은 바이트수를 반환(더이상 없으면 -1) buf 배열에 1024바이트를 읽어서 저장
                while((len=is.read(buf))>0) {
                    oos.write(buf,0,len);
                }
                oos.close();
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
                toast("영상 저장중에 문제가 발생하였습니다");
                return;
            }


            if(player==null){
                player = ExoPlayerFactory.newSimpleInstance(getContext());
                devVideoBinding.playerView.setPlayer(player);
            }

            MediaSource videoSource = buildMediaSource(videoUri);
            player.prepare(videoSource, true, false);
            player.seekTo(1);
        }
    }
    /**
     * Casts the player's video surface to SurfaceView, then setZOrderMediaOverlay(true) places it
     * above other media surfaces in the window.
     */
    public void getFocus(){
        ((SurfaceView)devVideoBinding.playerView.getVideoSurfaceView()).setZOrderMediaOverlay(true);
    }

    /**
     * Duration metadata is in milliseconds and is cut to whole seconds, so 60,999 ms gives 60 and
     * passes while 61,000 ms gives 61 and is rejected. A source the retriever cannot read, or with
     * no duration, is rejected too.
     */
    private Boolean isOverVideo(Uri selectedVideo){

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), selectedVideo);
        } catch (RuntimeException e) {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            return true;
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        if (time == null) return true;
        long timeInmillisec = Long.parseLong( time );
        long duration = timeInmillisec / 1000;

        return duration>60 ? true : false;
    }

    private MediaSource buildMediaSource(Uri uri) {
        // DefaultDataSourceFactory handles both the content URI from FileProvider and file URIs;
        // the string is only the user agent.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Runs on every pause, so a later pause overwrites the end time stamped on the last task and
     * on the log itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        //포커스를 빼앗길 때 종료 시간을 기록한다.
        ArrayList<AppLogDevTask.Task> tasks = BabyMentalApp.instance.getLogDevTask().getTasks();
        tasks.get(tasks.size()-1).setEnd(WGetNowDate.INSTANCE.getNowDate(false));
        BabyMentalApp.instance.getLogDevTask().setEnd(WGetNowDate.INSTANCE.getNowDate(false));

    }

    /**
     * Nulling the player after release lets setCapturedVideo and setGalleryVideo detect that it
     * needs to be recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogExoplayer.dismiss();
    }

    /**
     * Forces landscape, swaps the icon and hides the system bars on the dialog window. playerView
     * must leave its current parent before addContentView, because a view with a parent cannot be
     * added again.
     */
    private void showFullscreen() {
        isFullscreen = true;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((ImageView) devVideoBinding.playerView.findViewById(R.id.exo_fullscreen_icon)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.exo_controls_fullscreen_exit));

        Log.e("Full screen", "set full screen image");
        dialogExoplayer.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ((ViewGroup)devVideoBinding.playerView.getParent()).removeView(devVideoBinding.playerView);
        dialogExoplayer.addContentView(devVideoBinding.playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialogExoplayer.show();
        devVideoBinding.playerView.showController();
        Log.e("Full screen", "show full screen");
    }

    /**
     * Reverses showFullscreen: portrait, enter icon, and playerView moved back, appended as the
     * last child of layoutVideo.
     */
    private void hideFullscreen() {
        isFullscreen = false;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ImageView) devVideoBinding.playerView.findViewById(R.id.exo_fullscreen_icon)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.exo_controls_fullscreen_enter));
        ((ViewGroup) devVideoBinding.playerView.getParent()).removeView(devVideoBinding.playerView);
        devVideoBinding.layoutVideo.addView(devVideoBinding.playerView);
        dialogExoplayer.dismiss();
        devVideoBinding.playerView.showController();
    }

    /**
     * Only afterTextChanged acts: it replaces the save button's background and click listener on
     * every edit. For example, 10 characters keep the gray button and the prompt, while 11 enable
     * saveVideo.
     */
    class ChatTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            WLog.d(TAG, "Before Text changed "+count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            WLog.d(TAG, "On Text changed "+count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            WLog.d(TAG, "After Text changed");
            if(s.length() > 10) {
                devVideoBinding.btnSave.setBackgroundResource(R.drawable.button_rounded_rectangle_primary);
                devVideoBinding.btnSave.setOnClickListener(v->{
                    saveVideo();
                });
            }
            else if(s.length() <= 10) {
                devVideoBinding.btnSave.setBackgroundResource(R.drawable.button_rounded_rectangle_gray);
                devVideoBinding.btnSave.setOnClickListener(v->{
                    toast("영상에 대한 코멘트를 남겨주세요.");
                });
            }
        }
    }

    /**
     * Same layout that onCreateView inflates through DataBindingUtil.
     */
    @Override
    protected int getGetLayoutResID() {
        return R.layout.fragment_dev_save_video;
    }
}

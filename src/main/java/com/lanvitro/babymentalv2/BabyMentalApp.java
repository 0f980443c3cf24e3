/*
 * Keeps app-wide state on the one Application object. onCreate stores it in the static instance
 * field, initializes the three preference helpers with it and points profileFile at profile.jpg in
 * the app's files directory, so none of these may be used before onCreate has run. Screens write
 * into the dev-task, direct-consult and QA logs through their getters, and getAppLogMain folds
 * each ended one into appLogMain's services. progressON and progressOFF share a single loading
 * dialog across activities.
 */
package com.lanvitro.babymentalv2;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lanvitro.babymentalv2.data.applog.AppLogMain;
import com.lanvitro.babymentalv2.data.applog.devtask.AppLogDevTask;
import com.lanvitro.babymentalv2.data.applog.directconsult.AppLogDirectConsult;
import com.lanvitro.babymentalv2.data.applog.qa.AppLogQA;
import com.lanvitro.babymentalv2.data.dailycheck.DailyCheckAnswer;

import java.io.File;
import java.util.HashMap;

/**
 * The application: sets up the preference helpers, holds the usage logs the screens write, and shows
 * the shared loading dialog. Kotlin reaches it as BabyMentalApp.instance or getInstance(), Java also
 * through BabyMentalApp.Companion.getInstance().
 */
public class BabyMentalApp extends Application {
    /**
     * Assigned in onCreate, so it is null before then, as are both getInstance results.
     */
    public static BabyMentalApp instance;
    public static final Companion Companion = new Companion();

    /** Post id of a shared link that opened the app; empty when there is none. */
    public static String sharePostId = "";
    /** The user's profile picture, cached by the profile screens. */
    public static File profileFile;

    /**
     * Two distinct request codes, so a result handler comparing codes can tell the two requests
     * apart.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_AICHAT_DIRECT = 2;

    /**
     * Changes only through setCurrentActivity; nothing in this class updates it on its own.
     */
    private Activity currentActivity;
    /**
     * The one loading dialog; progressON replaces it with a new one whenever none is showing.
     */
    private AppCompatDialog progressDialog;

    private AppLogMain appLogMain = new AppLogMain();
    private AppLogDevTask logDevTask = new AppLogDevTask();
    private AppLogDirectConsult logDirectConsult = new AppLogDirectConsult();
    private AppLogQA logQA = new AppLogQA();
    private DailyCheckAnswer dailyAnswer = new DailyCheckAnswer();
    /**
     * Fixed once, from the build flag, when the object is created.
     */
    private final String appMode = BuildConfig.DEBUG_MODE ? "debug" : "release";

    public static BabyMentalApp getInstance() {
        return instance;
    }

    public static final class Companion {
        private Companion() {
        }

        public BabyMentalApp getInstance() {
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginPreferenceHelper.INSTANCE.init(this);
        ChildPreferenceHelper.INSTANCE.init(this);
        UserPreferenceHelper.INSTANCE.init(this);
        profileFile = new File(getFilesDir(), "profile.jpg");
    }

    /**
     * Does nothing for a null or finishing activity, since no dialog can be shown on it. A dialog
     * already showing is reused, possibly one made on another activity, and only its message
     * changes.
     */
    public void progressON(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new AppCompatDialog(activity);
            // With cancel off, neither back nor an outside tap closes it; only progressOFF does.
            progressDialog.setCancelable(false);
            // The transparent window background leaves only the layout's own content visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.dialog_loading_with_lottie);
            progressDialog.show();
        }
        TextView messageView = progressDialog.findViewById(R.id.tv_progress_message);
        // A null or empty message keeps whatever text the view already shows: the layout's default
        // or the previous message.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * Does nothing when no dialog was made or it is already hidden.
     */
    public void progressOFF() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * The usage log, holding in its services each screen log that has ended (its end is set) since
     * the last read; those logs start over empty.
     */
    public AppLogMain getAppLogMain() {
        // An empty end marks a screen log still in progress. When QA has ended, services gains
        // {"QA": logQA} and logQA becomes a fresh log, so callers must fetch logs through the
        // getters again rather than keep old references.
        if (!logDevTask.getEnd().isEmpty()) {
            appLogMain.getServices().add(service("DevTask", logDevTask));
            logDevTask = new AppLogDevTask();
        }
        if (!logDirectConsult.getEnd().isEmpty()) {
            appLogMain.getServices().add(service("DirectConsult", logDirectConsult));
            logDirectConsult = new AppLogDirectConsult();
        }
        if (!logQA.getEnd().isEmpty()) {
            appLogMain.getServices().add(service("QA", logQA));
            logQA = new AppLogQA();
        }
        return appLogMain;
    }

    /**
     * A one-entry map keyed by the service name, so each services entry says which screen it came
     * from.
     */
    private static HashMap<String, Object> service(String name, Object log) {
        HashMap<String, Object> service = new HashMap<>();
        service.put(name, log);
        return service;
    }

    /**
     * Ended screen logs are folded into whichever object is set here at the next getAppLogMain.
     */
    public void setAppLogMain(AppLogMain appLogMain) {
        this.appLogMain = appLogMain;
    }

    public AppLogDevTask getLogDevTask() {
        return logDevTask;
    }

    public AppLogDirectConsult getLogDirectConsult() {
        return logDirectConsult;
    }

    public AppLogQA getLogQA() {
        return logQA;
    }

    public DailyCheckAnswer getDailyAnswer() {
        return dailyAnswer;
    }

    public void setDailyAnswer(DailyCheckAnswer dailyAnswer) {
        this.dailyAnswer = dailyAnswer;
    }

    public String getAppMode() {
        return appMode;
    }
}

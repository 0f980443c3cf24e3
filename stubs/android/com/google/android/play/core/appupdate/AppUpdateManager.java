// Stand-in for Play Core (the Play Store app is absent here): with no store to ask, no update is
// ever available and no update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        return false;
    }
}

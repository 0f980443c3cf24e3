// Stand-in for Play Core (the Play Store app is absent here): what the store says of updates.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int availability;

    public AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}

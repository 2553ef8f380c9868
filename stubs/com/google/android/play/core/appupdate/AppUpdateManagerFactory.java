// Stand-in for Play Core in-app update (appupdate): makes managers that report no update
// available unless a test sets another availability, and whose update flow starts nothing.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {
    private static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static int lastRequestCode = -1;

    private AppUpdateManagerFactory() {
    }

    /** For tests only: the availability every manager reports from its next getAppUpdateInfo on. */
    public static void setUpdateAvailabilityForTest(int availability) {
        updateAvailability = availability;
    }

    /** For tests only: the request code of the last startUpdateFlowForResult call, or -1 if none. */
    public static int getLastRequestCodeForTest() {
        return lastRequestCode;
    }

    /** For tests only: back to "no update available" and no update flow started. */
    public static void resetForTest() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        lastRequestCode = -1;
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                AppUpdateInfo info = new AppUpdateInfo(updateAvailability);
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(
                            OnSuccessListener<? super AppUpdateInfo> listener) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(info));
                        return this;
                    }
                };
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                                    Activity activity, int requestCode) {
                // Returns true though no flow runs, so no result ever comes back under this
                // request code; the library delivers the flow's outcome to the activity's
                // onActivityResult.
                lastRequestCode = requestCode;
                return true;
            }
        };
    }
}

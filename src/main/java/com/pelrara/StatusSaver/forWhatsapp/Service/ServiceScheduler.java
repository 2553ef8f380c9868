/*
 * Starts the status-watching foreground service right away and also schedules a one-off job on
 * JobSchedulaer, which starts the same service again when it runs.
 */
package com.pelrara.StatusSaver.forWhatsapp.Service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ServiceScheduler {

    public static void scheduleService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, FileSystemObserverService.class));

        ComponentName serviceComponent = new ComponentName(context, JobSchedulaer.class);
        // Job id 0: scheduling again with the same id replaces any pending job with that id.
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        // The job runs no sooner than 1 second (1*1000 ms) and no later than 3 seconds (3*1000 ms)
        // after scheduling.
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(3 * 1000); // maximum delay
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the typed getSystemService overload returns the same scheduler service.
            jobScheduler =  context.getSystemService(JobScheduler.class);
        }
        jobScheduler.schedule(builder.build());
    }

}

package com.pelrara.StatusSaver.forWhatsapp.Service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class JobSchedulaer extends JobService {

    @Override
    public boolean onStartJob(JobParameters parameters) {
        // Starts the observer service each time the job runs. Returning false tells the system that
        // the job's work is done.
        ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), FileSystemObserverService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // true asks the system to reschedule the job when it is stopped.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

}

/*
 * Starts the status-watching foreground service when a broadcast arrives, but only if the
 * show_notification preference stored through PrefsHelper is true. A missing preference reads as
 * false, so nothing starts until the user turns it on.
 */
package com.pelrara.StatusSaver.forWhatsapp.Broadcast_Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.Service.FileSystemObserverService;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Any exception from reading the preference or starting the service is caught and
            // dropped, so the broadcast always ends without error.
            if(PrefsHelper.getInstance().readBoolean(context.getResources().getString(R.string.show_notification_pref),false,context)){

                ContextCompat.startForegroundService(context, new Intent(context, FileSystemObserverService.class));

            }
        } catch (Exception e) {

        }
    }
}

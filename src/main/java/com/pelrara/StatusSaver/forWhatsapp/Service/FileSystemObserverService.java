/*
 * Watches the WhatsApp or WhatsApp Business status folder on external storage and posts a
 * notification whenever a file is moved into it. onCreate chooses the folder from wa_business_pref
 * and the SDK level, posts the ongoing foreground notification on Android O and later, then starts
 * a FileWatcher whose MOVED_TO events go to notifyNewStatus. notifyNewStatus sorts each file as an
 * image (.png or .jpg) or a video (anything else) and posts a notification that opens
 * MainActivity_Drawer with the is_image_intent extra. onStartCommand sets service_is_running_pref
 * to true and onDestroy sets it back to false after stopping the watchers.
 */
package com.pelrara.StatusSaver.forWhatsapp.Service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pelrara.StatusSaver.forWhatsapp.Activities.MainActivity_Drawer;
import com.pelrara.StatusSaver.forWhatsapp.R;
import com.pelrara.StatusSaver.forWhatsapp.storage.FileWatcher;
import com.pelrara.StatusSaver.forWhatsapp.storage.PrefsHelper;

public class FileSystemObserverService extends Service {


    /**
     * Set to the service itself in onCreate and used for the toast, intents and notifications.
     */
    Context context;

    FileObserver observer;
    FileWatcher watcher;
    /**
     * Absolute path of the .Statuses folder, chosen in onCreate before the watcher is built and
     * chosen again in onStartCommand. A later change reaches only the path extra of pre-O alerts,
     * not the folder already given to the watcher.
     */
    String statusPath;
    public FileSystemObserverService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();

        context = FileSystemObserverService.this;

        try {

            // The path depends on the business flag and on Android 10 (Q): from Q on the folder
            // sits under Android/media/<package>, before Q directly under the storage root. For
            // example, the business app on Android 11 gives
            // <root>/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses.
            if(PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getApplicationContext())){
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
                } else {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses";
                }
            }else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
                } else {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID =  this.getPackageName();
                String channelName = getResources().getString(R.string.app_name);
                // The channel id is the package name, separate from the code-path channel used for
                // status alerts; IMPORTANCE_NONE keeps this channel from alerting.
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
                chan.setLightColor(Color.BLUE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                // Tapping the ongoing notification opens MainActivity_Drawer on images
                // (is_image_intent true) with the notiAct marker, behind the back stack of the
                // activity's declared parent.
                Intent notificationIntent = new Intent(context, MainActivity_Drawer.class).putExtra(getResources().getString(R.string.is_image_intent),true).putExtra("notiAct","notiAct");
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(notificationIntent);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
                // refreshes its extras.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                Notification notification = notificationBuilder.setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher_noti)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText( getResources().getString(R.string.you_will_be_notify_when_status_avalible))
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setContentIntent(pendingIntent)
                        .build();
                // A service started through startForegroundService on O and later has to call
                // startForeground soon after, which this does. Id 2 differs from the ids 3, 4 and
                // 92 used for status alerts, so no alert replaces it.
                startForeground(2, notification);

            }


        }catch (Exception e){
            // A failure while choosing the path or setting up the notification shows a toast and
            // asks the service to stop. stopSelf does not end this method, so the watcher below is
            // still created.
            Toast.makeText(context, "Exception", Toast.LENGTH_LONG).show();
            System.out.print("exception " + e);
            stopSelf();
        }

        watcher = new FileWatcher(statusPath) {
            @Override
            public void onFileEvent(final int event, String file) {
                // Only files moved into the folder count, and a file named .probe is ignored. For
                // example, 'abc.jpg' notifies as an image, while 'abc.mp4' or any other name
                // notifies as a video. The extension check is case-sensitive, so 'ABC.JPG' counts
                // as a video.
                if (event == FileObserver.MOVED_TO && !file.equals(".probe")) {
                    if(file.endsWith(".png") || file.endsWith(".jpg")){

                        notifyNewStatus(true);
                    }else {
                        notifyNewStatus(false);
                    }
                }

            }
        };
        watcher.startWatching();
    }

    @Override
    public void onDestroy() {
        if (observer != null) {
            observer.stopWatching();
        }
        if (watcher != null) {
            watcher.stopWatching();
        }
        // Clears the flag that onStartCommand set, so code reading service_is_running_pref sees
        // the service as stopped.
        PrefsHelper.getInstance().writeBoolean(getResources().getString(R.string.service_is_running_pref),false,getApplicationContext());
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void notifyNewStatus(Boolean isImage) {
        // On O and later the channel-based helpers post images and videos under separate ids;
        // earlier versions build a single inline alert, id 92, for both.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent = new Intent(context, MainActivity_Drawer.class);
            if (isImage) {
                intent.putExtra(getResources().getString(R.string.is_image_intent), true);
            } else {
                intent.putExtra(getResources().getString(R.string.is_image_intent), false);
            }
            intent.putExtra("notiAct", "notiAct");
            // NEW_TASK together with CLEAR_TASK opens the drawer activity in a fresh task and
            // discards any existing one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (isImage) {
                showImageNotification(context, getResources().getString(R.string.app_name), getResources().getString(R.string.image_status_availible_please_check), intent);
            } else {
                showVideoNotification(context, getResources().getString(R.string.app_name), getResources().getString(R.string.video_status_availible_please_check), intent);
            }
        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            builder.setSmallIcon(R.mipmap.ic_launcher_noti);
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setContentText(getResources().getString(R.string.new_status_availible_please_check));
            builder.setAutoCancel(true);
            // PRIORITY_MIN keeps this pre-O alert low in the shade, and auto-cancel removes it
            // once tapped.
            builder.setPriority(Notification.PRIORITY_MIN);
            Intent intent = new Intent(this, MainActivity_Drawer.class);
            if (isImage) {
                intent.putExtra(getResources().getString(R.string.is_image_intent), true);
            } else {
                intent.putExtra(getResources().getString(R.string.is_image_intent), false);
            }
            intent.putExtra("notiAct", "notiAct");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only this pre-O path also passes the watched folder, under the app_name string as
            // key.
            intent.putExtra(getResources().getString(R.string.app_name), statusPath);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new alert refreshes the same
            // pending intent, so the latest image/video flag wins.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id means each new status replaces the previous alert instead of stacking.
            mNotificationManager.notify(92, builder.build());
        }
    }

    /**
     * Needs API 26 for NotificationChannel and is called only from the O-and-later branch of
     * notifyNewStatus. The channel id is the APK path from getPackageCodePath, so image and video
     * alerts share one channel.
     */
    public void showImageNotification(Context context, String title, String body, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = getPackageCodePath();
        String name = getResources().getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        notificationManager.createNotificationChannel(mChannel);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 4 and notification id 4 keep image alerts apart from video alerts (3), so
        // one of each can be visible at once, while a newer image alert replaces the older one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(4,PendingIntent.FLAG_UPDATE_CURRENT);


        final int NOTIFICATION_ID = 4;



        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID);

        notification.setSmallIcon(R.mipmap.ic_launcher_noti);
        notification.setContentTitle(title);
        notification.setAutoCancel(true);
        notification.setContentText(body);
        notification.setContentIntent(resultPendingIntent);

        notification.build().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, notification.build());
        notificationManager.notify(NOTIFICATION_ID, notification.build());

    }

    /**
     * Video counterpart of showImageNotification: same channel, but request code and notification
     * id 3.
     */
    public void showVideoNotification(Context context, String title, String body, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = getPackageCodePath();
        String name =getResources().getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        notificationManager.createNotificationChannel(mChannel);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(3, PendingIntent.FLAG_UPDATE_CURRENT);

        final int NOTIFICATION_ID = 3;

        notificationManager.createNotificationChannel(mChannel);


        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID);

        notification.setSmallIcon(R.mipmap.ic_launcher_noti);

        notification.setContentTitle(title);
        notification.setAutoCancel(true);
        notification.setContentText(body);
        notification.setContentIntent(resultPendingIntent);

        notification.build().flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, notification.build());
        notificationManager.notify(NOTIFICATION_ID, notification.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Applies the same business-flag and Q rules as onCreate on every start request.
        if (PrefsHelper.getInstance().readBoolean(getResources().getString(R.string.wa_business_pref),false,getApplicationContext())) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";

            }else {
                statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses";
            }
        } else {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
                } else {
                    statusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
                }
        }

        // Marks the service as running; onDestroy resets the flag.
        PrefsHelper.getInstance().writeBoolean(this.getResources().getString(R.string.service_is_running_pref),true,getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }

}

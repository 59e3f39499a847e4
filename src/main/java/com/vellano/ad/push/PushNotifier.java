/*
 * Schedules the return reminder and builds the plug-in's notifications. schedule sets a one-shot
 * alarm whose broadcast goes to AdPluginReceiver. show and the op push both go through notify,
 * which handles the channel and the icon.
 */
package com.vellano.ad.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;

import com.vellano.ad.AdPluginReceiver;

/**
 * The return reminder: an alarm that sends com.cosplay.PUSH_ACTION to AdPluginReceiver, and the
 * notification that it leads to.
 */
public class PushNotifier {
    private static final String CHANNEL = "adplugin";

    /**
     * One reminder is pending at a time: a new schedule replaces the last.
     */
    public static void schedule(Context context, int days) {
        // Request code 0 plus a fixed action and class make every call produce the same
        // PendingIntent, which is why AlarmManager replaces the earlier alarm instead of adding
        // another.
        Intent intent = new Intent("com.cosplay.PUSH_ACTION").setClass(context, AdPluginReceiver.class);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC is wall-clock time and does not wake the device. days is multiplied as a long, so 1
        // day adds 86,400,000 ms and large counts do not overflow.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + days * DateUtils.DAY_IN_MILLIS,
                PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * A notification in the app's name that opens the app.
     */
    public static void show(Context context) {
        PackageManager pm = context.getPackageManager();
        // Id 1 keeps the reminder apart from the op push's id 2. A null launch intent, for a
        // package with no launcher activity, leaves the notification with no tap action.
        notify(context, 1, context.getApplicationInfo().loadLabel(pm), "Come back and play!",
                pm.getLaunchIntentForPackage(context.getPackageName()));
    }

    static void notify(Context context, int id, CharSequence title, CharSequence text, Intent open) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android O and above need a channel. Creating one with an existing id does not duplicate
        // it, so doing it before every notification is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // 0 means the application declares no icon, so the system's default app icon is used.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (open != null) {
            // The notification id is also the request code, so the reminder and the op push each
            // keep their own PendingIntent and neither overwrites the other's target.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}

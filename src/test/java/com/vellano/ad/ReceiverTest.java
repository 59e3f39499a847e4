/*
 * Robolectric tests that drive the plugin's broadcast receiver from a cold process and check what
 * each broadcast leaves behind: scheduled alarms, shown notifications, install reports sent to the
 * test server, and the stored config. Before each test the static app context is cleared and the
 * config is written where an earlier start would have stored it. Every broadcast goes through
 * broadcast(), which calls idle() before returning, so the asserts run after it. Work that reaches
 * the test server is polled for with await() instead of being asserted at once. The preference
 * keys and action strings here must match those the receiver reads.
 */
package com.vellano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.vellano.ad.adapter.op.AdOpManager;
import com.vellano.ad.util.AppInitializer;
import com.vellano.ad.util.InstallTracker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

public class ReceiverTest extends PluginTestBase {
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000) and in a minute (60 × 1000), the units of
     * System.currentTimeMillis() and of alarm trigger times.
     */
    private static final long DAY = 86400000L;
    private static final long MINUTE = 60000L;

    private NotificationManager notifications;

    /** A cold process with the config fetched by an earlier start. */
    @Before
    public void coldProcess() throws Exception {
        // Nulled so that a context left by an earlier test in the same JVM does not carry over
        // into this one.
        AppInitializer.appContext = null;
        // commit() writes synchronously, so the config is in place before any broadcast reads it.
        app.getSharedPreferences("adplugin", 0).edit().putString("config", config()).commit();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void broadcast(String action, Uri data) {
        app.sendBroadcast(new Intent(action, data));
        idle();
    }

    @Test
    public void pushReschedulesBeforeTheIntervalAndNotifiesAfterIt() {
        // With an interval of 3 and a last open 36 hours ago, the test expects no notification yet
        // but one alarm two days out. The window is bounded by now, taken before the broadcast,
        // and by the clock read after it, because the receiver takes its own time in between.
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("push.interval", 3)
                .putLong("latest.open", now - 36 * 60 * MINUTE).commit();
        broadcast("com.cosplay.PUSH_ACTION", null);

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(1, alarms.size());
        long trigger = alarms.get(0).getTriggerAtMs();
        assertTrue(trigger >= now + 2 * DAY && trigger <= System.currentTimeMillis() + 2 * DAY);
        // The alarm must fire the same push action as a broadcast, so that the receiver runs this
        // check again when the alarm goes off.
        ShadowPendingIntent operation = shadowOf(alarms.get(0).operation);
        assertTrue(operation.isBroadcastIntent());
        assertEquals("com.cosplay.PUSH_ACTION", operation.getSavedIntent().getAction());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Moved three days back (259200000 ms), which meets the interval, so the same broadcast
        // now yields one notification titled with the app's label.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("latest.open", now - 3 * DAY).commit();
        broadcast("com.cosplay.PUSH_ACTION", null);

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void installSoonAfterAnOpClickIsReportedAndSkippedByOpChoices() throws Exception {
        long now = System.currentTimeMillis();
        // Click times per package: wordhunt 31 minutes ago, spacefarm 10 minutes ago. The test
        // expects only the 10-minute click to count as recent enough for an install report.
        app.getSharedPreferences("interstitial_clik", 0).edit()
                .putLong("com.vellano.wordhunt", now - 31 * MINUTE)
                .putLong("com.vellano.spacefarm", now - 10 * MINUTE).commit();
        start();
        // Before any install, both apps fill the op slots, with spacefarm in slot 1.
        assertEquals("com.vellano.spacefarm", AdOpManager.getInstance().getContent(1).pkg);
        assertEquals("com.vellano.wordhunt", AdOpManager.getInstance().getContent(2).pkg);

        // Robolectric registers the manifest receiver with its actions only; add the data scheme.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // An IntentFilter with no scheme matches only intents without data, so the package:
            // broadcasts below would otherwise never reach the receiver.
            if (wrapper.broadcastReceiver instanceof AdPluginReceiver) {
                wrapper.intentFilter.addDataScheme("package");
            }
        }
        broadcast(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.vellano.wordhunt"));
        broadcast(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.vellano.spacefarm"));

        // The report is awaited rather than asserted at once. No report may name wordhunt, yet
        // both slots must be empty afterwards because both apps are now installed.
        String report = "/report?appid=test-app&event=install&pkg=com.vellano.spacefarm&from=com.vellano.ad";
        await(() -> requests.contains(report));
        assertFalse(requests.stream().anyMatch(r -> r.startsWith("/report") && r.contains("wordhunt")));
        assertNull(AdOpManager.getInstance().getContent(1));
        assertNull(AdOpManager.getInstance().getContent(2));
    }

    @Test
    public void opPushNotifiesAnOpAppNotInstalledUntilAllAre() {
        // While an op app is not yet installed, the broadcast gives a notification whose tap opens
        // the store page with the app id as referrer. Once both op apps are recorded as installed,
        // the same broadcast shows nothing.
        broadcast("com.cosplay.OP_PUSH_ACTION", null);

        Notification shown = shadowOf(notifications).getNotification(2);
        assertEquals("Space Farm", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent market = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.vellano.spacefarm&referrer=test-app", market.getDataString());

        // Cleared first so that the final empty check sees only what the second broadcast shows.
        notifications.cancelAll();
        InstallTracker.recordInstall("com.vellano.spacefarm");
        InstallTracker.recordInstall("com.vellano.wordhunt");
        broadcast("com.cosplay.OP_PUSH_ACTION", null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void networkBackRefreshesTheStoredConfig() throws Exception {
        // An empty JSON object replaces the stored config. The connectivity broadcast must then
        // fetch /config.json and store the served config in its place.
        app.getSharedPreferences("adplugin", 0).edit().putString("config", "{}").commit();
        broadcast("android.net.conn.CONNECTIVITY_CHANGE", null);

        await(() -> config().equals(app.getSharedPreferences("adplugin", 0).getString("config", null)));
        assertTrue(requests.contains("/config.json"));
    }
}

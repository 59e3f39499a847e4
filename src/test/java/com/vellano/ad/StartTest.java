/*
 * Robolectric tests of the plugin's start path and its public switches. They cover which ad
 * adapters a start builds from the stored config, how the fip answer blocks or allows ads from the
 * following start, and the daily Facebook request cap. They also cover strict date parsing, log
 * levels, control switches and what the analytics agents receive. start(), start(config, n), the
 * request log, the canned answers and await() come from the shared base class. Much of the
 * checking relies on the SDK stubs: the Facebook banner's background, and the log lines the agent
 * stubs write.
 */
package com.vellano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.adapter.ChartboostAdapter;
import com.vellano.ad.adapter.FbInterstitialAdapter;
import com.vellano.ad.adapter.admob.AdMobInterstitialAdapter;
import com.vellano.ad.util.AdLog;
import com.vellano.ad.util.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;

public class StartTest extends PluginTestBase {

    /**
     * The plugin's own store, which holds the config, StartCount, FipCode, and the Facebook
     * request counter and time.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("adplugin", 0);
    }

    @Test
    public void startCreatesTheNamedAdaptersAndLifecycleReachesThem() throws Exception {
        // The Facebook package must be present, or Facebook requests are refused, as the cap test
        // shows at its end.
        installFacebook();
        start();

        assertTrue(AdManager.adById.get("admob") instanceof AdMobInterstitialAdapter);
        assertTrue(AdManager.adById.get("chartboost") instanceof ChartboostAdapter);
        assertEquals(new HashSet<>(Arrays.asList("admob", "chartboost", "unity", "youapp", "adcolony", "vungle")),
                AdManager.videoAdById.keySet());
        AdAdapter fb = AdManager.adById.get("fb");
        assertTrue(fb instanceof FbInterstitialAdapter);
        assertTrue(fb.isReady());
        // The stub banner paints its background once loaded and clears it on destroy. A non-null
        // background here and a null one after onDestroy therefore show that both lifecycle ends
        // reached it.
        View rectangle = AdManager.getInstance().bannerView;
        assertNotNull("loaded", rectangle.getBackground());

        // onDestroy must also leave the Facebook interstitial not ready; the stub clears its
        // loaded flag when destroyed.
        AdPlugin.inst.onDestroy();
        assertFalse(fb.isReady());
        assertNull("destroyed", rectangle.getBackground());
    }

    @Test
    public void firstStartFetchesTheConfigAndTheSecondLoadsWhatItNames() throws Exception {
        // The served config has the fip address cut out. The first start, with nothing stored,
        // only fetches the config, so there are no ads and fip is blocked. The second start loads
        // from the stored config and, with no fip address to check, is unblocked.
        answers.put("/config.json", config().replace(base + "/fip", "").getBytes(StandardCharsets.UTF_8));
        start(null, -1);
        assertTrue(requests.contains("/config.json"));
        assertTrue(AdManager.allAds.isEmpty());
        assertTrue(AdManager.getInstance().fipBlocked);
        await(() -> prefs().contains("config"));

        start(null, -1);
        // StartCount goes up by one per start: 1, then 2.
        assertEquals(2, prefs().getInt("StartCount", 0));
        assertFalse(AdManager.getInstance().fipBlocked);
        assertNotNull(AdManager.adById.get("admob"));
    }

    @Test
    public void fipAnswerBlocksOrUnblocksFromTheNextStart() throws Exception {
        // With no answer for /fip the check fails, so ads stay blocked and no FipCode is written.
        answers.remove("/fip");
        start(config(), -1);
        assertTrue(AdManager.getInstance().fipBlocked);
        assertTrue(AdManager.allAds.isEmpty());
        await(() -> requests.contains("/fip?count=1"));
        // A short pause lets any late write happen before asserting that nothing was stored; -1
        // means the key is absent.
        Thread.sleep(200);
        assertEquals("a failed check stores nothing", -1, prefs().getInt("FipCode", -1));

        // An answer of 0, trailing newline included, is stored as 0 and blocks the next start. Ads
        // then stay empty and the back press is not taken.
        answers.put("/fip", "0\n".getBytes(StandardCharsets.UTF_8));
        start(null, -1);
        await(() -> prefs().getInt("FipCode", -1) == 0);
        // A stored code acts only from the start after the one that fetched it, hence two starts
        // each time.
        start(null, -1);
        assertTrue(AdManager.getInstance().fipBlocked);
        assertTrue(AdManager.allAds.isEmpty());
        assertFalse(AdPlugin.inst.onBackPressed());

        // Removed so that the await below can pass only once the new answer is stored.
        prefs().edit().remove("FipCode").commit();
        answers.put("/fip", "1".getBytes(StandardCharsets.UTF_8));
        start(null, -1);
        await(() -> prefs().getInt("FipCode", -1) == 1);
        start(null, -1);
        assertFalse(AdManager.getInstance().fipBlocked);
        assertNotNull(AdManager.adById.get("admob"));
    }

    @Test
    public void facebookRequestsAreCappedDailyAndNeedTheFacebookApp() throws Exception {
        installFacebook();
        start();
        // the interstitial and the native ad have counted two of the five a day
        assertEquals(2, prefs().getInt("FbRequestCount", 0));
        // A call with false is allowed without counting. The three calls with true then take the
        // count from 2 to 5, and a sixth request is refused.
        assertTrue(AdManager.getInstance().canRequestFbAd(false));
        for (int i = 0; i < 3; i++) {
            assertTrue(AdManager.getInstance().canRequestFbAd(true));
        }
        assertFalse(AdManager.getInstance().canRequestFbAd(true));
        assertEquals(5, prefs().getInt("FbRequestCount", 0));

        // A request time one day back makes the next start begin a new day, counting only its own
        // two requests.
        prefs().edit().putLong("FbRequestTime", System.currentTimeMillis() - 86400000L).commit();
        start(null, 1);
        assertEquals("a new day counts afresh", 2, prefs().getInt("FbRequestCount", 0));

        // Without the Facebook app, even the uncounted check fails.
        shadowOf(app.getPackageManager()).removePackage("com.facebook.katana");
        assertFalse("no Facebook app", AdManager.getInstance().canRequestFbAd(false));
    }

    @Test
    public void datesOtherThanYearMonthDayFail() throws Exception {
        // Calendar months are zero-based, so March is 2.
        Calendar day = DateUtil.parse("2026-03-09");
        assertEquals(2026, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(9, day.get(Calendar.DAY_OF_MONTH));
        // Each input must throw ParseException: an out-of-range month, a trailing time, another
        // field order, the empty string and null. fail() throws AssertionError, which the catch
        // does not take, so any string that parses fails the test.
        for (String bad : new String[]{"2026-13-01", "2026-03-09 12:00", "09/03/2026", "", null}) {
            try {
                DateUtil.parse(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void logLevelAndSwitches() throws Exception {
        // Rows of {level, info on, error on}: 0 both on, 1 errors only, 2 both off, 3 info only.
        int[][] levels = {{0, 1, 1}, {1, 0, 1}, {2, 0, 0}, {3, 1, 0}};
        for (int[] level : levels) {
            AdPlugin.inst.setLogLevel(level[0]);
            assertEquals(level[1] == 1, AdLog.infoEnabled);
            assertEquals(level[2] == 1, AdLog.errorEnabled);
        }
        // Back to level 0, so both kinds of log are on for the rest of the test.
        AdPlugin.inst.setLogLevel(0);

        start();
        // The keys are spelled as the plugin reads them. With 1 set for these three, the test
        // expects videos off at once. After the next start it expects interstitials and video off,
        // while the banner switch, which is not named, stays on.
        Hashtable<String, Integer> controls = new Hashtable<>();
        controls.put("openInter", 1);
        controls.put("openVedio", 1);
        controls.put("openReward", 1);
        AdPlugin.inst.setControls(controls);
        assertFalse(AdPlugin.inst.canShowVideo());
        start(null, 1);
        assertFalse(AdManager.getInstance().interOn);
        assertFalse(AdManager.getInstance().videoOn);
        assertTrue("only the given switches change", AdManager.getInstance().bannerOn);
    }

    @Test
    public void agentsAndEventsGetWhatTheGameGives() throws Exception {
        // Set before start so that the keys reach agent initialisation. The stub agents log their
        // arguments, and the asserts search those logs.
        AdPlugin.inst.setDataEye("de-app", "store");
        AdPlugin.inst.setTj("ums-key", "");
        start();
        // reportEvent(7, "level", "ten", 3) reaches the agent with its arguments in another order:
        // key, type, then 3 as kvp, then the value.
        AdManager.getInstance().reportEvent(7, "level", "ten", 3);

        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("initConfig appId=de-app channel=store"));
        assertTrue(logs.contains("init url=" + AdManager.getInstance().umsUrl + " key=ums-key"));
        assertTrue(logs.contains("onEvent key=7 type=level kvp=3 value=ten"));
    }

    @Test
    public void systemUiAndLanguage() throws Exception {
        start();
        AdPlugin.inst.hideSystemUI();
        // Only the two flags are masked out, so other visibility flags set at the same time do not
        // affect the check.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        assertEquals("English", AdPlugin.inst.getLanguage());
    }
}

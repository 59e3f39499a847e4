/*
 * These are Robolectric tests of the plug-in's own promotions: op interstitials and splashes, the
 * exit view, the more-apps panel, and the share, rate and market links. Most tests start with a
 * config that weights interstitials as op 1 and ad 0, wait for the stub server's images to reach
 * the cache, then drive AdPlugin.inst. They find what is shown by walking the visible views under
 * the activity's content. The main looper is advanced by hand so splash timers and show-rule
 * intervals can be checked to the millisecond, and market openings are read back from the
 * activity's started intents.
 */
package com.vellano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.util.AppInitializer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpTest extends PluginTestBase {

    /** The sample config with op interstitials only (weights op 1, ad 0), running from start to end. */
    private String opConfig(String start, String end) throws Exception {
        JSONObject config = new JSONObject(config());
        // With op weighted 1 and ad 0, every interstitial position goes to op content.
        config.getJSONObject("weights").getJSONObject("interstitial").put("op", 1).put("ad", 0);
        config.getJSONObject("op").getJSONObject("interstitial").put("start", start).put("end", end);
        return config.toString();
    }

    /** Starts with this config and waits for the op images. */
    private void startWithImages(String config) throws Exception {
        start(config, 1);
        // Both promoted images and both app icons must be in the cache, or a show or the more
        // panel could run before its image exists.
        for (String name : new String[] {"inter_spacefarm", "splash_wordhunt", "icon_spacefarm", "icon_wordhunt"}) {
            // cacheFile is given the full URL, so each name is joined to this test's server base.
            await(() -> AppInitializer.cacheFile(app, base + "/" + name + ".png").exists());
        }
    }

    /** Starts with op interstitials only, running now. */
    private void startOpOnly() throws Exception {
        // The period spans far past and far future, so the op is current whenever the test runs.
        startWithImages(opConfig("2000-01-01", "2999-12-31"));
    }

    private static void collect(View view, List<View> shown) {
        // A hidden or gone view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        shown.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** The first visible view over the activity with this text, or (null text) the first image. */
    private View shown(String text) {
        List<View> shown = new ArrayList<>();
        // Only the content view's subtree is walked, in pre-order, so the first match is the
        // earliest visible one in tree order.
        collect(activity.findViewById(android.R.id.content), shown);
        for (View view : shown) {
            if (text == null ? view instanceof ImageView
                    : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private void click(String text) {
        // If nothing with that text is shown, shown returns null and the click throws, which fails
        // the test.
        shown(text).performClick();
        idle();
    }

    private void assertOpensMarket(String pkg) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Checks the exact URI that ShareUtils.marketIntent builds, with the test-app id from
        // PluginTestBase's meta-data as referrer.
        assertEquals("market://details?id=" + pkg + "&referrer=test-app", intent.getDataString());
    }

    private static void advance(long millis) {
        // Moves the main looper's clock forward and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashShowsTheSplashContentAndClosesItselfAfterItsSeconds() throws Exception {
        startOpOnly();
        AdPlugin.inst.showSplashInterstitial();
        idle();
        // At 2999 ms the splash is still up, and tapping its image opens its app's page. One more
        // millisecond reaches the 3000 ms close.
        advance(2999);
        shown(null).performClick();
        assertOpensMarket("com.vellano.wordhunt");
        advance(1);
        assertNull(shown(null));
    }

    @Test
    public void splashClosedByThePlayerDoesNotCutTheNextSplashShort() throws Exception {
        startOpOnly();
        AdPlugin.inst.showSplashInterstitial();
        idle();
        advance(1000);
        // Closing at 1000 ms must cancel this splash's timer; the test fails if a left-over timer
        // closes the next splash 2000 ms in.
        click("Close");
        AdPlugin.inst.showSplashInterstitial();
        idle();
        advance(2000);
        // The new splash lasts its full 3000 ms: it is still up at 2000 ms and gone at 3000 ms.
        assertNotNull(shown(null));
        advance(1000);
        assertNull(shown(null));
    }

    @Test
    public void interstitialAtAPositionFollowsTheShowRule() throws Exception {
        startOpOnly();
        AdPlugin.inst.showInterstitial("op-rule");
        idle();
        click("Close");
        // A second show at op-rule right after the first is refused by the show rule.
        AdPlugin.inst.showInterstitial("op-rule");
        idle();
        assertNull(shown("Close"));

        // After a show at another position and 60000 ms of waiting, op-rule shows again.
        AdPlugin.inst.showInterstitial("op-rule-other");
        idle();
        click("Close");
        advance(60000);
        AdPlugin.inst.showInterstitial("op-rule");
        idle();
        assertNotNull(shown("Close"));
    }

    @Test
    public void registeredPredicateReplacesTheShowRule() throws Exception {
        startOpOnly();
        List<String> asked = new ArrayList<>();
        // The predicate answers false, so nothing shows, even for a position that has never shown
        // before.
        AdPlugin.inst.setInterstitialCallback(position -> {
            asked.add(position);
            return false;
        });
        AdPlugin.inst.showInterstitial("op-predicate");
        idle();
        assertNull(shown("Close"));

        // List.add returns true, so this predicate allows every show, including one right after a
        // close.
        AdPlugin.inst.setInterstitialCallback(position -> asked.add(position));
        AdPlugin.inst.showInterstitial("op-predicate");
        idle();
        click("Close");
        AdPlugin.inst.showInterstitial("op-predicate");
        idle();
        assertNotNull(shown("Close"));
        // The predicate is asked once for each of the three requests, including the refused one.
        assertEquals(Collections.nCopies(3, "op-predicate"), asked);
    }

    @Test
    public void opClickIsStoredAndOpensTheMarketPage() throws Exception {
        startOpOnly();
        AdPlugin.inst.showInterstitial("op-click");
        idle();
        long before = System.currentTimeMillis();
        shown(null).performClick();
        // The click time in milliseconds is stored under the package name in interstitial_clik.
        assertTrue(app.getSharedPreferences("interstitial_clik", 0).getLong("com.vellano.spacefarm", 0) >= before);
        assertOpensMarket("com.vellano.spacefarm");
    }

    @Test
    public void opInterstitialOutsideItsPeriodIsNotShown() throws Exception {
        startWithImages(opConfig("2000-01-01", "2001-01-01"));
        AdPlugin.inst.showInterstitial("op-period");
        idle();
        // A period that has already ended shows nothing.
        assertNull(shown(null));
    }

    @Test
    public void withoutOpInterstitialsAPositionShowsANetworkInterstitial() throws Exception {
        installFacebook();
        JSONObject config = new JSONObject(config());
        config.getJSONObject("op").remove("interstitial");
        config.getJSONObject("weights").getJSONObject("interstitial")
                .put("ads_weight", new JSONArray("[{id:'fb',weight:1}]"));
        start(config.toString(), 1);
        // The fb adapter is ready after start. Showing uses up its ad, so isReady turning false
        // shows that the network interstitial ran.
        AdAdapter fb = AdManager.adById.get("fb");
        assertTrue(fb.isReady());
        AdPlugin.inst.showInterstitial("no-op");
        assertFalse("shown", fb.isReady());
    }

    @Test
    public void exitViewCancelTakesItAwayAndMoreShowsTheAppsAboveIt() throws Exception {
        startWithImages(config());
        // onBackPressed returns true when the plug-in takes the back press.
        assertTrue(AdPlugin.inst.onBackPressed());
        idle();
        assertNotNull(shown("Exit"));
        click("Cancel");
        assertNull(shown("Exit"));

        AdPlugin.inst.onBackPressed();
        idle();
        // Two presses in a row still leave only one exit view in the container.
        AdPlugin.inst.onBackPressed();
        idle();
        assertEquals(1, AdManager.getInstance().exitContainer.getChildCount());
        click("More");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Four parents up from the name are the row, the list, the scroll view, and then the more
        // panel's root.
        View more = (View) shown("Space Farm").getParent().getParent().getParent().getParent();
        // A higher child index draws later, so the more panel sits above the exit view.
        assertTrue(content.indexOfChild(more) > content.indexOfChild(AdManager.getInstance().exitContainer));
    }

    @Test
    public void withoutOpDataTheExitViewOffersNoMoreApps() throws Exception {
        JSONObject config = new JSONObject(config());
        config.remove("op");
        start(config.toString(), 1);
        AdPlugin.inst.onBackPressed();
        // Even asked for directly, the exit view shown has Cancel but no More button.
        AdPlugin.inst.showMoreApps();
        idle();
        assertNotNull(shown("Cancel"));
        assertNull(shown("More"));
    }

    @Test
    public void exitViewShowsWithoutWeightsAndOnAnActivityCreatedAgain() throws Exception {
        JSONObject config = new JSONObject(config());
        config.remove("weights");
        start(config.toString(), 1);
        AdPlugin.inst.onBackPressed();
        idle();
        assertNotNull("no weights", shown("Exit"));

        // A second start builds a new activity, and the exit view must appear on that one.
        start(config.toString(), 1);
        AdPlugin.inst.onBackPressed();
        idle();
        assertNotNull("the new activity", shown("Exit"));
    }

    @Test
    public void moreAppsListsTheAppsOpensTheirMarketPageAndCloses() throws Exception {
        startWithImages(config());
        AdPlugin.inst.showMoreApps();
        idle();
        ((View) shown("Word Hunt").getParent()).performClick();
        // The click listener is on the row, which is the name's parent, not on the name itself.
        assertOpensMarket("com.vellano.wordhunt");
        // Close sets the panel to GONE, so the walk no longer reaches its rows.
        click("Close");
        assertNull(shown("Space Farm"));
    }

    @Test
    public void shareRateAndViewInMarketOpenTheirPages() throws Exception {
        start();
        AdPlugin.inst.share("Play with me");
        idle();
        // share wraps ACTION_SEND in a chooser; the send intent travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));

        AdPlugin.inst.rate();
        idle();
        // rate opens the market page of the host app's own package.
        assertOpensMarket(app.getPackageName());
        AdPlugin.inst.viewAppInMarket("com.vellano.spacefarm");
        idle();
        assertOpensMarket("com.vellano.spacefarm");
    }

    @Test
    public void withoutAMarketAppViewInMarketOpensNothingAndDoesNotFail() throws Exception {
        start();
        // checkActivities(true) makes startActivity throw when no activity matches, so the call
        // takes ShareUtils's catch and nothing is started.
        shadowOf(app).checkActivities(true);
        AdPlugin.inst.viewAppInMarket("com.vellano.spacefarm");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

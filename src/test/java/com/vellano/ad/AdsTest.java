/*
 * These are Robolectric tests of the plug-in's banner, native, reward-interstitial and
 * rewarded-video paths. Each test drives AdPlugin.inst after a PluginTestBase start with the
 * sample config or a variant of it. Switches are set through setControls with one-key tables,
 * where 1 turns a kind off and 0 turns it back on, and several tests check that the value is kept
 * in the adplugin preferences. The chosen network is identified by which SDK view appears in the
 * activity's window. Reward listeners report into results: 1 for a reward and 0 for a refusal.
 */
package com.vellano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class AdsTest extends PluginTestBase {
    /**
     * Holds each value the listeners report, in order. Tests clear it before a second call whose
     * result they check alone.
     */
    private final List<Integer> results = new ArrayList<>();

    /** No config refresh: a test that starts twice must not get the server's config in between. */
    @Before
    public void serveNoConfig() {
        // With this path removed, the server answers 404, so only the config that start stores
        // applies.
        answers.remove("/config.json");
    }

    @Test
    public void bannerTakesThePositionSetBeforeItExistsAndHidesAndShows() throws Exception {
        // The banner was switched off in an earlier session, so this start makes none.
        app.getSharedPreferences("adplugin", 0).edit().putInt("openBanner", 1).commit();
        // This first start makes no banner because the stored switch is 1.
        start();
        assertNull(find(activity, AdView.class));
        // The position is set while no banner exists, so the test checks that it is kept and
        // applied when the next start creates one.
        AdPlugin.inst.setBannerPos(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        // A value of 0 switches the banner on again before the second start.
        AdPlugin.inst.setControls(switches("openBanner", 0));

        start();
        AdView banner = find(activity, AdView.class);
        // getRules is indexed by rule verb. TRUE marks a rule that is set and 0 one that is not,
        // so ALIGN_PARENT_BOTTOM must be unset.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdPlugin.inst.hideBanner();
        // idle runs any work that hideBanner posted to the main looper before the check.
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdPlugin.inst.showBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerNetworkIsTheFirstWeightEntryWhoseNetworkCanServe() throws Exception {
        // Both entries weigh 1, so their order decides: fb is tried first, and admob is used only
        // if fb cannot serve.
        String fbFirst = config("banner", "[{id:'fb',weight:1},{id:'admob',weight:1}]").toString();
        start(fbFirst, 1);
        // Without the com.facebook.katana package installed, fb is passed over and the AdMob
        // banner appears.
        assertNotNull("no Facebook app, no Facebook request", find(activity, AdView.class));
        assertNull(find(activity, com.facebook.ads.AdView.class));

        installFacebook();
        // Once the Facebook package is installed, the same config picks fb.
        start(fbFirst, 1);
        assertNotNull(find(activity, com.facebook.ads.AdView.class));

        // chartboost names no banner network; admob has no id, so its entry falls back to fb.
        JSONObject noAdmobId = config("banner", "[{id:'chartboost',weight:1},{id:'admob',weight:1}]");
        // Empties id1 on the first ads entry; the banner is still expected to come from fb.
        noAdmobId.getJSONArray("ads").getJSONObject(0).put("id1", "");
        start(noAdmobId.toString(), 1);
        assertNotNull(find(activity, com.facebook.ads.AdView.class));
    }

    @Test
    public void openBannerSwitchHidesTheBannerAtOnceAndIsKept() throws Exception {
        start();
        AdView banner = find(activity, AdView.class);
        // No start happens between the switch and the check, so the existing banner must be hidden
        // at once and 1 stored under openBanner.
        AdPlugin.inst.setControls(switches("openBanner", 1));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, app.getSharedPreferences("adplugin", 0).getInt("openBanner", 0));
    }

    @Test
    public void admobNativeFillsTheGameViewInTheBoxAndHides() throws Exception {
        start();
        // assets gives each native view a headline, an image and a button, so the ad has places to
        // put its content.
        NativeAppInstallAdView install = assets(new NativeAppInstallAdView(activity));
        AdPlugin.inst.initAdvancedNative(install, assets(new NativeContentAdView(activity)));

        // The arguments are the box's x, y, width and height: 10, 20, 300 and 250 here.
        assertTrue(AdPlugin.inst.showNative(activity, 10, 20, 300, 250));
        ViewGroup container = (ViewGroup) install.getParent();
        assertSame(AdManager.getInstance().nativeContainer, container);
        assertEquals("Stand-in app #0", ((TextView) install.getHeadlineView()).getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) install.getLayoutParams();
        assertEquals(10, params.leftMargin);
        // The expected bottom margin is height plus y minus the view's measured height. For a 100
        // px view, that is 250 + 20 - 100 = 170.
        assertEquals(250 + 20 - install.getMeasuredHeight(), params.bottomMargin);

        AdPlugin.inst.hideNative();
        // hideNative empties the container rather than only hiding it.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void facebookNativeShowsTheGameViewAndReachesTheLoadCallback() throws Exception {
        installFacebook();
        List<NativeAd> loaded = new ArrayList<>();
        // Records every Facebook native ad the plug-in loads; exactly one should arrive during
        // start.
        AdPlugin.inst.setFbNativeAdLoadCallback(loaded::add);
        start(config("nativead", "[{id:'fb',weight:1},{id:'admob',weight:1}]").toString(), 1);
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0));

        View game = new View(activity);
        // Only the second view, the game's view, is checked to end up in the container.
        AdPlugin.inst.setFbNative(new View(activity), game);
        // AdMob could fill too, but fb comes first in the weights.
        AdPlugin.inst.initAdvancedNative(assets(new NativeAppInstallAdView(activity)),
                assets(new NativeContentAdView(activity)));
        assertTrue(AdPlugin.inst.showNative(activity, 10, 20, 300, 250));
        assertSame(AdManager.getInstance().nativeContainer, game.getParent());
    }

    @Test
    public void showNativeRefusesWhenNothingToShowOrSwitchedOff() throws Exception {
        start();
        // Before any native view is registered, there is nothing to fill, so showNative returns
        // false.
        assertFalse("no views registered", AdPlugin.inst.showNative(activity, 10, 20, 300, 250));

        AdPlugin.inst.initAdvancedNative(assets(new NativeAppInstallAdView(activity)),
                assets(new NativeContentAdView(activity)));
        AdPlugin.inst.setControls(switches("openNative", 1));
        assertFalse(AdPlugin.inst.showNative(activity, 10, 20, 300, 250));
        // A refusal also leaves the container empty.
        assertEquals(0, AdManager.getInstance().nativeContainer.getChildCount());

        // The switch is turned back on, so the next refusal can come only from the missing
        // weights.
        AdPlugin.inst.setControls(switches("openNative", 0));
        JSONObject noWeights = new JSONObject(config());
        noWeights.remove("weights");
        // Restarts with the weights section removed entirely.
        start(noWeights.toString(), 1);
        AdPlugin.inst.initAdvancedNative(assets(new NativeAppInstallAdView(activity)),
                assets(new NativeContentAdView(activity)));
        assertFalse("no weights name a network", AdPlugin.inst.showNative(activity, 10, 20, 300, 250));
    }

    @Test
    public void rewardInterstitialShowsAndTheListenerHearsOneWhenItCloses() throws Exception {
        start();
        assertTrue(AdPlugin.inst.canShowInterstitial());
        // The call returns true when showing starts; the listener hears 1 only after idle lets the
        // ad run and close.
        assertTrue(AdPlugin.inst.showInterstitialAd(results::add));
        idle();
        assertEquals(Collections.singletonList(1), results);
    }

    @Test
    public void rewardInterstitialRefusesWithZeroWhenSwitchedOffOrNoWeightedNetworkIsReady() throws Exception {
        start();
        // With openReward at 1, both calls refuse. The listener gets 0 at once, without idle, and
        // the switch value is stored.
        AdPlugin.inst.setControls(switches("openReward", 1));
        assertFalse(AdPlugin.inst.canShowInterstitial());
        assertFalse(AdPlugin.inst.showInterstitialAd(results::add));
        assertEquals(Collections.singletonList(0), results);
        assertEquals(1, app.getSharedPreferences("adplugin", 0).getInt("openReward", 0));

        AdPlugin.inst.setControls(switches("openReward", 0));
        // Only openReward gates the reward interstitial; openInter at 1 leaves it showable.
        AdPlugin.inst.setControls(switches("openInter", 1));
        assertTrue("the interstitial switch does not gate rewards", AdPlugin.inst.canShowInterstitial());

        AdPlugin.inst.setControls(switches("openInter", 0));
        results.clear();
        // The single chartboost entry has weight 0, which leaves no network to pick, so the call
        // refuses with 0.
        start(config("interstitial", "[{id:'chartboost',weight:0}]").toString(), 1);
        assertFalse(AdPlugin.inst.canShowInterstitial());
        assertFalse(AdPlugin.inst.showInterstitialAd(results::add));
        idle();
        assertEquals(Collections.singletonList(0), results);
    }

    @Test
    public void rewardedVideoRewardsThroughTheListener() throws Exception {
        start();
        assertTrue(AdPlugin.inst.canShowVideo());
        // The video path mirrors the interstitial one: true on start, then 1 once idle lets the
        // video finish.
        assertTrue(AdPlugin.inst.showVideoAd(results::add));
        idle();
        assertEquals(Collections.singletonList(1), results);
    }

    @Test
    public void adColonyRequestsAgainAfterARequestIsNotFilled() throws Exception {
        // Only adcolony is weighted for videos, so every video here goes through it.
        start(config("vedio", "[{id:'adcolony',weight:1}]").toString(), 1);
        AdPlugin.inst.showVideoAd(results::add);
        idle();
        assertEquals(Collections.singletonList(1), results);

        AdColony.configure(activity, "adcolony-app"); // the network has no ad for the zone now
        // After this resume, AdColony's request for the zone goes unfilled, so canShowVideo turns
        // false.
        AdPlugin.inst.onResume();
        idle();
        assertFalse(AdPlugin.inst.canShowVideo());
        AdColony.configure(activity, "adcolony-app", "adcolony-zone");
        // With the zone configured again, the next resume must make a new request that fills.
        AdPlugin.inst.onResume();
        idle();
        assertTrue(AdPlugin.inst.canShowVideo());
    }

    @Test
    public void rewardedVideoRefusesWithZeroUnlessVedioOnIsOneAndASwitchAllowsIt() throws Exception {
        JSONObject vedioOff = new JSONObject(config());
        vedioOff.getJSONObject("settings").put("vedio_on", 2); // anything but 1 is off
        // Starts with vedio_on set to 2 to check that any value other than 1 turns videos off.
        start(vedioOff.toString(), 1);
        assertFalse(AdPlugin.inst.canShowVideo());
        AdPlugin.inst.showVideoAd(results::add);
        assertEquals(Collections.singletonList(0), results);

        start();
        // openVedio at 1 does not stop videos; openReward at 1 does.
        AdPlugin.inst.setControls(switches("openVedio", 1));
        assertTrue("the reward switch still allows videos", AdPlugin.inst.canShowVideo());
        AdPlugin.inst.setControls(switches("openReward", 1));
        assertFalse(AdPlugin.inst.canShowVideo());
        results.clear();
        AdPlugin.inst.showVideoAd(results::add);
        idle();
        assertEquals(Collections.singletonList(0), results);
    }

    /** The sample config with the ads_weight list of one kind replaced. */
    private JSONObject config(String kind, String weights) throws Exception {
        // Builds a new copy of the sample each time, so one test's edits never reach another
        // config. getJSONObject throws if the sample has no entry for kind.
        JSONObject config = new JSONObject(config());
        config.getJSONObject("weights").getJSONObject(kind).put("ads_weight", new JSONArray(weights));
        return config;
    }

    /**
     * One key per table, so each setControls call changes a single switch.
     */
    private static Hashtable<String, Integer> switches(String key, int value) {
        Hashtable<String, Integer> switches = new Hashtable<>();
        switches.put(key, value);
        return switches;
    }

    /** A game's native view with its headline, image and button assets. */
    private static <T extends NativeAdView> T assets(T view) {
        // The children are added to the ad view first, then registered as its headline, image and
        // call-to-action assets.
        TextView headline = new TextView(view.getContext());
        ImageView image = new ImageView(view.getContext());
        Button action = new Button(view.getContext());
        view.addView(headline);
        view.addView(image);
        view.addView(action);
        view.setHeadlineView(headline);
        view.setImageView(image);
        view.setCallToActionView(action);
        return view;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        // Searches from the window's decor view, so views added anywhere in the window count, not
        // only those under the content view.
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A pre-order, depth-first search: the view itself is checked before its children, the
        // first match in child order wins, and null means no match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

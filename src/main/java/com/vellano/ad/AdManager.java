/*
 * Runs ad display for one host Activity: it reads on/off switches and request counters from the
 * "adplugin" preferences, builds adapters for several ad networks from AdConfig's ad list, and
 * chooses among them using AdConfig's weights whenever a banner, native, splash, interstitial,
 * video or exit ad is asked for. init must run first, because it sets activity, the switches and
 * nativeContainer, and then calls loadAds, which fills the static adapter lists and maps. Every
 * later show, hide and readiness method reads those shared collections and flags. The host must
 * also forward onStart, onResume, onPause, onStop and onDestroy so that adapters needing lifecycle
 * calls receive them.
 */
package com.vellano.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dataeye.DCAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.adapter.AdColonyAdapter;
import com.vellano.ad.adapter.BannerAdapter;
import com.vellano.ad.adapter.ChartboostAdapter;
import com.vellano.ad.adapter.ChartboostRewardedAdapter;
import com.vellano.ad.adapter.FbBannerAdapter;
import com.vellano.ad.adapter.FbInterstitialAdapter;
import com.vellano.ad.adapter.FbNativeAdapter;
import com.vellano.ad.adapter.UnityAdapter;
import com.vellano.ad.adapter.VungleAdapter;
import com.vellano.ad.adapter.YouAppiAdapter;
import com.vellano.ad.adapter.admob.AdMobBannerAdapter;
import com.vellano.ad.adapter.admob.AdMobInterstitialAdapter;
import com.vellano.ad.adapter.admob.AdMobMRectAdapter;
import com.vellano.ad.adapter.admob.AdMobRewardedVideoAdapter;
import com.vellano.ad.adapter.admob.AdmobNativeAd;
import com.vellano.ad.adapter.op.AdOpManager;
import com.vellano.ad.adapter.op.OpInterstitial;
import com.vellano.ad.json.Weight;
import com.vellano.ad.json.op.App;
import com.vellano.ad.json.op.Interstitial;
import com.vellano.ad.timing.ShowTimer;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AdLog;
import com.vellano.ad.util.AppInitializer;
import com.vellano.ad.util.DateUtil;
import com.vellano.ad.util.FbEnvironment;
import com.vellano.ad.util.FipChecker;
import com.vellano.ad.view.ExitView;
import com.vellano.ad.view.MoreView;
import com.stats.sdk.core.StatsAgent;
import com.ums.agent.UmsAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one eagerly created instance, but the adapter lists and maps are static, so they are
 * shared no matter which reference is used and are never cleared by any method here.
 */
public class AdManager {
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Every interstitial and banner adapter built by loadAds, plus the AdMob MRect holder; the
     * lifecycle methods walk this list by concrete type.
     */
    public static List<AdAdapter> allAds = new ArrayList<AdAdapter>();
    /**
     * Keyed by network name ("admob", "chartboost", "fb") for network interstitials, and by op
     * content id for op interstitials that getInterstitial adds. A second config entry with the
     * same name replaces the map value, while both adapters stay in allAds.
     */
    public static Map<String, AdAdapter> adById = new HashMap<>();
    /**
     * Rewarded or video adapters; findVideo reaches them through videoAdById, and
     * onResume/onPause/onDestroy walk this list.
     */
    public static List<AdAdapter> videoAdList = new ArrayList<AdAdapter>();
    public static Map<String, AdAdapter> videoAdById = new HashMap<>();

    public static boolean initialized = false;

    public RelativeLayout nativeContainer;
    public RelativeLayout exitContainer;
    public Activity activity;
    public String packageName = "";
    public String versionCode = "";

    /**
     * Not read by any method in this class.
     */
    public boolean enabled = true;

    public String dataEyeAppId = null;
    public String dataEyeChannel = null;
    public String umsKey = null;
    public String umsUrl = "http://stats.example/api/index.php?/ums";

    /**
     * Helper variables for creating ads
     */
    BannerAdapter banner;
    /**
     * Built for each "admob" entry in createBanner; its adView becomes bannerView, which
     * showExitAd falls back to when no exit-specific view exists.
     */
    AdMobMRectAdapter admobBannerHolder;
    View moreView;
    View bannerView;
    private FbNativeAdapter fbNative;
    AdmobNativeAd admobNative;
    /**
     * When set, its check(position) replaces the ShowTimer rule in tryShowInterstitial.
     */
    protected AdPlugin.Predicate interstitialCallback;
    /**
     * -1 means no buffered banner position; setBannerPosition stores both rules here until a
     * banner exists, and createBanner applies them.
     */
    int pendingRule1 = -1;
    int pendingRule2 = -1;

    /**
     * Passed to AdMobBannerAdapter when createBanner picks AdMob.
     */
    boolean autoRefresh = true;
    boolean autoLoad = true;

    /**
     * Each switch is true when its stored preference int is 0. A missing key reads as 0, so every
     * ad type starts enabled.
     */
    public boolean bannerOn = true;
    public boolean splashOn = true;
    public boolean interOn = true;
    public boolean videoOn = true;
    public boolean exitOn = true;
    public boolean nativeOn = true;

    public boolean rewardOn = true;
    /**
     * When true, loadAds builds no adapters and every show or readiness method bails out early;
     * loadAds sets it from fipCode or from AdConfig.settings.
     */
    public boolean fipBlocked = false;

    /**
     * Launch count kept in preferences and raised by one on each init; loadAds hands it to
     * FipChecker.check.
     */
    public int startCount = 0;

    /**
     * -1 means no stored result, so loadAds decides fipBlocked from settings; 0 blocks ads and any
     * other non-negative value allows them.
     */
    public int fipCode = -1;

    public AdPlugin.FbNativeAdLoad fbNativeLoader;

    /**
     * Read by showNative and showExitAd as ready fb views. No method in this class assigns them,
     * so they stay null unless set from outside.
     */
    public View fbNativeView;
    public View fbQuitView;


    /**
     * Daily fb request budget state, mirrored in the "FbRequestCount" and "FbRequestTime"
     * preferences and managed by canRequestFbAd.
     */
    public int fbRequestCount = 0;
    public long fbRequestTime = 0;

    /**
     * dataEyeAppId, dataEyeChannel and umsKey must be set before this call, or those agents are
     * skipped. nativeContainer is added here so it lies under exitContainer, which is added later
     * to this activity.
     */
    public void init(Activity activity) {
        this.activity = activity;

        try {
            // A failing package lookup leaves packageName and versionCode as empty strings rather
            // than stopping init.
            packageName = this.activity.getPackageName();
            versionCode = this.activity.getPackageManager().getPackageInfo(
                    this.activity.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            // do nothing
        }

        StatsAgent.setDebugMode(false);
        StatsAgent.init(this.activity);
        if (dataEyeAppId != null && dataEyeChannel != null) {
            DCAgent.setDebugMode(false);
            DCAgent.initConfig(this.activity, dataEyeAppId, dataEyeChannel);
        }

        AdConfig.init(this.activity);
        if (umsKey != null && !umsKey.isEmpty()) {
            UmsAgent.setDebugMode(false);
            UmsAgent.init(this.activity, umsUrl, umsKey);
            UmsAgent.start(this.activity);
        }

        // The keys read here are the same ones updateSwitches writes, so switches stored during an
        // earlier run apply from the start of this one.
        final SharedPreferences config = this.activity.getSharedPreferences(
                "adplugin", Activity.MODE_PRIVATE);
        bannerOn = config.getInt("openBanner", 0) == 0;
        interOn = config.getInt("openInter", 0) == 0;
        videoOn = config.getInt("openVedio", 0) == 0;
        exitOn = config.getInt("openExit", 0) == 0;
        splashOn = config.getInt("openSplash", 0) == 0;
        nativeOn = config.getInt("openNative", 0) == 0;
        rewardOn = config.getInt("openReward", 0) == 0;
        fbRequestCount = config.getInt("FbRequestCount", 0);
        fbRequestTime = config.getLong("FbRequestTime", 0);
        fipCode = config.getInt("FipCode", -1);

        // Committed at once, so the count survives even if the app dies before any ad loads. For
        // example, a stored 4 becomes 5 for this launch.
        startCount = config.getInt("StartCount", 0) + 1;
        SharedPreferences.Editor editor = config.edit();
        editor.putInt("StartCount", startCount);
        editor.commit();


        logVersion(activity);

        // Stamps the time of this launch in the default preferences, separate from the "adplugin"
        // file.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("latest.open", System.currentTimeMillis()).commit();

        AppInitializer.init(activity);

        FbEnvironment.init(this.activity);

        // Both native loaders are created before loadAds runs, because loadAds calls load on them
        // when nativeOn is set.
        fbNative = new FbNativeAdapter(activity);

        admobNative = new AdmobNativeAd(activity);

        nativeContainer = new RelativeLayout(this.activity);
        nativeContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        this.activity.addContentView(nativeContainer,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                )
        );
        // Left null so showExitAd creates and adds it on first use; being added after
        // nativeContainer puts it on top.
        exitContainer = null;

        // Needs AdConfig, which AdConfig.init above has prepared, and the switch and fip fields
        // read above.
        loadAds();
    }

    /**
     * Only the stored "FipCode" changes; the fipCode field keeps its value until init reads the
     * preference again, so fipBlocked is unaffected for the running session.
     */
    public void setFipCode(int code) {
        final SharedPreferences config = this.activity.getSharedPreferences(
                "adplugin", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putInt("FipCode", code);
        editor.commit();
    }

    /**
     * Stores every given key, including ones not matched below, and updates the live switch for
     * each known key; a value of 0 turns that ad type on, and any other value turns it off.
     */
    public void updateSwitches(Hashtable<String, Integer> switches) {
        if (switches != null) {
            final SharedPreferences config = this.activity.getSharedPreferences(
                    "adplugin", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();

            Set<String> keys = switches.keySet();
            for (String key : keys) {
                Integer value = switches.get(key);
                editor.putInt(key, value);
                // Turning the banner off also hides it at once. The other switches only take
                // effect on their next show or readiness call.
                if (key.equalsIgnoreCase("openBanner")) {
                    bannerOn = value == 0;
                    if (!bannerOn)
                        hideBanner();
                } else if (key.equalsIgnoreCase("openInter")) {
                    interOn = value == 0;
                } else if (key.equalsIgnoreCase("openVedio")) {
                    videoOn = value == 0;
                } else if (key.equalsIgnoreCase("openExit")) {
                    exitOn = value == 0;
                } else if (key.equalsIgnoreCase("openSplash")) {
                    splashOn = value == 0;
                } else if (key.equalsIgnoreCase("openNative")) {
                    nativeOn = value == 0;
                } else if (key.equalsIgnoreCase("openReward")) {
                    rewardOn = value == 0;
                }

            }

            // Written in one commit after the loop, so a crash partway through the loop stores
            // none of the new values.
            editor.commit();
        }
    }

    /**
     * 0 enables info and error logs, 1 only errors, 3 only info, and any other value, 2 included,
     * silences both.
     */
    public void setLogFlags(int logFlags) {
        if (logFlags == 0) {
            AdLog.infoEnabled = true;
            AdLog.errorEnabled = true;
        } else if (logFlags == 1) {
            AdLog.infoEnabled = false;
            AdLog.errorEnabled = true;
        } else if (logFlags == 3) {
            AdLog.infoEnabled = true;
            AdLog.errorEnabled = false;
        } else {
            AdLog.infoEnabled = false;
            AdLog.errorEnabled = false;
        }
    }

    private void logVersion(Context context) {
        final StringBuffer builder = new StringBuffer();
        builder.append("AdPlugin version:").append("4.1.1");
    }


    /**
     * Returns whether an fb request may be made under a daily limit of settings.fbActivate. With
     * use true, a permitted call also counts one request. When settings are missing or fbActivate
     * is 0 or less, the answer is always true and nothing is counted.
     */
    public boolean canRequestFbAd(boolean use) {
        boolean result = true;
        boolean request = false;

        if (AdConfig.settings != null && AdConfig.settings.fbActivate > 0) {
            // The request counter is reset once a day
            if (System.currentTimeMillis() - fbRequestTime >= DateUtils.DAY_IN_MILLIS) {
                fbRequestCount = 0;
                fbRequestTime = System.currentTimeMillis();

                final SharedPreferences config = this.activity.getSharedPreferences(
                        "adplugin", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = config.edit();
                editor.putLong("FbRequestTime", fbRequestTime);
                editor.putInt("FbRequestCount", fbRequestCount);
                editor.commit();
            }

            // Example with fbActivate 5: at count 4 a call with use true is allowed and stores 5;
            // the next call sees 5 < 5 fail and returns false until the day resets. A missing fb
            // environment also returns false.
            if (fbRequestCount < AdConfig.settings.fbActivate && FbEnvironment.isAvailable(activity)) {
                if (use) {
                    request = true;
                }
            } else {
                result = false;
            }
        }

        if (request) {
            final SharedPreferences config = this.activity.getSharedPreferences(
                    "adplugin", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            // Pre-increment, so both the field and the stored value gain one in the same step.
            editor.putInt("FbRequestCount", ++fbRequestCount);
            editor.commit();
        }

        return result;
    }


    /**
     * Order matters: the fip state is settled first because every later step depends on it, then
     * the banner, more view, network adapters and native loads are created, each gated by its own
     * switch.
     */
    public void loadAds() {

        if (fipCode < 0) {
            // With no settings at all, ads stay blocked; with settings but no fip URL, ads are
            // allowed. With a URL, ads are blocked for this session while FipChecker.check runs.
            if (AdConfig.settings == null) {
                AdLog.error("AdPlugin", "fips url is null");
                fipBlocked = true;
            } else if (AdConfig.settings.fipUrl == null || AdConfig.settings.fipUrl.isEmpty()) {
                AdLog.error("AdPlugin", "fips url is empty");
                fipBlocked = false;
            } else {
                fipBlocked = true;
                FipChecker.check(startCount);
            }
        } else {
            fipBlocked = fipCode == 0;
        }

        if (AdConfig.ads != null) {
            if (bannerOn && !fipBlocked) {
                bannerView = createBanner(AdConfig.ads);
            }

            if (exitOn && !fipBlocked && AdConfig.opData != null) {
                AppInitializer.prepare(activity, AdConfig.opData);
                moreView = createMoreView(AdConfig.opData.more);
                if (moreView != null) {
                    activity.addContentView(moreView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                }

            }

            if (!fipBlocked) {
                initAdNetworks(AdConfig.ads);
            }

            if (nativeOn && !fipBlocked) {

                // Scans the same ad list again. Each "admob" entry starts an AdMob native load,
                // and each "fb" entry starts one only above API level HONEYCOMB and only if the fb
                // budget allows; that check counts a request.
                JSONArray ads = AdConfig.ads;
                if (ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.optJSONObject(i);
                        if (ad != null) {
                            String name = ad.optString("ad");
                            if (name != null && name.equals("admob"))
                                admobNative.load(ad);
                            else if (name != null && name.equals("fb") && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                if (AdManager.getInstance().canRequestFbAd(true))
                                    fbNative.load(ad);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds adapters from each ad entry by its "ad" name. Interstitial networks are built when
     * interOn or rewardOn is set, and video networks when videoOn or rewardOn is set. Any
     * exception stops the loop, so later entries are skipped and only the message is logged.
     */
    private void initAdNetworks(JSONArray ads) {
        try {
            boolean initializeInter = interOn || rewardOn;
            boolean initializeVideo = videoOn || rewardOn;
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad == null)
                    continue;

                String name = ad.optString("ad");
                if (name == null || name.isEmpty())
                    continue;

                // AdMob gives an interstitial from "id2" and, when both "appid" and "id3" are
                // present, a rewarded video adapter; either may be built without the other.
                if (name.equals("admob") && initializeInter) {
                    String interstitialId = ad.optString("id2");
                    if (interstitialId != null && !interstitialId.isEmpty()) {
                        AdMobInterstitialAdapter adAdapter = new AdMobInterstitialAdapter(activity, interstitialId);
                        allAds.add(adAdapter);
                        adById.put(name, adAdapter);
                    }

                    String appId = ad.optString("appid");
                    String videoId = ad.optString("id3");
                    if (videoId != null && !videoId.isEmpty() && appId != null && !appId.isEmpty()) {
                        AdAdapter adVideoAdapter = new AdMobRewardedVideoAdapter(activity, appId, videoId);
                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                } else if (name.equals("chartboost") && initializeInter) {
                    String appId = ad.optString("id1");
                    String signature = ad.optString("id2");
                    if (appId != null && signature != null && !appId.isEmpty() && !signature.isEmpty()) {
                        ChartboostAdapter adAdapter = new ChartboostAdapter(activity, appId, signature);
                        allAds.add(adAdapter);
                        adById.put(name, adAdapter);

                        // The rewarded adapter wraps the same Chartboost instance, so interstitial
                        // and video share one Chartboost session.
                        ChartboostRewardedAdapter adVideoAdapter = new ChartboostRewardedAdapter(adAdapter);
                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                } else if (name.equals("fb") && initializeInter) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        String placementId = ad.optString("id2");
                        // Registered only if loadInterstitial reports success, so a failed fb
                        // start leaves no "fb" interstitial for the weight pickers to find.
                        FbInterstitialAdapter adAdapter = new FbInterstitialAdapter(activity, placementId);
                        if (adAdapter.loadInterstitial()) {
                            allAds.add(adAdapter);
                            adById.put(name, adAdapter);
                        }
                    }
                } else if ("unity".equals(name) && initializeVideo) {
                    String gameId = ad.optString("id1");
                    if (gameId != null && !gameId.isEmpty()) {
                        UnityAdapter adVideoAdapter = new UnityAdapter(activity, gameId);
                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                    // The video branches end with continue and skip the log line below. That line
                    // is reached after the three interstitial branches and for any entry no branch
                    // takes, such as a video network whose switch is off.
                    continue;
                } else if ("youapp".equals(name) && initializeVideo) {
                    String token = ad.optString("id1");
                    if (token != null && !token.isEmpty()) {
                        YouAppiAdapter adVideoAdapter = new YouAppiAdapter(activity, token);
                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                    continue;
                } else if ("adcolony".equals(name) && initializeVideo) {
                    String appId = ad.optString("appid");
                    String zoneId = ad.optString("id1");
                    if (appId != null && zoneId != null && !appId.isEmpty() && !zoneId.isEmpty()) {
                        AdColonyAdapter adVideoAdapter = new AdColonyAdapter(activity, appId, zoneId);

                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                    continue;
                } else if ("vungle".equals(name) && initializeVideo) {
                    String appId = ad.optString("id1");
                    if (appId != null && !appId.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        VungleAdapter adVideoAdapter = new VungleAdapter(activity, appId);
                        videoAdList.add(adVideoAdapter);
                        videoAdById.put(name, adVideoAdapter);
                    }
                    continue;
                }
                AdLog.info("AdPlugin", "[" + name + "] initialize success!");
            }
        } catch (Exception e) {
            AdLog.error("AdPlugin", "initAdInter:" + e.getMessage());
        }
    }


    /**
     * Returns the AdMob MRect view, not the banner, for later use as the exit-screen fallback. It
     * stores the chosen banner adapter in banner. Any exception, for example from missing banner
     * weights, returns whatever MRect view was made so far and may leave banner null.
     */
    private View createBanner(JSONArray ads) {
        AdView adView = null;
        try {
            String admobId = "";
            String fbId = "";
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad == null)
                    continue;

                String name = ad.optString("ad");
                if (name == null || name.isEmpty())
                    continue;

                // When several "admob" entries exist, each creates and registers a new MRect
                // holder, and the last one's id and view win.
                if ("admob".equals(name)) {
                    admobId = ad.optString("id1");
                    admobBannerHolder = new AdMobMRectAdapter(activity, admobId);
                    allAds.add(admobBannerHolder);
                    adView = admobBannerHolder.adView;
                } else if ("fb".equals(name)) {
                    fbId = ad.optString("id1");
                }
            }

            // Only the order of banner weights matters here, not their values. The first "admob"
            // or "fb" entry picks that network and falls back to the other. For example, weights
            // [fb, admob] with both ids set give an fb banner if the fb budget allows, and an
            // AdMob banner otherwise.
            Weight.AdsWeight[] weights = AdConfig.weights.banner.ads_weight;
            for (int i = 0; i < weights.length; ++i) {
                if ("admob".equals(weights[i].id)) {
                    if (admobId != null && !admobId.isEmpty()) {
                        banner = new AdMobBannerAdapter(activity, autoRefresh, autoLoad, admobId);
                        break;
                    }

                    // The fb budget check counts a request even though the banner has not yet
                    // loaded anything.
                    if (fbId != null && !fbId.isEmpty() && AdManager.getInstance().canRequestFbAd(true)) {
                        banner = new FbBannerAdapter(activity, fbId);
                        break;
                    }
                } else if ("fb".equals(weights[i].id)) {
                    if (fbId != null && !fbId.isEmpty() && AdManager.getInstance().canRequestFbAd(true)) {
                        banner = new FbBannerAdapter(activity, fbId);
                        break;
                    }

                    if (admobId != null && !admobId.isEmpty()) {
                        banner = new AdMobBannerAdapter(activity, autoRefresh, autoLoad, admobId);
                        break;
                    }

                }
            }

            if (banner != null)
                allAds.add(banner);
            // Applies a position buffered by setBannerPosition before the banner existed.
            if (pendingRule1 != -1 && banner != null)
                banner.setPosition(pendingRule1, pendingRule2);

            return adView;
        } catch (Exception e) {
            return adView;
        }
    }

    /**
     * The view starts GONE and becomes visible only through showMoreView.
     */
    private View createMoreView(App apps[]) {
        View v = MoreView.create(apps, activity);
        v.setVisibility(View.GONE);
        return v;
    }

    /**
     * Until a banner exists, the position is buffered. Because -1 marks "no position", a first
     * rule of -1 is never applied later.
     */
    public void setBannerPosition(int rule1, int rule2) {
        if (banner != null) {
            banner.setPosition(rule1, rule2);
        } else {
            pendingRule1 = rule1;
            pendingRule2 = rule2;
        }
    }

    public void showBanner() {
        // The null check runs inside the posted task, so calling before loadAds has built a banner
        // does nothing.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (banner != null) {
                    banner.showBanner();
                }
            }
        });
    }

    public void hideBanner() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (banner != null) {
                    banner.hideBanner();
                }
            }
        });
    }

    /**
     * Shows the first native view available in native weight order, AdMob built on demand or the
     * prebuilt fbNativeView, and returns false when the type is off, blocked or nothing is
     * available.
     */
    public boolean showNative(Activity activity, final int width, final int height, final int margin_x, final int margin_y) {
        if (!nativeOn || fipBlocked) {
            return false;
        }

        View nativeView = null;

        // Missing weights give an empty array, so no view is chosen and false is returned.
        Weight.AdsWeight[] weights = AdConfig.weights != null && AdConfig.weights.nativead != null
                ? AdConfig.weights.nativead.ads_weight : new Weight.AdsWeight[0];
        for (int i = 0; i < weights.length; ++i) {
            if ("admob".equals(weights[i].id)) {
                nativeView = admobNative.createNativeView(width, height);
                if (nativeView != null) {
                    break;
                }
            } else if ("fb".equals(weights[i].id)) {
                nativeView = fbNativeView;
                if (nativeView != null) {
                    break;
                }
            }
        }

        if (nativeView != null) {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            nativeView.setLayoutParams(params);
            nativeContainer.setFocusable(false);
            // Only one native ad is kept on screen; a previous one is removed first.
            nativeContainer.removeAllViews();
            nativeContainer.addView(nativeView);
            // Measures with unspecified size so the view's natural height is known before the
            // margin is set.
            nativeView.measure(0, 0);
            // The view is bottom-aligned, so the bottom margin places its top edge height +
            // margin_y above the container bottom. For example, height 300, margin_y 20 and a
            // measured height of 250 give a bottom margin of 70.
            params.setMargins(margin_x, 0, 0, height + margin_y - nativeView.getMeasuredHeight());
            nativeView.setLayoutParams(params);
            return true;
        } else {
            return false;
        }
    }


    public void hideNative() {
        nativeContainer.removeAllViews();
    }

    public void registerNativeViews(NativeAppInstallAdView installAdView, NativeContentAdView contentAdView) {
        if (admobNative != null)
            admobNative.registerViews(installAdView, contentAdView);
    }

    /**
     * Walks interstitial weights in listed order rather than at random and returns the first
     * adapter with positive weight that is ready. With retry true, each unready one is asked to
     * load on the calling thread.
     */
    private AdAdapter findInterstitial(boolean retry) {
        AdAdapter interstitial = null;
        if (AdConfig.weights != null && AdConfig.weights.interstitial != null) {
            for (Weight.AdsWeight ad : AdConfig.weights.interstitial.ads_weight) {
                if (ad.weight > 0 && (interstitial = adById.get(ad.id)) != null) {
                    if (interstitial.isReady())
                        return interstitial;
                    else if (retry)
                        interstitial.load();
                }

            }
        }

        return null;
    }

    /**
     * Without weights, only the op interstitial from the configured type is used. Without op
     * interstitials, only network interstitials are used.
     */
    private AdAdapter pickInterstitial() {
        AdAdapter interstitial = null;


        if (AdConfig.weights == null) {
            interstitial = getFallbackInterstitial();
        } else {
            // Weights exist, so with no op interstitial data only network interstitials are used.
            if (AdConfig.opData == null || AdConfig.opData.interstitial == null) {
                interstitial = pickAvailable(AdConfig.getInterstitialWeights());
            } else {
                try {
                    Calendar start = DateUtil.parse(AdConfig.opData.interstitial.start);
                    Calendar end = DateUtil.parse(AdConfig.opData.interstitial.end);
                    Calendar now = Calendar.getInstance();
                    // Outside the op period only network interstitials are used
                    if (!now.after(start) || !now.before(end)) {
                        return pickAvailable(AdConfig.getInterstitialWeights());
                    }
                } catch (ParseException e) {
                    AdLog.error("AdPlugin", e.getMessage());
                }

                // Splits op against network ads by weight. For example, op 1 and ad 3 give
                // nextInt(4) values 0 to 3, and only 0 picks op, so op goes first one time in
                // four. Each side falls back to the other when it yields nothing.
                int total = AdConfig.weights.interstitial.op + AdConfig.weights.interstitial.ad;
                if (total == 0) {
                    return null;
                }

                boolean opInter = false;
                Random r = new Random();
                if (r.nextInt(total) < AdConfig.weights.interstitial.op) {
                    opInter = true;
                }

                if (opInter) {
                    interstitial = getFallbackInterstitial();
                    if (interstitial == null) {
                        interstitial = pickAvailable(AdConfig.getInterstitialWeights());
                    }
                } else {
                    interstitial = pickAvailable(AdConfig.getInterstitialWeights());
                    if (interstitial == null) {
                        interstitial = getFallbackInterstitial();
                    }
                }
            }
        }

        return interstitial;
    }

    /**
     * Uses the configured interstitial type, unlike the splash path, which always asks for type 2.
     */
    public AdAdapter getFallbackInterstitial() {
        return getInterstitial(false);
    }

    public AdAdapter getInterstitial(boolean splash) {
        // With splash true, type 2 is always requested, whatever the configured type. The op
        // adapter is cached in adById under content.id, so repeated calls for the same content
        // reuse one instance.
        int interstitialType = splash ? 2 : AdConfig.getInterstitialType();
        Interstitial.Content content = AdOpManager.getInstance().getContent(interstitialType);
        AdAdapter opInter = null;
        if (content != null) {
            opInter = adById.get(content.id);
            if (opInter == null) {
                opInter = new OpInterstitial(activity, content);
                adById.put(content.id, opInter);
            }
        } else {
            AdLog.info("AdPlugin", "No op available");
        }
        return opInter;
    }

    /**
     * Sums weights only for ids that have an adapter and draws within that sum. For example, admob
     * 3, fb 1 and a chartboost entry with no adapter give a total of 4: a draw of 0 to 2 picks
     * admob, and 3 becomes 0 after subtracting 3, which picks fb. A total of 0 returns null.
     */
    private Weight.AdsWeight pickWeighted(Weight.AdsWeight weights[]) {
        int total = 0;
        for (Weight.AdsWeight ad : weights) {
            if (adById.get(ad.id) != null) {
                total += ad.weight;
            }
        }
        if (total > 0) {
            int rnd = new Random().nextInt(total);
            for (Weight.AdsWeight ad : weights) {
                if (adById.get(ad.id) != null) {
                    if (rnd < ad.weight) {
                        return ad;
                    } else {
                        rnd -= ad.weight;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Draws by weight and returns the draw if it is ready. Otherwise it posts a load for it to the
     * UI thread and retries on the other entries. Each retry drops the drawn entry, so the
     * recursion ends once the draw fails or a single entry is left.
     */
    private AdAdapter pickAvailable(final Weight.AdsWeight weights[]) {
        Weight.AdsWeight picked = pickWeighted(weights);
        if (picked == null) {
            return null;
        }

        final AdAdapter interstitial = adById.get(picked.id);
        if (interstitial == null) {
            return null;
        }

        if (interstitial.isReady()) {
            return interstitial;
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    interstitial.load();
                }
            });
        }

        // A one-entry list cannot be retried, so an unready single choice yields null even though
        // its load has been started.
        int total = weights.length - 1;
        if (total <= 0) {
            return null;
        }

        // The copy drops every reference equal to the drawn entry; index only counts the kept
        // ones.
        Weight.AdsWeight[] remaining = new Weight.AdsWeight[total];
        int index = 0;
        for (Weight.AdsWeight ad : weights) {
            if (ad != picked) {
                remaining[index++] = ad;
            }
        }

        return pickAvailable(remaining);
    }

    /**
     * Returns 0 when a ready op splash has been posted for display and -1 otherwise. The plugin
     * switch, fip block, config switch and op data must all allow it.
     */
    public int showSplash() {
        if (!splashOn || fipBlocked)
            return -1;

        if (!AdConfig.isSplashOn()) {
            AdLog.info("AdPlugin", "splash switch is off!");
            return -1;
        }

        if (AdConfig.opData == null) {
            AdLog.info("AdPlugin", "splash OP not ready");
            return -1;
        }

        // The splash always uses the type 2 op content; readiness is checked on the calling thread
        // before the show is posted.
        final OpInterstitial opInterstitial = (OpInterstitial) getInterstitial(true);

        if (opInterstitial != null && opInterstitial.isReady()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    opInterstitial.showSplash(AdConfig.settings.splash);
                }
            });
            return 0;
        }

        return -1;
    }

    /**
     * Always returns 0, even when nothing will show; the real decision runs later on the UI thread
     * in tryShowInterstitial.
     */
    public int showInterstitial(final String position) {
        if (!interOn || fipBlocked)
            return 0;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                tryShowInterstitial(position);
            }
        });
        return 0;
    }

    /**
     * Readiness is checked again because pickInterstitial can return an op interstitial or
     * fallback that has not finished loading.
     */
    public AdAdapter getReadyInterstitial(String position) {
        AdAdapter interstitial = pickInterstitial();
        if (interstitial == null || !interstitial.isReady()) {
            return null;
        }

        return interstitial;
    }

    /**
     * Gates in order: the config switch, then either the host callback or, if no callback is set,
     * the ShowTimer rule for this position, and only then the weighted pick. A callback returning
     * false stops the show without logging.
     */
    public void tryShowInterstitial(String position) {
        if (!AdConfig.isInterstitialOn()) {
            AdLog.info("AdPlugin", "interstitail switch is off!");
            return;
        }


        if (interstitialCallback != null) {
            if (!interstitialCallback.check(position)) {
                return;
            }
        } else if (!ShowTimer.of(AdConfig.getShowRule()).isShowTime(position)) {
            AdLog.info("AdPlugin", "it is not show time, wait next call");
            return;
        }

        final AdAdapter interstitial = getReadyInterstitial(position);
        if (interstitial == null || !interstitial.isReady()) {
            return;
        }

        // When this already runs on the UI thread, as it does when called from showInterstitial,
        // runOnUiThread executes the task at once.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                interstitial.showAd(null);
            }
        });
    }

    /**
     * Gated by rewardOn rather than interOn, and uses the ordered findInterstitial with no load
     * retries.
     */
    public boolean isInterstitialReady() {
        if (!rewardOn || fipBlocked) {
            return false;
        }
        AdAdapter interstitial = findInterstitial(false);
        return (interstitial != null && interstitial.isReady());
    }

    /**
     * The listener always hears onShowFinish(0) when nothing can be shown. On success it returns
     * true as soon as the show is posted, before the ad appears.
     */
    public boolean showInterstitial(final AdPlugin.adShowListener listener) {
        if (!rewardOn || fipBlocked) {
            if (listener != null)
                listener.onShowFinish(0);
            return false;
        }

        final AdAdapter interstitial = findInterstitial(true);
        if (interstitial != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    interstitial.showAd(listener);
                }
            });
            return true;
        } else {
            if (listener != null)
                listener.onShowFinish(0);
            return false;

        }
    }

    /**
     * Like findInterstitial, but over video weights and videoAdById; loads for unready adapters
     * are posted to the UI thread instead of run in place.
     */
    private AdAdapter findVideo(boolean retry) {
        AdAdapter video = null;
        if (AdConfig.weights != null && AdConfig.weights.vedio != null) {
            for (Weight.AdsWeight ad : AdConfig.weights.vedio.ads_weight) {
                if (ad.weight > 0 && (video = videoAdById.get(ad.id)) != null) {
                    if (video.isReady())
                        return video;
                    else if (retry) {
                        final AdAdapter loader = video;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                loader.load();
                            }
                        });
                    }
                }
            }
        }

        return null;
    }

    public boolean isVideoReady() {

        // Video counts as enabled if either the video or the reward switch is on. When settings
        // exist, vedio_on must equal 1; missing settings do not block.
        if ((!videoOn && !rewardOn) || fipBlocked || (AdConfig.settings != null && AdConfig.settings.vedio_on != 1))
            return false;

        AdAdapter video = findVideo(false);
        return video != null;
    }

    public boolean showVideo(AdPlugin.adShowListener listener) {
        if ((!videoOn && !rewardOn) || fipBlocked || (AdConfig.settings != null && AdConfig.settings.vedio_on != 1)) {
            if (listener != null)
                listener.onShowFinish(0);
            return false;
        }

        AdAdapter video = findVideo(true);
        if ((video != null)) {
            // Calls showAd on the current thread and returns its result instead of posting it.
            return video.showAd(listener);
        }

        if (listener != null)
            listener.onShowFinish(0);
        return false;
    }

    /**
     * Only Chartboost adapters take onStart, so it is forwarded to them alone.
     */
    public void onStart() {
        for (AdAdapter adapter : allAds) {
            if (adapter instanceof ChartboostAdapter) {
                ((ChartboostAdapter) adapter).onStart();
            }
        }
    }

    /**
     * Resumes the analytics agents first, then Chartboost interstitials and each video adapter
     * type that needs resuming; AdColony reloads if needed instead of resuming.
     */
    public void onResume() {


        DCAgent.onResume(activity);
        StatsAgent.onResume(activity);
        UmsAgent.onResume(activity);


        for (AdAdapter adapter : allAds) {
            if (adapter instanceof ChartboostAdapter) {
                ((ChartboostAdapter) adapter).onResume();
            }
        }
        for (AdAdapter adapter : videoAdList) {
            if (adapter instanceof VungleAdapter) {
                ((VungleAdapter) adapter).resume();
            }
            if (adapter instanceof YouAppiAdapter) {
                ((YouAppiAdapter) adapter).resume();
            }
            if (adapter instanceof AdMobRewardedVideoAdapter) {
                ((AdMobRewardedVideoAdapter) adapter).resume();
            }
            if (adapter instanceof AdColonyAdapter) {
                ((AdColonyAdapter) adapter).reloadIfNeeded();
            }
        }

    }

    /**
     * Mirrors onResume for pausing, except AdColony, which gets no pause call.
     */
    public void onPause() {


        DCAgent.onPause(activity);
        StatsAgent.onPause(activity);
        UmsAgent.onPause(activity);


        for (AdAdapter adapter : allAds) {
            if (adapter instanceof ChartboostAdapter) {
                ((ChartboostAdapter) adapter).onPause();
            }
        }
        for (AdAdapter adapter : videoAdList) {
            if (adapter instanceof VungleAdapter) {
                ((VungleAdapter) adapter).pause();
            }
            if (adapter instanceof YouAppiAdapter) {
                ((YouAppiAdapter) adapter).pause();
            }
            if (adapter instanceof AdMobRewardedVideoAdapter) {
                ((AdMobRewardedVideoAdapter) adapter).pause();
            }
        }

    }

    public void onStop() {
        for (AdAdapter adapter : allAds) {
            if (adapter instanceof ChartboostAdapter) {
                ((ChartboostAdapter) adapter).onStop();
            }
        }
    }

    /**
     * Releases adapters that hold native or SDK resources, then sends the DataEye queue at once,
     * since the app may be about to exit.
     */
    public void onDestroy() {


        for (AdAdapter adapter : allAds) {
            if (adapter instanceof ChartboostAdapter) {
                ((ChartboostAdapter) adapter).onDestroy();
            }
            if (adapter instanceof AdMobBannerAdapter) {
                ((AdMobBannerAdapter) adapter).destroyBanner();
            }
            if (adapter instanceof AdMobMRectAdapter) {
                ((AdMobMRectAdapter) adapter).destroy();
            }
            if (adapter instanceof FbInterstitialAdapter) {
                ((FbInterstitialAdapter) adapter).destroy();
            }
            if (adapter instanceof FbBannerAdapter) {
                ((FbBannerAdapter) adapter).destroyBanner();
            }
        }
        for (AdAdapter adapter : videoAdList) {
            if (adapter instanceof YouAppiAdapter) {
                ((YouAppiAdapter) adapter).destroy();
            }
        }


        DCAgent.uploadNow();
    }

    public void showExitAd() {
        // With exit ads off or blocked, the activity is finished and System.exit(0) ends the
        // process, so the code below is not reached.
        if (!exitOn || fipBlocked) {

            activity.finish();


            DCAgent.onKillProcessOrExit();
            System.exit(0);
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                View view = null;
                // Uses the first available view in quit weight order and falls back to bannerView,
                // the AdMob MRect, when none is available.
                Weight.AdsWeight[] weights = AdConfig.weights != null && AdConfig.weights.quit != null
                        ? AdConfig.weights.quit.ads_weight : new Weight.AdsWeight[0];
                for (int i = 0; i < weights.length; ++i) {
                    if ("admob".equals(weights[i].id)) {
                        view = admobNative.createExitView(true);
                        if (view != null) {
                            break;
                        }
                    } else if ("fb".equals(weights[i].id)) {
                        view = fbQuitView;
                        if (view != null) {
                            break;
                        }
                    }
                }

                if (view == null) {
                    view = bannerView;
                }

                // A view can have only one parent, so it is detached before going into the exit
                // screen; removeAllViews also clears any other children of that parent.
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }

                // Created and added on first use so it sits above nativeContainer. moreView is
                // then raised again so it stays above the exit screen. Later calls reuse and clear
                // the container.
                if (exitContainer == null) {
                    exitContainer = new RelativeLayout(activity);
                    exitContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    ));
                    activity.addContentView(exitContainer,
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT
                            ));

                    if (moreView != null)
                        moreView.bringToFront();
                } else {
                    exitContainer.removeAllViews();
                }

                // Whether a more view exists is passed so the exit screen can offer it.
                View v = ExitView.create(view, AdManager.this,
                        moreView != null);
                exitContainer.addView(v);
            }

        });
    }

    public void showMoreView() {
        if (moreView != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    moreView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns false only when exit ads are off or blocked. Otherwise it returns true whether
     * Chartboost handled the back press or the exit screen was shown.
     */
    public boolean tryExitAd() {
        if (!exitOn || fipBlocked)
            return false;

        boolean result = false;
        if (adById.get("chartboost") != null)
            result = ((ChartboostAdapter) adById.get("chartboost")).handleBackPressed();
        if (!result) {

            showExitAd();

        }

        return true;
    }

    public void reportEvent(int key, String type, String value, int kvp) {


        // kvp is passed before value in UmsAgent's argument order, with 0 as the last argument.
        UmsAgent.onEvent(activity, key, type, kvp, value, 0);

    }
}

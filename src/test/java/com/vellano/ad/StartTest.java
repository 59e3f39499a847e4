package com.vellano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.adapter.ChartboostAdapter;
import com.vellano.ad.adapter.FbInterstitialAdapter;
import com.vellano.ad.adapter.admob.AdMobInterstitialAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class StartTest extends PluginTestBase {

    @Test
    public void startCreatesTheNamedAdaptersAndLifecycleReachesThem() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        start();

        assertTrue(AdManager.adById.get("admob") instanceof AdMobInterstitialAdapter);
        assertTrue(AdManager.adById.get("chartboost") instanceof ChartboostAdapter);
        assertEquals(new HashSet<>(Arrays.asList("admob", "chartboost", "unity", "youapp", "adcolony", "vungle")),
                AdManager.videoAdById.keySet());
        AdAdapter fb = AdManager.adById.get("fb");
        assertTrue(fb instanceof FbInterstitialAdapter);
        assertTrue(fb.isReady());

        AdPlugin.inst.onDestroy();
        assertFalse(fb.isReady());
    }
}

/*
 * Gives each test a fresh AdManager and cleared static ad and config state. It also runs a local
 * HTTP server on a free port that serves the stubs/server files, and sets host meta-data pointing
 * the plug-in at that server. start stores a config in the adplugin preferences as if an earlier
 * launch had fetched it, then builds a new activity and starts the plug-in on it. idle runs work
 * posted to the main looper, and await polls for background work for about five seconds.
 */
package com.vellano.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vellano.ad.util.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fresh plug-in for each test, the host app's meta-data, and a server in the JVM that answers
 * with the files of stubs/server (pointed at itself) and records every request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected Application app;
    protected Activity activity;
    protected HttpServer server;
    protected String base;
    /**
     * Maps a request path to its response body. Tests may remove or replace entries before
     * starting.
     */
    protected final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    /**
     * Holds every request URI, query included, in arrival order; a copy-on-write list because the
     * server's threads add to it.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUpPlugin() throws Exception {
        // instance is a private static field, so reflection is used to swap in a new AdManager.
        // The static ad lists and maps and AdConfig's fields outlive a test, so they are cleared
        // too.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new AdManager());
        AdManager.allAds.clear();
        AdManager.adById.clear();
        AdManager.videoAdList.clear();
        AdManager.videoAdById.clear();
        AdConfig.settings = null;
        AdConfig.ads = null;
        AdConfig.weights = null;
        AdConfig.opData = null;

        // Port 0 lets the system choose a free port, which is read back to form base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (File file : new File("stubs/server").listFiles()) {
            answers.put("/" + file.getName(), Files.readAllBytes(file.toPath()));
        }
        // Replaces the raw config.json entry with the sample whose URLs are rewritten to this
        // server.
        answers.put("/config.json", config().getBytes(StandardCharsets.UTF_8));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Matching uses the path only, so query strings do not change the answer. Unknown
            // paths get a 404, and the length -1 means no body.
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();

        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("AD_APP_ID", "test-app");
        meta.putString("AD_CONFIG_URL", base + "/config.json");
        // Sets the meta-data on the package's own info, giving the plug-in the test-app id and
        // this server's config URL.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = meta;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The sample config of stubs/server, pointed at this test's server. */
    protected String config() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8000", base);
    }

    /** A start as the game makes it, with this config fetched by an earlier start (null: none). */
    protected Activity start(String config, int fipCode) {
        // A null config skips the write and keeps whatever was stored before, including the
        // FipCode.
        if (config != null) {
            app.getSharedPreferences("adplugin", 0).edit().putString("config", config)
                    .putInt("FipCode", fipCode).commit();
        }
        // setup takes the new activity through create, start and resume before the plug-in starts
        // on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlugin.inst.start(activity);
        // Runs the work the plug-in's start posted to the main looper before the test looks.
        idle();
        return activity;
    }

    /** A start with the sample config and ads unblocked by an earlier fip answer. */
    protected Activity start() throws Exception {
        return start(config(), 1);
    }

    protected void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registers a package named com.facebook.katana, which the plug-in's checks for the
        // Facebook app see as installed.
        shadowOf(app.getPackageManager()).installPackage(facebook);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the plug-in's background work. */
    protected static void await(Callable<Boolean> done) throws Exception {
        // Makes up to 100 tries, 50 ms apart (about 5 s), idling each time so work posted back to
        // the main looper runs. The final check fails the test with "timed out".
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.call());
    }
}

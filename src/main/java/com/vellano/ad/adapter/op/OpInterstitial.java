/*
 * Shows an op content's cached image as a full-screen overlay over the activity's content, with a
 * close button in the top end corner. The image file's path comes from the content's url at
 * construction. load starts the download when the file is missing, and isReady only checks that
 * the file exists, which happens once it is complete. The view field marks an overlay on screen:
 * showAd refuses while it is set and close clears it, so each instance shows at most one overlay
 * at a time.
 */
package com.vellano.ad.adapter.op;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellano.ad.AdPlugin;
import com.vellano.ad.adapter.AdAdapter;
import com.vellano.ad.json.op.Interstitial;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AppInitializer;
import com.vellano.ad.util.ShareUtils;

import java.io.File;

/**
 * The plug-in's own interstitial: the content's image over the activity, with a close control.
 * A tap on the image is stored for the install report and opens the market page.
 */
public class OpInterstitial implements AdAdapter {
    private final Activity activity;
    private final Interstitial.Content content;
    private final File image;
    private View view;
    private AdPlugin.adShowListener listener;

    public OpInterstitial(Activity activity, Interstitial.Content content) {
        this.activity = activity;
        this.content = content;
        this.image = AppInitializer.cacheFile(activity, content.image);
    }

    @Override
    public boolean isReady() {
        return image.exists();
    }

    @Override
    public boolean load() {
        if (!image.exists()) {
            new Thread(new Runnable() {
                public void run() {
                    AppInitializer.fetchImage(activity, content.image);
                }
            }).start();
        }
        // The answer is true even while the image is still downloading, so callers check isReady
        // before showing.
        return true;
    }

    @Override
    public boolean showAd(AdPlugin.adShowListener l) {
        // Answers false when the image is not cached yet or this instance already has an overlay
        // on screen.
        if (!isReady() || view != null) {
            return false;
        }
        listener = l;
        FrameLayout layout = new FrameLayout(activity);
        // About 80 percent opaque black, since 0xCC is 204 of 255. Making the layout clickable
        // lets it take every tap, so the game underneath receives none.
        layout.setBackgroundColor(0xCC000000);
        layout.setClickable(true);

        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tap time is stored under the package name before the market page opens.
                // commit writes synchronously, so the time is saved even if the player leaves the
                // app at once.
                activity.getSharedPreferences("interstitial_clik", Context.MODE_PRIVATE).edit()
                        .putLong(content.pkg, System.currentTimeMillis()).commit();
                ShareUtils.viewInMarket(activity, content.pkg, AdConfig.getAppId());
            }
        });
        layout.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = layout;
        return true;
    }

    /**
     * Shows the image and closes it after the given seconds, unless the player closed it first.
     */
    public void showSplash(int seconds) {
        // A null listener means no onShowFinish call for a splash.
        if (showAd(null)) {
            // The shown view is captured so the delayed close acts only on this overlay. If the
            // player closed it and a later show put up a new overlay, view differs and nothing is
            // removed. With seconds 3, the check runs 3000 ms later.
            final View shown = view;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (view == shown) {
                        close();
                    }
                }
            }, seconds * 1000L);
        }
    }

    /**
     * Clearing view lets showAd succeed again. The listener hears 1 only when an overlay was
     * actually removed, so a second close does nothing.
     */
    private void close() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
            if (listener != null) {
                listener.onShowFinish(1);
            }
        }
    }
}

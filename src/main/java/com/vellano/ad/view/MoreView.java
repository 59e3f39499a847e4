/*
 * Builds a dark panel with a Close button at the end edge and a scrolling list holding one row per
 * app. Each row shows the app's icon and name, and tapping it opens that app's market page with
 * the configured app id as referrer. Each icon view is remembered with its cache key and decoded
 * only when the panel is made visible, so an image that finishes downloading after creation still
 * appears. Close sets the panel to GONE instead of removing it, so a later setVisibility(VISIBLE)
 * on the same panel reloads every icon.
 */
package com.vellano.ad.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellano.ad.json.op.App;
import com.vellano.ad.util.AdConfig;
import com.vellano.ad.util.AppInitializer;
import com.vellano.ad.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The "more apps" view: the promoted apps, a tap opens the app's market page. Close hides it.
 */
public class MoreView {

    /**
     * When apps is null, the panel has only Close and an empty list.
     */
    public static View create(App[] apps, final Activity activity) {
        // Icons may still be downloading when the view is made, so they are read when it shows.
        final Map<ImageView, String> icons = new HashMap<ImageView, String>();
        final LinearLayout root = new LinearLayout(activity) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                // Every show decodes all the icons again. A file that is still missing decodes to
                // null, which leaves that icon blank until the next show.
                if (visibility == VISIBLE) {
                    for (Map.Entry<ImageView, String> icon : icons.entrySet()) {
                        icon.getKey().setImageBitmap(BitmapFactory.decodeFile(
                                AppInitializer.cacheFile(activity, icon.getValue()).getPath()));
                    }
                }
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(32, 32, 48));
        root.setClickable(true);

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                root.setVisibility(View.GONE);
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // This is 48 dp in pixels. At density 2.0 it gives 96 px icons, and size / 4 gives 24 px
        // of padding.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        if (apps != null) {
            for (final App app : apps) {
                LinearLayout row = new LinearLayout(activity);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(size / 4, size / 4, size / 4, size / 4);
                ImageView icon = new ImageView(activity);
                // The map is keyed by view, so each row's icon gets its own entry even when two
                // apps share the same icon key.
                icons.put(icon, app.icon);
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(activity);
                name.setText(app.name);
                name.setTextColor(Color.WHITE);
                name.setPadding(size / 4, 0, 0, 0);
                row.addView(name);
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The app is final and captured per row, so each row opens its own
                        // package's page.
                        ShareUtils.viewInMarket(activity, app.pkg, AdConfig.getAppId());
                    }
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        // A height of 0 with weight 1 lets the scroll view take all the space left below Close.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}

/*
 * Builds a full-screen, dimmed overlay with the optional ad view on top and a row of buttons below
 * it; the caller must attach the returned view to a parent. Exit finishes the activity, tells
 * DCAgent and ends the process. Cancel detaches the overlay from whatever parent it has at that
 * moment. More is added only when hasMore is true, and it hands control to the manager's more
 * view.
 */
package com.vellano.ad.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dataeye.DCAgent;
import com.vellano.ad.AdManager;

/**
 * The exit view: the ad view when there is one, and Exit, Cancel and (with more apps) More.
 */
public class ExitView {

    public static View create(View adView, final AdManager manager, boolean hasMore) {
        final Activity activity = manager.activity;
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The alpha byte 0xCC gives black at about 80% opacity, so the activity stays faintly
        // visible behind the overlay.
        root.setBackgroundColor(0xCC000000);
        // A clickable root consumes taps on the dimmed area, so they do not reach the views
        // beneath.
        root.setClickable(true);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adView != null) {
            root.addView(adView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(activity, "Exit", new View.OnClickListener() {
            public void onClick(View v) {
                // This order matters: DCAgent is told of the exit before System.exit(0) ends the
                // process, after which nothing else runs.
                activity.finish();
                DCAgent.onKillProcessOrExit();
                System.exit(0);
            }
        }));
        buttons.addView(button(activity, "Cancel", new View.OnClickListener() {
            // Removes the overlay from its current parent, so it must still be attached when
            // Cancel is tapped.
            public void onClick(View v) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }));
        if (hasMore) {
            buttons.addView(button(activity, "More", new View.OnClickListener() {
                public void onClick(View v) {
                    manager.showMoreView();
                }
            }));
        }
        root.addView(buttons);
        return root;
    }

    private static Button button(Activity activity, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}

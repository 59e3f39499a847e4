/*
 * A minimal host activity that passes each lifecycle callback and the back key on to
 * AdPlugin.inst, so the plug-in follows the same lifecycle as the game.
 */
package com.vellano.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vellano.ad.AdPlugin;

/**
 * The example host: a game's activity doing its part with the plug-in, and no more.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("The game");
        setContentView(game);
        // The plug-in starts after setContentView, so the game's own view is already set when it
        // starts.
        AdPlugin.inst.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdPlugin.inst.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdPlugin.inst.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the plug-in is told before super, the mirror of the way up, where super
        // runs first.
        AdPlugin.inst.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdPlugin.inst.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdPlugin.inst.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true answer means the plug-in used the key, so the activity's own back handling, which
        // would finish it, is skipped.
        if (!AdPlugin.inst.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

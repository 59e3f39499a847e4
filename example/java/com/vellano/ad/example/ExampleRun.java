/*
 * Runs the example activity three times under Robolectric within one test, so preferences and
 * static state left by one launch are seen by the next. After each launch it waits for the
 * plug-in's background work and prints the view tree of the content frame. The third launch also
 * presses back and prints the tree again. Every launch is taken down through pause, stop and
 * destroy before the next one starts.
 */
package com.vellano.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the example host as a player would, against the stand-in server (stubs/server on
 * 127.0.0.1:8000), and prints what is on its screen after each launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        String[] launches = {"first launch: no config yet, it is fetched",
                "second launch: the config is read, the fip check asks the server",
                "third launch: the ads that the config names"};
        for (String launch : launches) {
            // setup drives the new activity through create, start and resume, so
            // AdPlugin.inst.start has already run when settle begins.
            ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
            settle();
            System.out.println("\n== " + launch);
            print(game.get().findViewById(android.R.id.content), "");
            if (launch.startsWith("third")) {
                game.get().onBackPressed();
                settle();
                System.out.println("\n== back pressed: the exit view");
                print(game.get().findViewById(android.R.id.content), "");
            }
            // Taking the activity down here sends onPause, onStop and onDestroy to the plug-in
            // before the next launch creates a fresh activity.
            game.pause().stop().destroy();
        }
    }

    /** Lets the plug-in's background requests finish and their answers reach the main thread. */
    private static void settle() throws InterruptedException {
        // About one second in ten steps. Each idle runs whatever the background threads have
        // posted to the main looper so far, and work posted after the last step is not run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, String indent) {
        // A GONE view is printed as one line, without its size or its children.
        if (view.getVisibility() == View.GONE) {
            System.out.println(indent + view.getClass().getName() + " (hidden)");
            return;
        }
        // Only TextView and its subclasses show their text; other views print just class and size.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

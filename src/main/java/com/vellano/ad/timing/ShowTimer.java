/*
 * Keeps one last-show time per position in a static map shared by every ShowTimer, so timers made
 * with different rules still see the same history.
 */
package com.vellano.ad.timing;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial show rule: at least `rule` seconds between two interstitials at one position.
 */
public class ShowTimer {
    private static final Map<String, Long> lastShown = new HashMap<String, Long>();
    private final int rule;

    private ShowTimer(int rule) {
        this.rule = rule;
    }

    public static ShowTimer of(int rule) {
        return new ShowTimer(rule);
    }

    /**
     * A true answer is recorded as the position's last show.
     */
    public boolean isShowTime(String position) {
        // The check and the record happen under one lock. With rule 30 and a last show at 100000
        // ms, a call at 120000 ms finds a 20000 ms gap, below 30000, and answers false without
        // moving the record. A rule of 0 always answers true.
        synchronized (lastShown) {
            long now = SystemClock.elapsedRealtime();
            Long last = lastShown.get(position);
            if (last != null && now - last < rule * 1000L) {
                return false;
            }
            lastShown.put(position, now);
            return true;
        }
    }
}

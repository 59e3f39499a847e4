// Stand-in for the YouAPPi SDK's logic.Logger, written for this project: where the SDK's log lines go.
package com.youappi.ai.sdk.logic;

public final class Logger {
    private Logger() {
    }

    public interface LogListener {
        void log(String tag, String message);
    }
}

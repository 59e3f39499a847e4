// Stand-in for the Vungle SDK's AdConfig, written for this project: the global play options.
package com.vungle.publisher;

/**
 * The options are stored only; no play in this stub reads them.
 */
public class AdConfig {
    private boolean soundEnabled;
    private Orientation orientation;
    private boolean immersiveMode;

    AdConfig() {
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setImmersiveMode(boolean enabled) {
        immersiveMode = enabled;
    }
}

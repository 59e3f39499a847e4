// Stand-in for the Vungle SDK's Orientation, written for this project: how a video may be oriented.
package com.vungle.publisher;

/**
 * Lacks the SDK's matchVideo.
 */
public enum Orientation {
    autoRotate
}

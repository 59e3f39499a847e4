// Stand-in for the Chartboost SDK's Model.CBError, written for this project: why an impression could not be loaded.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED,
        INVALID_LOCATION,
        NO_AD_FOUND
    }
}

// Stand-in for the Chartboost SDK's CBLocation, written for this project: the default location name.
package com.chartboost.sdk;

public final class CBLocation {
    public static final String LOCATION_DEFAULT = "Default";

    private CBLocation() {
    }
}

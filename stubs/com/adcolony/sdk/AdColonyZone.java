// Stand-in for the AdColony SDK's AdColonyZone, written for this project: the zone named in an unfilled request.
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}

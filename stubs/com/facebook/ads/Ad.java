// Stand-in for the Facebook Audience Network SDK's Ad, written for this project: what its listeners are told about.
package com.facebook.ads;

public interface Ad {
}

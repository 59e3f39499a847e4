/*
 * Gson fills these fields from the config's "settings" object by name; a missing key leaves 0 or
 * null.
 */
package com.vellano.ad.json;

/**
 * The "settings" object of the config. Switches are 1 for on; splash and show_interval are
 * seconds.
 */
public class Settings {
    public int fbActivate;
    public String fipUrl;
    public int splash;
    public int vedio_on;
    public int splash_on;
    public int inter_on;
    public int inter_type;
    public int show_interval;
    public String report_url;
}

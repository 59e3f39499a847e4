/*
 * Gson fills this from one entry of the op "more" array.
 */
package com.vellano.ad.json.op;

/**
 * An app that the "more apps" view and the op push promote.
 */
public class App {
    public String name;
    public String pkg;
    public String icon;
}

/*
 * Gson fills this from the op "interstitial" object; AdOpManager scans its contents in order,
 * matching type.
 */
package com.vellano.ad.json.op;

/**
 * The op interstitials and the period ("yyyy-MM-dd") in which they run. Type 2 contents are
 * splash contents.
 */
public class Interstitial {
    public String start;
    public String end;
    public Content[] contents;

    public static class Content {
        public String id;
        public int type;
        public String pkg;
        public String image;
    }
}

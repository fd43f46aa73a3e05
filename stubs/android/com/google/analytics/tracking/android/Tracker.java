/*
 * Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android), which no
 * registry here serves. An analytics service is not rebuilt: the tracker keeps the fields set on
 * it and logs each hit it is sent, with those fields, through android.util.Log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv3";

    private final Map<String, String> mFields = new HashMap<String, String>();

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}

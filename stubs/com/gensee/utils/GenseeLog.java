// Stand-in for the Gensee live SDK's GenseeLog: logs through android.util.Log.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

    private static final String TAG = "GenseeLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}

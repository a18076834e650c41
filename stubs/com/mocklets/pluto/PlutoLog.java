// Stand-in for com.mocklets.pluto.PlutoLog (Pluto debug-tools library, not served by any registry
// here): writes to android.util.Log; Pluto's in-app log screen is not there.
package com.mocklets.pluto;

import android.util.Log;

public final class PlutoLog {
    private PlutoLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, String.valueOf(message), tr);
    }
}

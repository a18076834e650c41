// Stand-in for com.mocklets.pluto.Pluto (the Pluto debug-tools library, not served by any registry
// here). It keeps the ANR listener it is given; it has no UI and no ANR watchdog of its own.
package com.mocklets.pluto;

import android.content.Context;

import com.mocklets.pluto.modules.exceptions.ANRListener;

public final class Pluto {
    private static Context appContext;
    private static ANRListener anrListener;

    private Pluto() {
    }

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized void setANRListener(ANRListener listener) {
        anrListener = listener;
    }

    /** Stand-in only: whether initialize has run. */
    public static synchronized boolean isInitialized() {
        return appContext != null;
    }

    /** Stand-in only: the listener set with setANRListener, or null. */
    public static synchronized ANRListener getANRListener() {
        return anrListener;
    }
}

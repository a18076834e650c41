// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (play-services-auth-api-phone,
// not served by any registry here): remembers that a consent request waits for an SMS (see
// SmsRetriever.deliverSmsForTest).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    private static boolean pendingConsent;
    private static String pendingSender;

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    /** A null sender accepts an SMS from any number. */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        synchronized (SmsRetrieverClient.class) {
            pendingConsent = true;
            pendingSender = senderPhoneNumber;
        }
        return Tasks.forResult(null);
    }

    static synchronized boolean takePendingConsent() {
        boolean waiting = pendingConsent;
        pendingConsent = false;
        pendingSender = null;
        return waiting;
    }
}

// Stand-in for com.google.android.gms.auth.api.phone.SmsRetriever (play-services-auth-api-phone, not
// served by any registry here). No SMS reaches this host: a test hands one in with deliverSmsForTest,
// which broadcasts SMS_RETRIEVED_ACTION the way Play services does once user consent was started:
// status SUCCESS and a consent intent whose result would carry EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";

    /** Stand-in only: the action of the consent intent that deliverSmsForTest puts in its broadcast. */
    public static final String ACTION_USER_CONSENT = "com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient(activity);
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }

    /**
     * Stand-in only: an SMS arrives. Returns false, and broadcasts nothing, when no consent request
     * is waiting (startSmsUserConsent not called, or already answered).
     */
    public static boolean deliverSmsForTest(Context context, String message) {
        if (!SmsRetrieverClient.takePendingConsent()) {
            return false;
        }
        Intent consent = new Intent(ACTION_USER_CONSENT).putExtra(EXTRA_SMS_MESSAGE, message);
        Intent broadcast = new Intent(SMS_RETRIEVED_ACTION)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(EXTRA_CONSENT_INTENT, consent);
        context.sendBroadcast(broadcast);
        return true;
    }
}

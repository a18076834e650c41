/*
 * Listens for SMS retriever broadcasts and, when a message is retrieved successfully, launches the
 * broadcast's consent intent through the auth code fragment. The fragment is held weakly, so a
 * destroyed fragment can be collected, and the broadcast is then ignored.
 */
package auth2

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.lang.ref.WeakReference

class SmsRetrieveReceiver(
    private val fragmentRef: WeakReference<AuthCodeFragment>
): BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.getAction()) {
                val extras: Bundle? = intent.getExtras()
                val status: Status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                // Only SUCCESS is handled; every other status code falls through with no action.
                when (status.getStatusCode()) {
                    CommonStatusCodes.SUCCESS -> {
                        try {
                            val consentIntent: Intent? = extras?.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                            // The result returns to the fragment's onActivityResult under
                            // CONSENT_INTENT_REQUEST_CODE, so that handler must check the same
                            // value.
                            fragmentRef.get()?.startActivityForResult(consentIntent, CONSENT_INTENT_REQUEST_CODE)
                        } catch(e: ActivityNotFoundException) {
                            // No activity can handle the consent intent
                        }
                    }
                }
            }
    }

    companion object {

        private const val CONSENT_INTENT_REQUEST_CODE = 2545

    }
}

// Stand-in for com.google.android.gms.wallet.PaymentsClient (play-services-wallet, not served by any registry
// here). No Google Pay here: isReadyToPay answers false and loadPaymentData fails,
// unless a test's own call sets them (setReadyToPayForTest, setPaymentTokenForTest): then
// loadPaymentData returns PaymentData carrying that token.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static volatile boolean readyToPay = false;
    private static volatile String paymentToken = null;

    private final Context context;
    private final Wallet.WalletOptions options;

    PaymentsClient(Context context, Wallet.WalletOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String token = paymentToken;
        if (!readyToPay || token == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
        }
        return Tasks.forResult(new PaymentData(new PaymentMethodToken(
                request.getPaymentMethodTokenizationParameters() == null
                        ? WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY
                        : request.getPaymentMethodTokenizationParameters().getPaymentMethodTokenizationType(),
                token)));
    }

    /** Stand-in only: what isReadyToPay answers from now on (false until set). */
    public static void setReadyToPayForTest(boolean ready) {
        readyToPay = ready;
    }

    /** Stand-in only: the token a completed payment sheet returns (null: the sheet fails). */
    public static void setPaymentTokenForTest(String token) {
        paymentToken = token;
    }
}

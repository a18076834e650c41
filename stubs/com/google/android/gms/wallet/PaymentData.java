// Stand-in for com.google.android.gms.wallet.PaymentData (play-services-wallet, not served by any registry
// here): the result of the payment sheet, carried in an Intent's extras.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_TOKEN = "com.google.android.gms.wallet.PaymentData.token";
    static final String EXTRA_TOKEN_TYPE = "com.google.android.gms.wallet.PaymentData.tokenType";

    private final PaymentMethodToken paymentMethodToken;

    PaymentData(PaymentMethodToken token) {
        this.paymentMethodToken = token;
    }

    /** Null when the intent carries no payment data. */
    public static PaymentData getFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_TOKEN)) {
            return null;
        }
        return new PaymentData(new PaymentMethodToken(
                data.getIntExtra(EXTRA_TOKEN_TYPE, WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY),
                data.getStringExtra(EXTRA_TOKEN)));
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    void putInto(Intent intent) {
        if (paymentMethodToken != null) {
            intent.putExtra(EXTRA_TOKEN, paymentMethodToken.getToken());
            intent.putExtra(EXTRA_TOKEN_TYPE, paymentMethodToken.getPaymentMethodTokenizationType());
        }
    }
}

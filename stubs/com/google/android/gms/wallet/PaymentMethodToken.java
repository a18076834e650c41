// Stand-in for com.google.android.gms.wallet.PaymentMethodToken (play-services-wallet, not served by any registry
// here)
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final int tokenizationType;
    private final String token;

    PaymentMethodToken(int tokenizationType, String token) {
        this.tokenizationType = tokenizationType;
        this.token = token;
    }

    public int getPaymentMethodTokenizationType() {
        return tokenizationType;
    }

    public String getToken() {
        return token;
    }
}

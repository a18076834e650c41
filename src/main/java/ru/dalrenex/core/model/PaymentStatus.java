/*
 * Read-only payment result for an order: Gson fills the status text and order key from
 * order_payment_status and order_key, there are no setters, and toString quotes both values.
 */
package ru.dalrenex.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class PaymentStatus extends RealmObject {
    @SerializedName("order_payment_status") private String orderPaymentStatus;
    @SerializedName("order_key") private String orderKey;

    public String getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public String getOrderKey() {
        return orderKey;
    }

    @Override public String toString() {
        return "PaymentStatus{" + "orderPaymentStatus='" + orderPaymentStatus + '\'' + ", orderKey='"
                + orderKey + '\'' + '}';
    }
}

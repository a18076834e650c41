/*
 * Builds Google Pay clients and requests for card payments in rubles against the production
 * environment. checkReadyToPay sends a JSON request for API version 2, built from baseRequest plus
 * cardPaymentMethod. createPaymentDataRequest instead uses the builder-based wallet classes, with
 * gateway tokenization taken from GooglePayInfo. A caller creates a PaymentsClient first and
 * passes it to checkReadyToPay; the payment data request is built without a client.
 */
package app.util

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.CardRequirements
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject
import ru.lorririx.volga.model.GooglePayInfo
import java.text.DecimalFormat

object GooglePayHelper {
    /**
     * The pattern "0.##" drops trailing zeros and keeps at most two decimals: 150.5 formats as
     * 150.5 and 150.0 as 150. The decimal separator follows the default locale.
     */
    private val priceFormat = DecimalFormat("0.##")

    /**
     * The readiness check offers only 3-D Secure cryptogram authentication.
     */
    private val allowedAuthMethods = JSONArray().apply {
        put("CRYPTOGRAM_3DS")
    }

    /**
     * Card networks for the readiness check. The payment data request lists its own set, which
     * also allows other networks.
     */
    private val allowedCardNetworks = JSONArray().apply {
        put("MASTERCARD")
        put("VISA")
    }

    /**
     * Each call returns a new object, so putting fields on the result does not affect later
     * requests.
     */
    private fun baseRequest(): JSONObject =
        JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    private fun cardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
        cardPaymentMethod.put(
            "parameters",
            JSONObject().apply {
                put("allowedAuthMethods", allowedAuthMethods)
                put("allowedCardNetworks", allowedCardNetworks)
            }
        )
        cardPaymentMethod.put("type", "CARD")

        return cardPaymentMethod
    }

    /**
     * Gateway tokenization sends the gateway name and merchant id from GooglePayInfo as
     * parameters.
     */
    private fun tokenizationParameter(info: GooglePayInfo) =
        PaymentMethodTokenizationParameters.newBuilder().apply {
            setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
            addParameter("gateway", info.gateway)
            addParameter("gatewayMerchantId", info.merchantId)
        }.build()

    fun createPaymentsClient(context: Context): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()

        return Wallet.getPaymentsClient(context, walletOptions)
    }

    fun createPaymentDataRequest(googlePayInfo: GooglePayInfo): PaymentDataRequest {
        val request = PaymentDataRequest.newBuilder()
        // The comma is replaced with a dot because a locale such as Russian formats 150.5 as
        // "150,5". The total is marked final and its currency is fixed to rubles.
        request
            .setTransactionInfo(
                TransactionInfo.newBuilder()
                    .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                    .setTotalPrice(
                        priceFormat.format(googlePayInfo.totalPrice)
                            .replace(",", ".")
                    )
                    .setCurrencyCode("RUB")
                    .build()
            )
            .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
            .setCardRequirements(
                CardRequirements.newBuilder()
                    .addAllowedCardNetworks(
                        listOf(
                            WalletConstants.CARD_NETWORK_VISA,
                            WalletConstants.CARD_NETWORK_MASTERCARD,
                            WalletConstants.CARD_NETWORK_OTHER
                        )
                    ).build()
            )
            .setPaymentMethodTokenizationParameters(
                tokenizationParameter(googlePayInfo)
            )

        return request.build()
    }

    fun checkReadyToPay(
        gPayClient: PaymentsClient,
        callback: (ready: Boolean) -> Unit
    ) {
        // The JSON object is serialized to a string and parsed back by
        // IsReadyToPayRequest.fromJson.
        baseRequest().apply {
            put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
        }.let {
            IsReadyToPayRequest.fromJson(it.toString())
        }.also { request ->
            gPayClient.isReadyToPay(request).addOnCompleteListener(
                object : OnCompleteListener<Boolean> {
                    override fun onComplete(taskResult: Task<Boolean>) {
                        try {
                            // A null task result counts as not ready, and an ApiException also
                            // reports false. The callback runs from the completion listener, so it
                            // may run after checkReadyToPay returns.
                            callback(taskResult.getResult(ApiException::class.java) ?: false)
                        } catch (e: ApiException) {
                            callback(false)
                        }
                    }
                })
        }
    }
}

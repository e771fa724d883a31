/*
 * Server payment data. Trade is untyped because PaymentMethod expects a JSON object for WeChat and
 * a string for Alipay.
 */
package cn.allemex.stw_app.pay

import com.google.gson.annotations.SerializedName

data class Payment(
        @SerializedName("pay_apptrade") val trade: Any? = null,
        @SerializedName("pay_type") val payType: String = "",
        @SerializedName("wallet") val wallet: String = "",
        @SerializedName("transaction_amount") val amount: String = ""
)

/*
 * WeChat pay request fields, built by PaymentMethod from the server's trade map and handed to
 * WechatPay.
 */
package cn.allemex.stw_app.pay

import com.google.gson.annotations.SerializedName

data class PayAppTrade(
        @SerializedName("package") val pack: String = "",
        @SerializedName("appid") val appid: String = "",
        @SerializedName("sign") val sign: String = "",
        @SerializedName("partnerid") val partnerid: String = "",
        @SerializedName("prepayid") val prepayid: String = "",
        @SerializedName("noncestr") val noncestr: String = "",
        @SerializedName("timestamp") val timestamp: String = ""
)

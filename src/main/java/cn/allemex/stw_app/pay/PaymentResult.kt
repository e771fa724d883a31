/*
 * Holds a Gson-mapped error_code, zero by default, and optional typed data.
 */
package cn.allemex.stw_app.pay

import com.google.gson.annotations.SerializedName

data class PaymentResult<T>(
        @SerializedName("error_code") val error_code: Int = 0,
        @SerializedName("data") val data: T? = null
)

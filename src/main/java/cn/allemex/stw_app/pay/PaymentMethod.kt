/*
 * Bridges Flutter payment requests to a payment server and to the Alipay or WeChat SDKs. Flutter
 * calls requestPayment over the method channel. The arguments are posted as a form to the pay URL,
 * and the parsed response selects AliPay or WechatPay. Completion returns to Flutter
 * asynchronously through the event channel, whose sink lives in the companion so SDK callbacks in
 * other classes can reach it. register must run before any request, and destroy drops the sink.
 */
package cn.allemex.stw_app.pay

import android.app.Activity
import android.util.Log

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PaymentMethod {
    /**
     * Read from the JVM system property pay.url, with the given URL used when the property is
     * unset.
     */
    private val payUrl = System.getProperty("pay.url", "https://api.payments.example/payment")

    private val okHttp: OkHttpClient by lazy { OkHttpClient.Builder().build() }
    private val gson: Gson by lazy { Gson() }

    companion object {
        /**
         * Set by the event channel's stream handler and read by AliPay and WXPayEntryActivity.
         * While it is null, their ?. calls send nothing.
         */
        var eventSink: EventChannel.EventSink? = null
    }

    /**
     * After this, results from AliPay or WeChat are dropped until Flutter listens again.
     */
    fun destroy() {
        eventSink = null
    }

    fun register(messenger: BinaryMessenger, context: Activity) {
        MethodChannel(messenger, "cn.altevo.app/nativeFunc").setMethodCallHandler { call, result ->
            when (call.method) {
                "requestPayment" -> {
                    val args = call.arguments
                    if (args is Map<*, *>) {
                        pay(args, context)
                    }
                    // Replies at once with an empty string, even for non-map arguments and before
                    // the HTTP request finishes. The payment outcome reaches Flutter only through
                    // the event sink.
                    result.success("")
                }
                else -> {
                    result.notImplemented()
                }
            }
        }

        EventChannel(messenger, "cn.altevo.app/flutterFunc").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // Stores the sink Flutter supplies when it starts listening, replacing any earlier
                // one.
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }

    private fun pay(argument: Map<*, *>, context: Activity) {
        // The access token is left out of the log
        Log.d("PaymentMethod", argument.filterKeys { it != "access_token" }.toString())
        // Every argument entry, access_token included, becomes a form field through toString on
        // key and value, so a null value is sent as the text "null".
        val formBody = FormBody.Builder().let { builder ->
            argument.forEach {
                builder.add(it.key.toString(), it.value.toString())
            }
            builder
        }
        // The Authorization header carries the raw access_token value, or an empty string when the
        // map has none.
        val request = Request.Builder().url(payUrl)
                .header("Authorization", argument["access_token"]?.toString() ?: "")
                .post(formBody.build())
                .build()

        // enqueue runs the request on OkHttp's dispatcher threads, so the callbacks below run off
        // the main thread.
        okHttp.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {

                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            Log.d("PaymentMethod", response.body?.toString())
                            // string() consumes the body, so it can be read only once.
                            val resp = response.body?.string()
                            // The TypeToken keeps the generic type so Gson fills data as a
                            // Payment. Trade, declared Any?, becomes a LinkedTreeMap for a JSON
                            // object or a String for a JSON string.
                            val result = gson.fromJson<PaymentResult<Payment?>>(resp, object : TypeToken<PaymentResult<Payment?>>() {}.type)
                            // For any error_code other than 0, nothing further happens.
                            if (result.error_code == 0) {
                                val realData = result.data
                                // Example: pay_type "WeChat" with a pay_apptrade object builds a
                                // PayAppTrade from its seven keys, and any missing key becomes the
                                // text "null".
                                if (realData?.payType == "WeChat" && realData.trade != null) {
                                    val weChatPay = realData.trade
                                    if (weChatPay is LinkedTreeMap<*, *>) {
                                        val trade = PayAppTrade(weChatPay["package"].toString(),
                                                weChatPay["appid"].toString(),
                                                weChatPay["sign"].toString(),
                                                weChatPay["partnerid"].toString(),
                                                weChatPay["prepayid"].toString(),
                                                weChatPay["noncestr"].toString(),
                                                weChatPay["timestamp"].toString())
                                        WechatPay(context, trade).pay()
                                        return
                                    }
                                }

                                // Alipay needs trade to be a plain string, which is passed to
                                // AliPay unchanged. Any other shape is ignored.
                                if (realData?.payType == "Alipay") {
                                    val aliPay = realData.trade
                                    if (aliPay is String) {
                                        AliPay(context, aliPay).pay()
                                    }
                                }
                            }
                        }
                    }
                })
    }
}

/*
 * Runs an Alipay payment for an order string supplied by the server, then sends "AliPay" to
 * Flutter through the shared event sink.
 */
package cn.allemex.stw_app.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alipay.sdk.app.PayTask

class AliPay(private val context: Activity, private val payTradeInfo: String) {
    fun pay() {
        val runnable = Runnable {
            val result = PayTask(context).payV2(payTradeInfo, true)
            Log.d("AliPay", result.toString())
            // The sink is used only on the main looper.
            Handler(Looper.getMainLooper()).post {
                PaymentMethod.eventSink?.success("AliPay")
            }
        }
        // run() executes on the caller's thread. From PaymentMethod that is an OkHttp callback
        // thread, so the blocking payV2 call stays off the main thread.
        runnable.run()
    }
}

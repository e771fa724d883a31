/*
 * Hosts the Flutter UI. On creation it registers plugins and the payment channels on the Flutter
 * view, and on destruction it clears the shared payment event sink.
 */
package cn.allemex.stw_app

import android.os.Bundle

import cn.allemex.stw_app.pay.PaymentMethod

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    private val payment: PaymentMethod = PaymentMethod()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        payment.register(flutterView, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        payment.destroy()
    }
}

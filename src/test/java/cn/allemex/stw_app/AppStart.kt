/*
 * Runs the app under Robolectric against the local payment server. It sends one payment request,
 * pumps the looper for up to ten seconds until a stream event arrives, then opens a map view and
 * feeds it one GPS fix. The pay and fix system properties override the default form and
 * coordinates. Form pairs are split on & and = without decoding, and results are printed, not
 * asserted.
 */
package cn.allemex.stw_app

import com.tencent.tencentmap.mapsdk.maps.MapView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import payserver.PaymentServer

/** Starts the app and plays the Dart side; see README. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        System.setProperty("pay.url", PaymentServer.url)
        ShadowLog.stream = System.out
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        var events = 0
        activity.listen { println("event: $it").also { events++ } }
        val form = System.getProperty("pay", "pay_type=Alipay&wallet=balance&transaction_amount=0.01&access_token=demo")
        println("requestPayment: " + activity.call("requestPayment", form.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }))
        idleUntil(10000) { events > 0 }
        val view = activity.mapView()
        val (latitude, longitude) = System.getProperty("fix", "22.54,114.06").split(",").map(String::toDouble)
        activity.fix(latitude, longitude)
        println("my location: " + (view.getView() as MapView).map.myLocation)
    }
}

/*
 * Checks MainActivity end to end under Robolectric against the local payment server. Requests go
 * in through the nativeFunc handler, results are collected from the flutterFunc stream, and GPS
 * fixes are injected through the shadow LocationManager. Each test gets a fresh activity and event
 * list, with pay.url set first. The extension functions are shared with AppStart.
 */
package cn.allemex.stw_app

import android.content.pm.*
import android.location.*
import android.os.*
import cn.allemex.stw_app.pay.PaymentMethod
import cn.altevo.app.wxapi.WXPayEntryActivity
import com.melladex.flutter_tenc_map.mapView.MyLocationSource
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.tencentmap.mapsdk.maps.MapView
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payserver.PaymentServer

// The Dart side of the app's channels, and the GPS, for the tests and AppStart.
fun MainActivity.listen(sink: EventChannel.EventSink) = (flutterView.handlers["cn.altevo.app/flutterFunc"] as EventChannel.StreamHandler).onListen(null, sink)

/**
 * Calls the handler directly and returns the name of the last Result method it invoked. An empty
 * string means neither was called before onMethodCall returned.
 */
fun MainActivity.call(method: String, arguments: Any?): String {
    var answer = ""
    (flutterView.handlers["cn.altevo.app/nativeFunc"] as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
        override fun success(result: Any?) { answer = "success" }
        override fun notImplemented() { answer = "notImplemented" }
    })
    return answer
}

/**
 * Checks done() before each pass, then idles the main looper and sleeps 20 ms. On timeout it
 * returns without failing, so callers assert afterwards.
 */
fun idleUntil(millis: Long, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * Any key works, because registrarFor hands back the activity's single view registry. The factory
 * receives view id 1 and null args.
 */
fun MainActivity.mapView() = registrarFor("").platformViewRegistry().factories["com.melladex.flutter_tenc_map/mapView"]!!.create(this, 1, null)

fun MainActivity.fix(latitude: Double, longitude: Double) {
    // The fix has 5 m accuracy and a current elapsedRealtimeNanos. The looper then idles for five
    // simulated seconds so that main-looper listeners receive the fix.
    shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(Location("gps").also {
        it.latitude = latitude
        it.longitude = longitude
        it.accuracy = 5f
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val events = ArrayList<Any?>()
    /**
     * pay.url is set inside this initializer so that it is in place before buildActivity. Reading
     * PaymentServer.url also starts the local server the first time.
     */
    private val controller = System.setProperty("pay.url", PaymentServer.url).let { Robolectric.buildActivity(MainActivity::class.java).setup() }
    /**
     * Every stream event is appended from the moment the activity is set up.
     */
    private val activity = controller.get().apply { listen { events += it } }
    private val order = mapOf("pay_type" to "Alipay", "wallet" to "w1", "transaction_amount" to "9.90", "access_token" to "t1")

    /**
     * Makes the shadow package manager report an installed com.tencent.mm. Its signature is the
     * SDK's own WX_APP_SIGNATURE, read by reflection, and it carries pay-entry metadata. Only the
     * WeChat order test uses it.
     */
    private fun installWeChat() = shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        signatures = arrayOf(Signature(signature.apply { isAccessible = true }.get(null) as String))
        applicationInfo = ApplicationInfo().apply {
            metaData = Bundle().apply {
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry")
            }
        }
    })

    @Test
    fun startRegistersChannelsAndDestroyClearsStream() {
        // Destroying the activity through the controller must leave PaymentMethod.eventSink null.
        assertTrue(activity.application is cn.altevo.app.Application)
        controller.destroy()
        assertNull(PaymentMethod.eventSink)
    }

    @Test
    fun alipayOrderEndsOnTheStream() {
        // The order includes access_token, which the server needs before it answers with
        // error_code 0. One "AliPay" event is expected within 20 s.
        assertEquals("success", activity.call("requestPayment", order))
        idleUntil(20000) { events.isNotEmpty() }
        assertEquals(listOf("AliPay"), events)
    }

    @Test
    fun weChatOrderStartsWeChatWithItsPayReq() {
        installWeChat()
        // Adding a pair with an existing key replaces it, so only pay_type changes. The server
        // then builds a WeChat trade whose prepayid is "wx" plus the order id, and the started
        // activity's extra must carry that prepayid.
        activity.call("requestPayment", order + ("pay_type" to "WeChat"))
        val app = shadowOf(activity.application)
        idleUntil(20000) { app.peekNextStartedActivity() != null }
        assertTrue(app.nextStartedActivity.getStringExtra("_wxapi_payreq_prepayid")!!.startsWith("wx"))
    }

    @Test
    fun refusedOrderAndUnknownMethodSendNothing() {
        // The form lacks access_token, and no event may arrive. done() is always false, so this
        // idles the full two seconds before checking. An unknown method must get notImplemented.
        activity.call("requestPayment", order - "access_token")
        idleUntil(2000) { false }
        assertEquals("notImplemented", activity.call("cancelPayment", null))
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun weChatPayResponseEndsOnTheStreamAndFinishes() {
        // Sends an empty PayResp to WXPayEntryActivity through the SDK's MMessageActV2 channel.
        // The recorded intent gets the token extra before that activity is built. The activity
        // must finish and emit "wechat".
        MMessageActV2.send(activity, MMessageActV2.Args().apply {
            targetPkgName = "cn.altevo.app"
            targetClassName = WXPayEntryActivity::class.java.name
            bundle = Bundle().also { PayResp().toBundle(it) }
        })
        val intent = shadowOf(activity.application).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)
        assertEquals(listOf("wechat"), events)
    }

    @Test
    fun mapViewShowsEachFixUntilDisposed() {
        val view = activity.mapView()
        val map = (view.getView() as MapView).map
        // The fix must land in map.myLocation with accuracy 5. After dispose, the second fix (30,
        // 120) must not replace it, so the latitude stays 22.5.
        activity.fix(22.5, 114.1)
        assertEquals(listOf(22.5, 114.1, 5.0), map.myLocation!!.run { listOf(latitude, longitude, accuracy.toDouble()) })
        view.dispose()
        activity.fix(30.0, 120.0)
        assertEquals(22.5, map.myLocation!!.latitude, 0.0)
    }

    @Test
    fun locationSourceDropsFailedFix() {
        var fixes = 0
        // A callback with no location and an error other than ERROR_OK must never reach the
        // activated listener.
        MyLocationSource(activity).apply { activate { fixes++ } }.onLocationChanged(null, 404, "no fix")
        assertEquals(0, fixes)
    }
}

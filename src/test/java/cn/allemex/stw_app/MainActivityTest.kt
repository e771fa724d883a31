package cn.allemex.stw_app

import cn.allemex.stw_app.pay.PaymentMethod
import com.melladex.flutter_tenc_map.mapView.MapViewFactory
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersChannelsAndMapViewAndDestroyClearsStream() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(activity.application is cn.altevo.app.Application)
        val handlers = activity.flutterView.handlers
        assertEquals(setOf("cn.altevo.app/nativeFunc", "cn.altevo.app/flutterFunc"), handlers.keys)
        assertTrue(activity.registrarFor("").platformViewRegistry().factories["com.melladex.flutter_tenc_map/mapView"] is MapViewFactory)
        (handlers["cn.altevo.app/flutterFunc"] as EventChannel.StreamHandler).onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) {}
        })
        controller.destroy()
        assertNull(PaymentMethod.eventSink)
    }
}

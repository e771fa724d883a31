/*
 * Shows a Tencent MapView as a Flutter platform view. setup() matches the map to the activity
 * stage in the shared AtomicInteger, then enables my-location through MyLocationSource. dispose()
 * disables my-location before destroying the map.
 */
package com.melladex.flutter_tenc_map.mapView

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import java.util.concurrent.atomic.AtomicInteger

// The activity's states, as FlutterTencMapPlugin keeps them.
const val CREATED = 1
const val STARTED = 2
const val RESUMED = 3
const val PAUSED = 4
const val STOPPED = 5
const val DESTROYED = 6

class MapView(private val context: Context, messenger: BinaryMessenger, id: Int, private val activityState: AtomicInteger) : PlatformView {
    private val mapView = com.tencent.tencentmap.mapsdk.maps.MapView(context)

    fun setup() {
        val state = activityState.get()
        // RESUMED (3) lies in 2..4, so it gets onStart and then onResume. CREATED, STOPPED and
        // DESTROYED get neither call.
        if (state in STARTED..PAUSED) mapView.onStart()
        if (state == RESUMED) mapView.onResume()
        mapView.map.setLocationSource(MyLocationSource(context))
        mapView.map.setMyLocationEnabled(true)
    }

    override fun getView(): View = mapView

    override fun dispose() {
        mapView.map.setMyLocationEnabled(false)
        mapView.onDestroy()
    }
}

package com.melladex.flutter_tenc_map.mapView

import android.content.Context
import android.view.View
import com.melladex.flutter_tenc_map.FlutterTencMapPlugin.PAUSED
import com.melladex.flutter_tenc_map.FlutterTencMapPlugin.RESUMED
import com.melladex.flutter_tenc_map.FlutterTencMapPlugin.STARTED
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import java.util.concurrent.atomic.AtomicInteger

class MapView(
    private val context: Context,
    messenger: BinaryMessenger,
    id: Int,
    private val activityState: AtomicInteger
) : PlatformView {
    private val mapView = com.tencent.tencentmap.mapsdk.maps.MapView(context)

    fun setup() {
        val state = activityState.get()
        if (state == STARTED || state == RESUMED || state == PAUSED) mapView.onStart()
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

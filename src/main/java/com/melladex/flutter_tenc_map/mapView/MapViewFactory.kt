/*
 * Creates map platform views for Flutter: each create call builds a MapView from the stored
 * messenger, view id and shared activity-state counter, then runs setup before returning it.
 */
package com.melladex.flutter_tenc_map.mapView

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.util.concurrent.atomic.AtomicInteger

class MapViewFactory(
    messenger: BinaryMessenger?,
    private val activityState: AtomicInteger
) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    private var messenger: BinaryMessenger? = messenger

    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // Throws if the factory was built with a null messenger.
        val mapView = MapView(context, messenger!!, id, activityState)
        mapView.setup()
        return mapView
    }

}

/*
 * Feeds device positions from the Tencent location manager into the map's location layer. The map
 * calls activate to register its listener and start updates; each successful fix is copied into an
 * Android Location and passed to that listener. Calling deactivate stops updates and sets every
 * held reference to null.
 */
package com.melladex.flutter_tenc_map.mapView

import android.content.Context
import android.location.Location
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.LocationSource.OnLocationChangedListener

class MyLocationSource(context: Context?) : LocationSource, TencentLocationListener {
    private var mChangedListener: OnLocationChangedListener? = null
    private var locationManager: TencentLocationManager?
    private var locationRequest: TencentLocationRequest?
    private var mContext: Context?

    init {
        mContext = context
        locationManager = TencentLocationManager.getInstance(context)
        locationRequest = TencentLocationRequest.create()
        // The interval is in milliseconds, so a fix is requested every 5 seconds.
        locationRequest!!.interval = 5000
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // Failed fixes, and callbacks that arrive after deactivate has nulled the manager, are
        // dropped without notifying the map.
        if (error == TencentLocation.ERROR_OK && locationManager != null) {
            // Convert the Tencent location into an Android location for the map
            val androidLocation = Location(location!!.provider)
            androidLocation.latitude = location.latitude
            androidLocation.longitude = location.longitude
            androidLocation.accuracy = location.accuracy
            androidLocation.bearing = location.bearing
            // Relies on activate having set the listener; only position, accuracy and bearing are
            // carried over.
            mChangedListener!!.onLocationChanged(androidLocation)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    override fun activate(listener: OnLocationChangedListener?) {
        mChangedListener = listener
        // Passing this makes fixes arrive through onLocationChanged.
        locationManager!!.requestLocationUpdates(locationRequest, this)
    }

    override fun deactivate() {
        locationManager!!.removeUpdates(this)
        mContext = null
        locationManager = null
        locationRequest = null
        mChangedListener = null
    }
}

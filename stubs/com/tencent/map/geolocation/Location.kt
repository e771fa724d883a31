// Stand-in for the Tencent location SDK (a device, whose native libraries no JVM loads): its fixes
// come from Android's own LocationManager, GPS, at the request's interval.
package com.tencent.map.geolocation

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

interface TencentLocation {
    val provider: String?
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val bearing: Float

    companion object {
        const val ERROR_OK = 0
    }
}

interface TencentLocationListener {
    fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?)
    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}

class TencentLocationRequest private constructor() {
    var interval = 0L

    companion object {
        fun create() = TencentLocationRequest()
    }
}

class TencentLocationManager private constructor(private val manager: LocationManager) {
    private val listeners = HashMap<TencentLocationListener, LocationListener>()

    fun requestLocationUpdates(request: TencentLocationRequest?, listener: TencentLocationListener): Int {
        val forward = LocationListener { fix ->
            listener.onLocationChanged(object : TencentLocation {
                override val provider = fix.provider
                override val latitude = fix.latitude
                override val longitude = fix.longitude
                override val accuracy = fix.accuracy
                override val bearing = fix.bearing
            }, TencentLocation.ERROR_OK, "OK")
        }
        listeners[listener] = forward
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request!!.interval, 0f, forward, Looper.getMainLooper())
        return 0
    }

    fun removeUpdates(listener: TencentLocationListener?) {
        listeners.remove(listener)?.let(manager::removeUpdates)
    }

    companion object {
        fun getInstance(context: Context?) = TencentLocationManager(context!!.getSystemService(LocationManager::class.java))
    }
}

// Stand-in for the Tencent location SDK (a device): its fixes come from Android's LocationManager.
package com.tencent.map.geolocation

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class TencentLocation(fix: Location) {
    val provider: String? = fix.provider
    val latitude = fix.latitude
    val longitude = fix.longitude
    val accuracy = fix.accuracy
    val bearing = fix.bearing

    companion object {
        const val ERROR_OK = 0
    }
}

interface TencentLocationListener {
    fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?)
    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}

class TencentLocationRequest {
    var interval = 0L

    companion object {
        fun create() = TencentLocationRequest()
    }
}

class TencentLocationManager private constructor(private val manager: LocationManager) {
    private val forwards = HashMap<TencentLocationListener, LocationListener>()

    fun requestLocationUpdates(request: TencentLocationRequest?, listener: TencentLocationListener): Int {
        // Every Android fix is forwarded with ERROR_OK and reason "OK", so this stub never reports
        // a failed fix. The Tencent SDK passes real error codes to the listener.
        val forward = LocationListener { listener.onLocationChanged(TencentLocation(it), TencentLocation.ERROR_OK, "OK") }
        forwards[listener] = forward
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request!!.interval, 0f, forward, Looper.getMainLooper())
        return 0
    }

    fun removeUpdates(listener: TencentLocationListener?) {
        forwards.remove(listener)?.let(manager::removeUpdates)
    }

    companion object {
        fun getInstance(context: Context?) = TencentLocationManager(context!!.getSystemService(LocationManager::class.java))
    }
}

// Stand-in for the Tencent map SDK (a renderer): draws nothing; the my-location layer drives the
// location source and keeps the last location.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.location.Location
import android.view.View

interface LocationSource {
    fun activate(listener: OnLocationChangedListener?)
    fun deactivate()

    fun interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }
}

class MapView(context: Context) : View(context) {
    val map = TencentMap()

    /**
     * These lifecycle calls do nothing here, unlike in the SDK.
     */
    fun onStart() {}
    fun onResume() {}
    fun onDestroy() {}
}

class TencentMap {
    private var source: LocationSource? = null
    var myLocation: Location? = null

    fun setLocationSource(source: LocationSource) {
        this.source = source
    }

    fun setMyLocationEnabled(enabled: Boolean) {
        if (enabled) source?.activate { myLocation = it } else source?.deactivate()
    }
}

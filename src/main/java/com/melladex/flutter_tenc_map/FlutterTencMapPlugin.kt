/*
 * Registers the map view factory with Flutter and tracks the registrar activity's lifecycle stage
 * in one AtomicInteger, which starts at CREATED. Application-wide lifecycle callbacks write each
 * new stage into it. The same counter is passed to MapViewFactory, so whoever holds it sees stage
 * changes made after registration.
 */
package com.melladex.flutter_tenc_map

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melladex.flutter_tenc_map.mapView.*
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.util.concurrent.atomic.AtomicInteger

object FlutterTencMapPlugin {
    fun registerWith(registrar: Registrar) {
        val state = AtomicInteger(CREATED)
        val activity = registrar.activity()
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Callbacks arrive for every activity in the application. For any other activity this
            // returns Unit and leaves the stage unchanged.
            private fun set(a: Activity, value: Int) = if (a == activity) state.set(value) else Unit

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) = set(a, CREATED)
            override fun onActivityStarted(a: Activity) = set(a, STARTED)
            override fun onActivityResumed(a: Activity) = set(a, RESUMED)
            override fun onActivityPaused(a: Activity) = set(a, PAUSED)
            override fun onActivityStopped(a: Activity) = set(a, STOPPED)
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(a: Activity) = set(a, DESTROYED)
        })
        registrar.platformViewRegistry().registerViewFactory("com.melladex.flutter_tenc_map/mapView", MapViewFactory(registrar.messenger(), state))
    }
}

// Stand-in for Flutter's v1 Android embedding (an engine): no Dart runs; the activity keeps one
// messenger and one platform view registry for whoever plays the Dart side.
package io.flutter.app

import android.app.Activity
import android.app.Application
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformViewRegistry

open class FlutterApplication : Application()

open class FlutterActivity : Activity(), PluginRegistry {
    val flutterView = BinaryMessenger()
    private val views = PlatformViewRegistry()

    /**
     * pluginKey is ignored, and every registrar shares one registry.
     */
    override fun registrarFor(pluginKey: String) = object : PluginRegistry.Registrar {
        override fun activity() = this@FlutterActivity
        override fun messenger() = flutterView
        override fun platformViewRegistry() = views
    }
}

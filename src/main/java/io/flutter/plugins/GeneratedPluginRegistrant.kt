/*
 * Registers the single plugin, the map plugin, with the registrar returned for its key.
 */
package io.flutter.plugins

import com.melladex.flutter_tenc_map.FlutterTencMapPlugin
import io.flutter.plugin.common.PluginRegistry

object GeneratedPluginRegistrant {
    fun registerWith(registry: PluginRegistry) {
        FlutterTencMapPlugin.registerWith(registry.registrarFor("com.melladex.flutter_tenc_map.FlutterTencMapPlugin"))
    }
}

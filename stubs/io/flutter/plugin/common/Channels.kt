// Stand-in for Flutter's channels (no engine, no codec): the messenger keeps each handler by channel name.
package io.flutter.plugin.common

import android.app.Activity
import io.flutter.plugin.platform.PlatformViewRegistry

class BinaryMessenger {
    val handlers = HashMap<String, Any>()
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Flutter's MethodChannel.Result also declares error(). This stub has only success and
     * notImplemented, so handlers cannot report errors here.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler) {
        messenger.handlers[name] = handler
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    fun interface EventSink {
        fun success(event: Any?)
    }
}

object StandardMessageCodec {
    val INSTANCE = this
}

interface PluginRegistry {
    fun registrarFor(pluginKey: String): Registrar

    interface Registrar {
        fun activity(): Activity
        fun messenger(): BinaryMessenger
        fun platformViewRegistry(): PlatformViewRegistry
    }
}

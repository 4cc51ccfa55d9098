// Stand-in for FlutterBoost (com.idlefish.flutterboost): keeps the native event listeners and delivers events to them.
package com.idlefish.flutterboost

/** There is no Flutter engine: events that the Flutter side would send come from [sendEventToNative]. */
class FlutterBoost private constructor() {
    private val listeners = HashMap<String, MutableList<EventListener>>()

    fun addEventListener(key: String, listener: EventListener): ListenerRemover {
        listeners.getOrPut(key) { mutableListOf() }.add(listener)
        return ListenerRemover { listeners[key]?.remove(listener) }
    }

    /** Stand-in only, in place of the Flutter side: hands [args] to each listener of [key]. */
    fun sendEventToNative(key: String, args: Map<String, Any?>) {
        listeners[key]?.toList()?.forEach { it.onEvent(key, args) }
    }

    companion object {
        private val instance = FlutterBoost()

        @JvmStatic
        fun instance() = instance
    }
}

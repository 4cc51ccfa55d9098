package com.zenvetia.core.rn

/** An event for the page bridge: its name and its JSON parameters; [channel] names the bridge event it travels as. */
class EventWrap(val eventName: String, val params: String?) {
    var channel: String = "EventReminder"
}

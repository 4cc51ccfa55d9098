package com.zenvetia.dailystudy.usercenter.launching

/** Posted on the EventBus when a login page shows: the splash screen behind it closes. */
object OneClickLoginEvent

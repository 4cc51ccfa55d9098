package com.zenvetia.core.net

/** The server environment the app talks to. */
enum class Env { DEBUG, STAGING, RELEASE }

package com.zenvetia.calligraphy.utils

/**
 * Single shared instance whose StateBase argument is null.
 */
object NoneState : StateBase(null)

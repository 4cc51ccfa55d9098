package com.zenvetia.calligraphy.utils

/**
 * Single shared instance whose EmptyValue argument is null.
 */
object NoneState : EmptyValue(null)

package com.zenvetia.calligraphy.utils

/** Null-safe list checks. */
object ListUtils {

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(list: Collection<*>?): Boolean = isEmpty(list)

    @JvmStatic
    fun size(list: Collection<*>?): Int = list?.size ?: 0

    /** True when both hold equal elements in the same order (two null or empty lists are the same). */
    @JvmStatic
    fun isSame(a: List<*>?, b: List<*>?): Boolean = a.orEmpty() == b.orEmpty()
}

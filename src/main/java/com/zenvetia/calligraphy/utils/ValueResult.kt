package com.zenvetia.calligraphy.utils

/**
 * An optional value: [ValueResult] holds one, [NoneState] (a [EmptyValue]) holds none. Because
 * NoneState is a ValueResult of Nothing, `if (c) ValueResult(x) else NoneState` stays a
 * ValueResult of x's type; test `is NoneState` first when both branches matter.
 */
open class ValueResult<out T> protected constructor(private val held: Any?, @Suppress("UNUSED_PARAMETER") marker: Unit) {

    constructor(value: T) : this(value, Unit)

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = held as T

    /** The held value (for a result that is only used for its effect). */
    fun consume(): T = value
}

/** The empty side of [ValueResult]. */
open class EmptyValue(held: Any?) : ValueResult<Nothing>(held, Unit)

/** A present value, read as [data]. */
class OptionalValue<out T>(val data: T) : ValueResult<T>(data, Unit)

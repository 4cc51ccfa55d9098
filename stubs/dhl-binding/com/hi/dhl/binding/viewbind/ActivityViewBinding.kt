// Stand-in for the binding library (com.hi.dhl.binding): an Activity's view binding as a property delegate.
package com.hi.dhl.binding.viewbind

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Inflates [classes] (its static inflate(LayoutInflater)) with the activity's inflater on first read. */
class ActivityViewBinding<T : ViewBinding>(private val classes: Class<T>, private val activity: Activity) :
    ReadOnlyProperty<Activity, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T = binding ?: classes
        .getMethod("inflate", LayoutInflater::class.java)
        .invoke(null, activity.layoutInflater)
        .let { classes.cast(it)!! }
        .also { binding = it }
}

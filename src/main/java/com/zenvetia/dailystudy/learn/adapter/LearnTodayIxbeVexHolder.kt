/*
 * Base holder for today's course rows: bindCourse does nothing here and containerView returns the
 * root view, both open for subclasses to override.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import course.LiveStatusEntity

open class LearnTodayIxbeVexHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    open val rootView: View = view

    open fun bindCourse(entity: LiveStatusEntity, position: Int) {
    }

    open val containerView: View?
        get() = rootView
}

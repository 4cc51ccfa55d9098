/*
 * Enables the feedback_submit button under the given view only while the passed list is non-empty;
 * invoke lets an instance act as a list listener.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.view.View
import android.widget.Button
import com.zenvetia.core.greendao.entity.FeedbacEntity
import com.zenvetia.appttstudy.R

internal class SubmitButtonUpdater(private val view: View) : Function1<List<FeedbacEntity>, Unit> {

    fun updateSubmitButton(list: List<FeedbacEntity>) {
        view.findViewById<Button>(R.id.feedback_submit).isEnabled = !list.isEmpty()
    }

    override fun invoke(p1: List<FeedbacEntity>) = updateSubmitButton(p1)
}

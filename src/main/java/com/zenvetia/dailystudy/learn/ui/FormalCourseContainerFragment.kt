/*
 * Hosts exactly one FormalCourseFragment as a child fragment inside a bare FrameLayout.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** The formal course tab of the LEARN page: holds the course package page. */
class FormalCourseContainerFragment : Fragment() {
    /**
     * The frame gets a fixed platform id, so the child transaction has a container and a restored
     * child can be found by that id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = android.R.id.widget_frame }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child manager has already restored the child, so adding only when
        // none is found keeps a single instance.
        if (childFragmentManager.findFragmentById(view.id) == null) {
            childFragmentManager.beginTransaction().add(view.id, FormalCourseFragment()).commit()
        }
    }
}

/*
 * Gives QualityCourseFragment a screen of its own: a FrameLayout built in code with the
 * fragment_layout id holds one instance of it.
 */
package com.zenvetia.dailystudy.quality

import android.os.Bundle
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/** The quality-course page on its own screen (the route /app/QualityCourseActivity): hosts QualityCourseFragment. */
@Route(path = "/app/QualityCourseActivity")
class QualityCourseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container gets the fragment_layout id so the transaction below can target it.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_layout })
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, and replacing it again would swap in a fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, QualityCourseFragment.newInstance())
                .commit()
        }
    }
}

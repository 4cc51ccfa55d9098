/*
 * Hosts a single download fragment in a plain container. The activity-scoped view model is given
 * the course from the intent before the fragment is added, so the fragment finds it already set.
 */
package com.zenvetia.course.ui.vip.newcoursedownload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/** Picks the lessons of one course package (extra "roundId", title "className") to download. */
class CourseDownloadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.course_download_container }
        setContentView(container)
        setToolbarTitle(intent.getStringExtra("className") ?: getString(R.string.download))
        // A missing roundId reads as 0. setCourse runs on every create, including after rotation,
        // and each time it clears the model's cached items.
        ViewModelProvider(this)[CourseDownloadingViewModel::class.java]
            .setCourse(intent.getIntExtra("roundId", 0), intent.getStringExtra("className"))
        // Only on the first create; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(container.id, DownloadCourseFragment().apply { arguments = bundleOf("position" to 0) })
                .commit()
        }
    }

    companion object {
        fun start(context: Context, roundId: Int, className: String?) {
            context.startActivity(Intent(context, CourseDownloadActivity::class.java)
                .putExtra("roundId", roundId).putExtra("className", className))
        }
    }
}

package com.tencent.qcloud.tuikit.tuichat.ui.page.vm

import androidx.lifecycle.LifecycleOwner

/** A chat screen that shows the class's course state (live now, NPS survey) in its input panel. */
interface CourseStatusInterface {
    val courseStatusViewModel: MineViewModel
    val thisLifeCycleOwner: LifecycleOwner
}

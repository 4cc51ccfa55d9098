package com.zenvetia.bf.activity

import com.zenvetia.course.ui.video.fragvideo.control.FragVideoControlPanel

/**
 * Each invoke builds a new control panel; nothing is cached or reused.
 */
private object FragVideoControlPanelFactory : Function0<FragVideoControlPanel> {
    override fun invoke(): FragVideoControlPanel = FragVideoControlPanel()
}

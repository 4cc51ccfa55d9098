/*
 * Timer task that finishes the post detail activity when it fires.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import java.util.TimerTask

class FinishActivityTask(private val activity: PostDetailActivity) : TimerTask(){
    override fun run() {
        activity.finish()
    }
}

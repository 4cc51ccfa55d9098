/*
 * Maps a download's state to the button's label. The setter relabels the button on every
 * assignment, and the companion converts stored numeric statuses into states.
 */
package com.zenvetia.course.ui.Download

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenvetia.appttstudy.R

/** The download button of a lesson: its text follows the download's state. */
class DownloadStateButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    enum class State { INITIAL, WAIT, START, STOP, DONE, ERROR }

    /**
     * The label comes only from this setter, so changing the text elsewhere is overwritten on the
     * next state change.
     */
    var state: State = State.INITIAL
        set(value) {
            field = value
            setText(when (value) {
                State.INITIAL -> R.string.download
                State.WAIT -> R.string.al_wait
                State.START -> R.string.al_downloading
                State.STOP -> R.string.go_on
                State.DONE -> R.string.al_has_download
                State.ERROR -> R.string.course_download_fail
            })
        }

    /**
     * A property initializer does not run the custom setter, so this assignment is what gives the
     * button its first label.
     */
    init {
        state = State.INITIAL
    }

    /**
     * Null or any unlisted number, such as 0 or 6, falls back to INITIAL.
     */
    companion object {
        /** The state of a stored download status (1 waiting, 2 paused, 3 downloading, 4 done, 5 failed). */
        fun of(status: Int?): State = when (status) {
            1 -> State.WAIT
            2 -> State.STOP
            3 -> State.START
            4 -> State.DONE
            5 -> State.ERROR
            else -> State.INITIAL
        }
    }
}

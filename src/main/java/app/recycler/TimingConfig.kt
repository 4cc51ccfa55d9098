/*
 * Shared mutable state: a list position starting at NO_POSITION (-1) and a fixed 500 ms delay.
 */
package app.recycler

import androidx.recyclerview.widget.RecyclerView

object TimingConfig {
    var position = RecyclerView.NO_POSITION

    val delayMillis = 500L
}

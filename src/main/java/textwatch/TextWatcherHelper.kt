package textwatch

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** Runs an action with the new text each time the text of a view changes. */
object TextWatcherHelper {
    fun onTextChanged(view: TextView, action: (CharSequence) -> Unit) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = action(s ?: "")
            override fun afterTextChanged(s: Editable?) {}
        })
    }
}

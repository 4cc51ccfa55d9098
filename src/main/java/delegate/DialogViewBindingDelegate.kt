package delegate

import android.app.Dialog
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import viewbinding.ViewBindingDelegate
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by DialogViewBindingDelegate(XxxBinding::class.java)` in a Dialog: binds the view
 * the dialog already shows, or inflates the layout and makes it the dialog's content.
 */
class DialogViewBindingDelegate<T : ViewBinding>(private val bindingClass: Class<T>) : ReadOnlyProperty<Dialog, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Dialog, property: KProperty<*>): T {
        binding?.let { return it }
        val content = thisRef.findViewById<ViewGroup>(android.R.id.content)
        val shown = if (content != null && content.childCount > 0) content.getChildAt(0) else null
        val result = if (shown != null) {
            ViewBindingDelegate.bind(bindingClass, shown)
        } else {
            ViewBindingDelegate.inflate(bindingClass, thisRef.layoutInflater).also { thisRef.setContentView(it.root) }
        }
        binding = result
        return result
    }
}

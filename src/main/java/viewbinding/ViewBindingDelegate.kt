package viewbinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by ViewBindingDelegate(XxxBinding::class.java, this)`.
 *
 * In an activity the first read inflates the layout and makes it the content view. In a fragment
 * a read before the fragment has its view (from onCreateView) inflates the binding, whose root
 * then becomes the fragment's view; later reads bind the fragment's current view (kept until the
 * fragment gets a new view).
 */
class ViewBindingDelegate<T : ViewBinding> private constructor(
    private val bindingClass: Class<T>,
    private val activity: Activity?,
    private val fragment: Fragment?
) : ReadOnlyProperty<Any?, T> {

    constructor(bindingClass: Class<T>, activity: Activity) : this(bindingClass, activity, null)

    constructor(bindingClass: Class<T>, fragment: Fragment) : this(bindingClass, null, fragment)

    private var binding: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (fragment != null) {
            val view = fragment.view ?: return binding?.takeIf { it.root.parent == null }
                ?: inflate(bindingClass, fragment.layoutInflater).also { binding = it }
            val current = binding
            if (current != null && current.root === view) return current
            return bind(bindingClass, view).also { binding = it }
        }
        binding?.let { return it }
        val host = activity!!
        val inflated = inflate(bindingClass, host.layoutInflater)
        binding = inflated
        host.setContentView(inflated.root)
        return inflated
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T : ViewBinding> inflate(bindingClass: Class<T>, inflater: LayoutInflater): T =
            bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as T

        @Suppress("UNCHECKED_CAST")
        fun <T : ViewBinding> bind(bindingClass: Class<T>, view: View): T =
            bindingClass.getMethod("bind", View::class.java).invoke(null, view) as T
    }
}

package delegate

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by ActivityDataBindingDelegate<XxxBinding>(this, R.layout.xxx)`: the first read
 * sets the layout as the activity's content through DataBindingUtil and keeps the binding.
 */
class ActivityDataBindingDelegate<T : ViewDataBinding>(
    private val activity: Activity,
    @LayoutRes private val layoutId: Int
) : ReadOnlyProperty<Any?, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        binding ?: DataBindingUtil.setContentView<T>(activity, layoutId).also { binding = it }
}

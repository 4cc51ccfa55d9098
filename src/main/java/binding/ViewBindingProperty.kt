package binding

import android.app.Dialog
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A dialog's view binding: inflated on first read and set as the dialog's content. */
class ViewBindingProperty<T : ViewBinding>(private val type: Class<T>) : ReadOnlyProperty<Dialog, T> {
    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Dialog, property: KProperty<*>): T = binding ?: (type.getMethod("inflate", LayoutInflater::class.java)
        .invoke(null, LayoutInflater.from(thisRef.context)) as T).also {
        binding = it
        thisRef.setContentView(it.root)
    }
}

package preference

import cache.CacheStore
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A text kept on disk under [key]: `var words: String by PreferenceDelegate("food", "")`. */
class PreferenceDelegate(private val key: String, private val default: String) : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String = CacheStore.getString(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = CacheStore.putString(key, value)
}

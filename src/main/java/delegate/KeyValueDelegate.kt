package delegate

import cache.CacheStore
import com.google.gson.Gson
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** An object kept on disk (as JSON) under [key], [default] until one is set. */
class KeyValueDelegate<T : Any>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        CacheStore.getString(key, "").takeIf { it.isNotEmpty() }?.let { runCatching { Gson().fromJson(it, default.javaClass) }.getOrNull() } ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = CacheStore.putString(key, Gson().toJson(value))
}

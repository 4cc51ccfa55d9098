package cache

import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * Key-value store shared by the whole process. Objects handed from one screen to the next (put/get)
 * live in memory; the typed values (flags, times, ids, strings: putBoolean/putLong ...) are kept in
 * MMKV so that they hold across launches.
 */
object CacheStore {

    private val disk: MMKV by lazy { MMKV.mmkvWithID("cache_store") }

    private val values = ConcurrentHashMap<String, Any>()

    @get:JvmName("instance")
    val instance: CacheStore
        get() = this

    @JvmStatic
    fun getInstance(): CacheStore = this

    /** Stores [value] under [key]; a null value removes the key. */
    @JvmStatic
    fun put(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    /** The value under [key], or [default] when there is none or it is of another type. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val value = values[key] ?: return default
        return if (default == null || default!!::class.javaObjectType.isInstance(value)) value as T else default
    }

    @JvmStatic
    fun <T> get(key: String, type: Class<T>): T? {
        val value = values[key] ?: return null
        return if (type.isInstance(value)) type.cast(value) else null
    }

    @JvmStatic
    fun contains(key: String): Boolean = values.containsKey(key)

    @JvmStatic
    fun remove(key: String) {
        values.remove(key)
    }

    @JvmStatic
    fun putObject(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun <T> getObject(key: String, type: Class<T>): T? = get(key, type)

    @JvmStatic
    fun save(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun <T> load(key: String, type: Class<T>): T? = get(key, type)

    @JvmStatic
    fun clear(key: String) = remove(key)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) { disk.encode(key, value) }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = disk.decodeBool(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) { disk.encode(key, value) }

    @JvmStatic
    fun getInt(key: String, default: Int): Int = disk.decodeInt(key, default)

    @JvmStatic
    fun putLong(key: String, value: Long) { disk.encode(key, value) }

    @JvmStatic
    fun getLong(key: String, default: Long): Long = disk.decodeLong(key, default)

    @JvmStatic
    fun putString(key: String, value: String?) {
        if (value == null) disk.removeValueForKey(key) else disk.encode(key, value)
    }

    @JvmStatic
    fun getString(key: String, default: String): String = disk.decodeString(key, default) ?: default

    @JvmStatic
    fun putStr(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun getStr(key: String, default: String): String = getString(key, default)
}

package cache

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory key-value store shared by the whole process: flags, drafts and values handed from one
 * screen to the next. Nothing is written to disk; a new process starts empty.
 */
object CacheStore {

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
    fun putBoolean(key: String, value: Boolean) = put(key, value)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = get(key, default)

    @JvmStatic
    fun putInt(key: String, value: Int) = put(key, value)

    @JvmStatic
    fun getInt(key: String, default: Int): Int = get(key, default)

    @JvmStatic
    fun putLong(key: String, value: Long) = put(key, value)

    @JvmStatic
    fun getLong(key: String, default: Long): Long = get(key, default)

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)

    @JvmStatic
    fun getString(key: String, default: String): String = get(key, default)

    @JvmStatic
    fun putStr(key: String, value: String?) = put(key, value)

    @JvmStatic
    fun getStr(key: String, default: String): String = get(key, default)
}

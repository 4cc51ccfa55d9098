package cache

/** Values kept in memory for the life of the process (e.g. a screenshot handed to the next screen). */
class MemoryCache private constructor() {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    fun get(key: String): Any? = values[key]

    fun remove(key: String): Any? = values.remove(key)

    companion object {
        private val shared by lazy { MemoryCache() }

        @JvmStatic
        fun getInstance() = shared
    }
}

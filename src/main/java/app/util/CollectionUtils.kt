package app.util

/** Null-safe collection checks. */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}

/** [CollectionUtils] under the name the payment list uses. */
object CollectionChecks {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = CollectionUtils.isEmpty(collection)
}

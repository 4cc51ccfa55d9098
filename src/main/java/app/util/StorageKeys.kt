package app.util

/** Keys of values kept in [cache.CacheStore]. */
object StorageKeys {
    /** The course SKU last picked on the quality course tab. */
    const val LEARN_LABEL_SKU = "learn_label_sku"
}

package app.util

/** Keys of values the learn pages keep in the cache. */
object StorageKeys {
    /** The SKU tab last chosen on the course center. */
    const val LEARN_LABEL_SKU = "learn_label_sku"
}

package app.util

/** Null-safe text checks. */
object StringUtils {
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** Not blank after trimming. */
    @JvmStatic
    fun isValid(text: CharSequence?): Boolean = !text?.trim().isNullOrEmpty()
}

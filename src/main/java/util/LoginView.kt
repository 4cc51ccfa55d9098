package util

/** Checks of what the hidden developer options accept. */
object LoginView {
    /** A patch file: an absolute path whose file name (before its extension) ends with "_temp". */
    fun isValidPath(path: String): Boolean =
        path.startsWith("/") && path.substringAfterLast('/').substringBeforeLast('.').endsWith("_temp")
}

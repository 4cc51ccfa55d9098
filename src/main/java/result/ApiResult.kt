package result

/** What a request gave: its data, its error message, or that it is still under way. */
sealed class ApiResult<out T> {
    class ResourceSuccess<out T>(val data: T) : ApiResult<T>()
    class ResourceError(val message: String?) : ApiResult<Nothing>()
    object ResourceLoading : ApiResult<Nothing>()
}

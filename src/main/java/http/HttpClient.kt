/*
 * Builds OkHttp requests by hand and delivers parsed JSON answers on the main thread. Every
 * factory method of HttpClient returns a fresh RequestBuilder, some of them preset to GET, POST or
 * a JSON body. The builder collects the URL, method, parameters, headers, tag and body type, and
 * build turns them into a RequestCall that wraps an OkHttp Request. RequestCall sends it on
 * ApiServiceFactory's shared client and posts either onResponse with a JSONObject or onError to
 * the main looper.
 */
package http

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.JsonCallback
import com.zenvetia.core.net.UrlResolver
import network.ApiHeaderInterceptor
import network.ApiServiceFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Hand-built HTTP requests (the legacy `.action` endpoints and the user API). The code reaches this
 * one builder under several names (ApiClient, HttpUtils, ApiManager, RequestClient).
 */
object HttpClient {
    val instance: HttpClient @JvmName("instanceRef") get() = this

    @JvmStatic fun getInstance(): HttpClient = this
    @JvmStatic fun newRequest() = RequestBuilder()
    @JvmStatic fun newRequest(base: String, path: String) = RequestBuilder().url(base, path)
    @JvmStatic fun create() = RequestBuilder()
    @JvmStatic fun builder() = RequestBuilder()
    @JvmStatic fun request() = RequestBuilder()
    @JvmStatic fun jsonRequest() = RequestBuilder().contentType(RequestOptions.BodyType.JsonType)
    @JvmStatic fun get() = RequestBuilder().get()
    @JvmStatic fun post() = RequestBuilder().post()
}

/** How the parameters of a POST are sent. */
object RequestOptions {
    enum class BodyType { CommonType, JsonType, MultipartFormType }
}

/**
 * Only form and JSON bodies are offered here, so setType can never choose a multipart body.
 */
object ApiRequestType {
    enum class Type(val body: RequestOptions.BodyType) {
        CommonType(RequestOptions.BodyType.CommonType), JsonType(RequestOptions.BodyType.JsonType)
    }
}

/**
 * The defaults are POST, a form body and an empty URL. A URL must be set before build, because an
 * empty one makes OkHttp throw IllegalArgumentException.
 */
class RequestBuilder {
    private var url = ""
    private var method = "POST"
    private var bodyType = RequestOptions.BodyType.CommonType
    /**
     * Insertion order is kept, so parameters appear in the query or body in the order they were
     * added. Adding a key again replaces its value but keeps its first position.
     */
    private val params = LinkedHashMap<String, Any?>()
    private val headers = LinkedHashMap<String, String>()
    private var tag: Any? = null

    /** An absolute URL, or a path that UrlResolver puts under the app's mobile host. */
    fun url(url: String) = apply { this.url = if (url.startsWith("http")) url else UrlResolver.resolveUrl(url) }
    /**
     * Exactly one slash is left at the join: ("base/", "/v1/list") gives "base/v1/list".
     */
    fun url(base: String, path: String) = apply { url = base.trimEnd('/') + "/" + path.trimStart('/') }
    fun post() = apply { method = "POST" }
    fun post(base: String, path: String) = post().url(base, path)
    fun get() = apply { method = "GET" }

    fun addParam(key: String, value: Any?) = apply { params[key] = value }
    fun addParams(key: String, value: Any?) = addParam(key, value)
    fun putParams(key: String, value: Any?) = addParam(key, value)
    fun param(key: String, value: Any?) = addParam(key, value)
    fun putParam(key: String, value: Any?) = addParam(key, value)
    fun putIntParam(key: String, value: Int) = addParam(key, value)

    fun addHeader(key: String, value: String) = apply { headers[key] = value }
    fun header(key: String, value: String) = addHeader(key, value)

    /** The common parameters of the app's API (user, brand, app and version). */
    fun commonParams() = apply {
        // putIfAbsent lets values the caller added earlier win. A later addParam with the same key
        // still overwrites the common value.
        ApiHeaderInterceptor.commonParams(listOf("userId", "brandId", "channelAppId", "version_info"))
            .forEach { (k, v) -> params.putIfAbsent(k, v) }
    }
    fun addCommonParams() = commonParams()

    /** The signed-in user, as headers. */
    fun commonHeaders() = apply {
        // These replace any header already set under the same name.
        ApiHeaderInterceptor.commonParams(listOf("userId", "brandId")).forEach { (k, v) -> headers[k] = v.toString() }
    }

    fun tag(tag: Any?) = apply { this.tag = tag }
    /**
     * The context is used only as the request's tag.
     */
    fun context(context: Context) = tag(context)
    fun contentType(type: RequestOptions.BodyType) = apply { bodyType = type }
    fun setType(type: ApiRequestType.Type) = contentType(type.body)

    fun build() = RequestCall(toRequest())
    fun buildRequest() = build()

    private fun toRequest(): Request {
        val builder = Request.Builder().tag(tag)
        headers.forEach { (k, v) -> builder.header(k, v) }
        // Null values are dropped in every mode. addParam(key, null) therefore removes a key that
        // was set earlier.
        val values = params.filterValues { it != null }
        // For GET, the parameters become percent-encoded query parameters and bodyType is ignored.
        if (method == "GET") {
            val httpUrl = url.toHttpUrl().newBuilder()
            values.forEach { (k, v) -> httpUrl.addQueryParameter(k, v.toString()) }
            return builder.url(httpUrl.build()).get().build()
        }
        val body = when (bodyType) {
            // JSONObject keeps numbers and booleans unquoted, so 3 is sent as 3. The form and
            // multipart branches send it as the string "3".
            RequestOptions.BodyType.JsonType -> JSONObject(values).toString()
                .toRequestBody("application/json; charset=UTF-8".toMediaType())
            RequestOptions.BodyType.MultipartFormType -> MultipartBody.Builder().setType(MultipartBody.FORM)
                .apply { values.forEach { (k, v) -> addFormDataPart(k, v.toString()) } }.build()
            RequestOptions.BodyType.CommonType -> FormBody.Builder()
                .apply { values.forEach { (k, v) -> add(k, v.toString()) } }.build()
        }
        // The method setters only ever set "GET" or "POST", so every non-GET request is a POST.
        return builder.url(url).post(body).build()
    }
}

/** A built request: execute(callback) sends it; the answer reaches the callback on the main thread. */
class RequestCall(private val request: Request) {
    /**
     * Zero keeps the shared client's own connect timeout.
     */
    private var timeoutMillis = 0L

    fun connTimeOut(millis: Long) = apply { timeoutMillis = millis }
    fun connTimeOut(millis: Int) = connTimeOut(millis.toLong())
    /**
     * Neither prepare nor the no-argument execute sends anything. Only execute(callback) and
     * enqueue send the request.
     */
    fun prepare() = this
    fun execute() = this
    fun execute(callback: JsonCallback?) = enqueue(callback)

    fun enqueue(callback: JsonCallback?) {
        var client = ApiServiceFactory.okHttpClient
        // newBuilder keeps the shared client's pool and dispatcher and changes only the connect
        // timeout.
        if (timeoutMillis > 0) client = client.newBuilder().connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback?.onError(call, e, 0) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread and closed by use before anything is posted.
                // A missing body becomes "".
                val text = response.use { it.body?.string().orEmpty() }
                // JSON is parsed only for 2xx responses. A 2xx whose body is not a JSON object,
                // such as an array or "", goes to onError as "HTTP 200: " followed by up to 200
                // characters of the body.
                val json = if (response.isSuccessful) runCatching { JSONObject(text) }.getOrNull() else null
                main.post {
                    if (json != null) callback?.onResponse(json, 0)
                    else callback?.onError(call, IOException("HTTP ${response.code}: ${text.take(200)}"), 0)
                }
            }
        })
    }

    private companion object {
        /**
         * A single main-thread Handler is shared by every call.
         */
        val main = Handler(Looper.getMainLooper())
    }
}

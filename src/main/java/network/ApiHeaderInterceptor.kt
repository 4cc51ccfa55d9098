package network

import account.BrandManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CoreApplication
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import user.UserManager

/**
 * Consumes the routing headers that the API interfaces declare:
 * - `common_params: a,b,...` adds those common parameters (query for GET, body field for a JSON or
 *   form POST) unless the request already carries them; `painting` stands for the app's standard
 *   set userId, brandId, channelAppId;
 * - `gateway` and `Unsafe` mark requests for the API gateway, which is the host they are sent to,
 *   and are not passed on.
 * A request to an absolute address (an upload host, a CDN) goes where the app's host setting points
 * (AppConfig2.host).
 */
class ApiHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().let { it.newBuilder().url(AppConfig2.host(it.url.toString())).build() }
        val names = request.header(COMMON_PARAMS)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.flatMap { if (it == "painting") listOf("userId", "brandId", "channelAppId") else listOf(it) }
            ?.distinct().orEmpty()
        val builder = request.newBuilder().removeHeader(COMMON_PARAMS).removeHeader("gateway").removeHeader("Unsafe")
        // The gateway knows the signed-in user of every request, also where no userId parameter is declared.
        UserManager.getInstance().getUserId().takeIf { it > 0 }?.let { builder.header("userId", it.toString()) }
        return chain.proceed(withParams(builder, request, commonParams(names)).build())
    }

    private fun withParams(builder: Request.Builder, request: Request, params: Map<String, Any>): Request.Builder {
        if (params.isEmpty()) return builder
        val body = request.body
        val type = body?.contentType()
        when {
            request.method == "GET" || body == null || body.contentLength() == 0L -> {
                val url = request.url.newBuilder()
                params.forEach { (k, v) -> if (request.url.queryParameter(k) == null) url.addQueryParameter(k, v.toString()) }
                builder.url(url.build())
            }
            body is FormBody -> {
                val form = FormBody.Builder()
                val present = (0 until body.size).map { body.name(it) }.toSet()
                for (i in 0 until body.size) form.addEncoded(body.encodedName(i), body.encodedValue(i))
                params.forEach { (k, v) -> if (k !in present) form.add(k, v.toString()) }
                builder.method(request.method, form.build())
            }
            type?.subtype == "json" -> {
                val text = Buffer().also { body.writeTo(it) }.readUtf8()
                val json = runCatching { JsonParser.parseString(text.ifBlank { "{}" }) }.getOrNull()
                if (json is JsonObject) {
                    params.forEach { (k, v) ->
                        if (!json.has(k)) if (v is Number) json.addProperty(k, v) else json.addProperty(k, v.toString())
                    }
                    builder.method(request.method, json.toString().toRequestBody("application/json; charset=UTF-8".toMediaType()))
                }
            }
        }
        return builder
    }

    companion object {
        const val COMMON_PARAMS = "common_params"

        /** The values of the named common parameters. */
        @JvmStatic
        fun commonParams(names: Collection<String>): Map<String, Any> {
            val out = LinkedHashMap<String, Any>()
            for (name in names) when (name) {
                "userId" -> out[name] = UserManager.getInstance().getUserId()
                "brandId" -> out[name] = BrandManager.getInstance().brandId
                "channelAppId" -> out[name] = AppConfig2.appSource
                "version_info" -> out[name] = CoreApplication.getInstance().getVersionName()
            }
            return out
        }
    }
}

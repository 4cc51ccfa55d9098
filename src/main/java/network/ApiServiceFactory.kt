package network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.zenvetia.core.net.UrlConfig
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the app's API (the gateway host of UrlConfig.getApiBaseUrl()).
 * Services are cached per interface; setBaseUrl and rebuild drop the cache so that the next
 * create() uses the current host. The code reaches this one factory under several names
 * (RetrofitProvider, RetrofitClient, RetrofitManager, the *ApiHolder / *ServiceHolder holders).
 */
object ApiServiceFactory {

    /** The app's one OkHttp client: the API headers are applied by ApiHeaderInterceptor. */
    @JvmStatic
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(ApiHeaderInterceptor())
            .build()
    }

    /** Gson of the API: org.json values (JSONObject/JSONArray payloads) are read from their JSON text. */
    @JvmStatic
    val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, OrgJsonAdapter { JSONObject(it) }.nullSafe())
            .registerTypeAdapter(JSONArray::class.java, OrgJsonAdapter { JSONArray(it) }.nullSafe())
            .create()
    }

    private var baseUrl: String? = null
    private var cached: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    val instance: ApiServiceFactory get() = this
    val provider: ApiServiceFactory get() = this

    val retrofit: Retrofit
        @Synchronized get() = cached ?: Retrofit.Builder()
            .baseUrl(withSlash(baseUrl ?: UrlConfig.getApiBaseUrl()))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().also { cached = it }

    @Synchronized
    fun <T> create(service: Class<T>): T =
        service.cast(services.getOrPut(service) { retrofit.create(service) as Any })

    fun <T> getService(service: Class<T>): T = create(service)

    fun <T> getApiService(service: Class<T>): T = create(service)

    @Synchronized
    fun setBaseUrl(url: String) {
        baseUrl = url
        rebuild()
    }

    @Synchronized
    fun rebuild() {
        cached = null
        services.clear()
    }

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"

    private class OrgJsonAdapter<T>(private val parse: (String) -> T) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T) {
            out.jsonValue(value.toString())
        }

        override fun read(reader: JsonReader): T {
            val element: JsonElement = JsonParser.parseReader(reader)
            return parse(element.toString())
        }
    }
}

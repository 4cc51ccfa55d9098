// Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver, started in-process
// on a free 127.0.0.1 port. Each endpoint answers from an in-memory store (seeded from stubs/server/data/*.json)
// and from the request; requests change the store.
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request: its path, its parameters (query, form fields or JSON body fields) and headers. */
class Req(val method: String, val path: String, val params: JsonObject, val headers: Map<String, String>) {
    fun str(name: String): String? = params.get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
    fun int(name: String): Int? = str(name)?.toDoubleOrNull()?.toInt()
    /** The user the request is made for: the userId parameter, else the userId header. */
    val userId: Int? get() = int("userId") ?: headers.entries.firstOrNull { it.key.equals("userId", true) }?.value?.toIntOrNull()
}

/** An answer: JSON, or another content type. */
class Res(val status: Int, val body: String, val type: String = "application/json; charset=UTF-8", val bytes: ByteArray? = null) {
    companion object {
        /** The envelope of the app's newer API: {"code":200,"msg":"success","data":...}. */
        fun ok(data: JsonElement? = JsonNull.INSTANCE) = json(JsonObject().apply {
            addProperty("code", 200); addProperty("msg", "success"); add("data", data ?: JsonNull.INSTANCE)
        })
        fun fail(code: Int, msg: String) = json(JsonObject().apply { addProperty("code", code); addProperty("msg", msg) })
        /** The legacy envelope: {"rs":1,"rsdesp":"...","resultMessage":...}. */
        fun legacy(rs: Int, rsdesp: String, result: JsonElement? = JsonNull.INSTANCE) = json(JsonObject().apply {
            addProperty("rs", rs); addProperty("rsdesp", rsdesp); add("resultMessage", result ?: JsonNull.INSTANCE)
        })
        fun json(e: JsonElement) = Res(200, e.toString())
        fun html(text: String) = Res(200, text, "text/html; charset=UTF-8")

        /** A file of data/static, from the byte a Range header asks for. */
        fun file(f: java.io.File, range: String?): Res {
            if (!f.isFile) return Res(404, "")
            val all = f.readBytes()
            val type = when (f.extension.lowercase()) {
                "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "json" -> "application/json"
                "html" -> "text/html; charset=UTF-8"; "mp4" -> "video/mp4"; "mp3" -> "audio/mpeg"
                else -> "application/octet-stream"
            }
            val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: return Res(200, "", type, all)
            return if (from >= all.size) Res(416, "") else Res(206, "", type, all.copyOfRange(from, all.size))
        }
    }
}

object StubServer {
    private var server: HttpServer? = null
    private val routes = LinkedHashMap<String, (Req) -> Res>()
    val store = Store()
    /** Every request served, newest last: what the app asked for. */
    val requests: MutableList<Req> = java.util.Collections.synchronizedList(ArrayList())

    /** The base URL of the running server, starting it (once per JVM) if needed. */
    @Synchronized
    fun start(): String {
        val running = server
        if (running != null) return "http://127.0.0.1:${running.address.port}"
        Routes.all.forEach { it.register(this) }
        route("/static/*") { req -> Res.file(java.io.File(Store.dataDir(), req.path), req.headers["range"]) }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    /** Back to the seeded store, no requests recorded. */
    fun reset() {
        store.reset()
        requests.clear()
    }

    fun route(path: String, handler: (Req) -> Res) {
        routes[path.trim().trimStart('/')] = handler
    }

    private fun handle(ex: HttpExchange) {
        val res = run { try {
            val req = parse(ex)
            requests += req
            // One answer at a time: the store and the routes' date formats are not thread-safe.
            synchronized(store) {
                // An outage the store records for a path ("outages" of data/server.json: path -> requests still
                // refused) is answered 503 until it runs out.
                val outages = store.obj("server").getAsJsonObject("outages")
                val left = outages?.get(req.path)?.asInt ?: 0
                if (left > 0) {
                    outages!!.addProperty(req.path, left - 1)
                    return@run Res(503, """{"code":503,"msg":"service unavailable"}""")
                }
                val handler = routes[req.path] ?: routes.entries.firstOrNull { it.key.endsWith("*") && req.path.startsWith(it.key.dropLast(1)) }?.value
                handler?.invoke(req) ?: Res(404, """{"code":404,"msg":"no such endpoint: ${req.path}"}""")
            }
        } catch (e: Exception) {
            Res(500, """{"code":500,"msg":"${e.javaClass.simpleName}: ${e.message?.replace("\"", "'")}"}""")
        } }
        // Paths the store keeps for images and files (/static/...) reach the app as addresses on this server.
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"
        val bytes = res.bytes ?: res.body.replace("\"/static/", "\"http://$host/static/").toByteArray()
        ex.responseHeaders.add("Content-Type", res.type)
        ex.sendResponseHeaders(res.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parse(ex: HttpExchange): Req {
        val params = JsonObject()
        ex.requestURI.rawQuery?.let { form(it, params) }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            body.isBlank() -> Unit
            type.contains("json") -> when (val json = JsonParser.parseString(body)) {
                is JsonObject -> json.entrySet().forEach { params.add(it.key, it.value) }
                else -> params.add("body", json) // an array body (e.g. the cart's items)
            }
            type.contains("multipart") -> multipart(body, type, params)
            else -> form(body, params)
        }
        val headers = ex.requestHeaders.entries.associate { it.key to it.value.first() }
            .plus(ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() })
        return Req(ex.requestMethod, ex.requestURI.path.trimStart('/'), params, headers)
    }

    private fun form(text: String, into: JsonObject) {
        text.split('&').filter { it.isNotEmpty() }.forEach {
            val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into.addProperty(k, URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
        }
    }

    private fun multipart(body: String, type: String, into: JsonObject) {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        body.split(boundary).forEach { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1) ?: return@forEach
            if (part.contains("filename=")) return@forEach
            into.addProperty(name, part.substringAfter("\r\n\r\n").removeSuffix("\r\n"))
        }
    }
}

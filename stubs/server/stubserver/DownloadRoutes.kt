// Stand-in backend: the downloads area's endpoints: the pro replay token (livePro/token), the VOD file a
// token may download (/v1/api/vod/download/hls) and its play info (getplayinfo, for the LiteAV downloader),
// a live-class room's offline files (player-war/player/platformInit), the courseware token of a lesson's
// audio (player-war/player/mbToken), and the media files themselves with byte ranges
// (stubs/server/data/static/download/*, served under /static/download/).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File

object DownloadRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun data() = store.obj("downloads")
    private fun list(name: String): JsonArray = data().getAsJsonArray(name) ?: JsonArray().also { data().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun header(req: Req, name: String) = req.headers[name] ?: req.headers[name.lowercase()]
    private fun fileUrl(req: Req, name: String?) = name?.let { "http://${header(req, "Host")}/static/download/$it" }
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v?.toString()) }
    }

    override fun register(server: StubServer) {
        // A token for downloading one pro replay: body userId, roundId, videoSourcePro.
        server.route("/stApi/sartreApp/livePro/token") { req ->
            val replay = items("proReplays").firstOrNull {
                it.int("videoSourcePro") == req.int("videoSourcePro") && (req.int("roundId") in listOf(null, 0, it.int("roundId")))
            } ?: return@route Res.fail(404, "no replay for this lesson")
            val token = "jwt.${replay.int("videoSourcePro")}.${req.userId ?: 0}.${list("tokens").size() + 1}"
            list("tokens").add(obj("token" to token, "videoSourcePro" to replay.int("videoSourcePro"), "userId" to req.userId))
            Res.ok(obj("token" to token))
        }
        // The VOD file the Authorization token stands for, with a play signature for it.
        server.route("/v1/api/vod/download/hls") { req ->
            val token = items("tokens").firstOrNull { it.str("token") == header(req, "Authorization") }
                ?: return@route Res.json(obj("code" to 401, "msg" to "下载凭证无效"))
            val replay = items("proReplays").first { it.int("videoSourcePro") == token.int("videoSourcePro") }
            val psign = "psign.${replay.str("fileId")}.${list("signs").size() + 1}"
            list("signs").add(obj("fileId" to replay.str("fileId"), "psign" to psign))
            Res.json(JsonObject().apply {
                addProperty("code", 1); addProperty("msg", "success")
                add("data", obj("appId" to replay.int("appId"), "fileId" to replay.str("fileId"), "psign" to psign))
            })
        }
        // GET getplayinfo/v4/{appId}/{fileId}?psign=: where a signed VOD file is and how long it runs.
        server.route("/getplayinfo/v4/*") { req ->
            val parts = req.path.split('/')
            val replay = items("proReplays").firstOrNull { it.int("appId")?.toString() == parts.getOrNull(2) && it.str("fileId") == parts.getOrNull(3) }
                ?: return@route Res(404, """{"code":404,"message":"no such file"}""")
            if (items("signs").none { it.str("fileId") == replay.str("fileId") && it.str("psign") == req.str("psign") })
                return@route Res(403, """{"code":403,"message":"bad psign"}""")
            Res.json(JsonObject().apply {
                add("media", JsonObject().apply {
                    add("basicInfo", obj("name" to replay.str("fileId"), "duration" to replay.int("durationSec")))
                    add("streamingInfo", JsonObject().apply { add("plainOutput", obj("url" to fileUrl(req, replay.str("video")))) })
                })
            })
        }
        // A live-class room's offline files: video, audio and length in seconds.
        server.route("/player-war/player/platformInit") { req ->
            val room = items("rooms").firstOrNull { it.str("liveRoomId") == req.str("liveRoomId") }
                ?: return@route Res.fail(404, "no such room")
            Res.ok(obj("liveRoomId" to room.str("liveRoomId"), "videoUrl" to fileUrl(req, room.str("video")),
                "audioUrl" to fileUrl(req, room.str("audio")), "duration" to (room.int("durationSec") ?: 0)))
        }
        // The room of a lesson's audio (teachUnitId = the lesson), for a download.
        server.route("/player-war/player/mbToken") { req ->
            val room = items("rooms").firstOrNull { it.int("lessonId") == req.int("teachUnitId") && it.str("audio") != null }
                ?: return@route Res.legacy(0, "该课程没有音频")
            Res.json(obj("rs" to 1, "rsdesp" to "success", "liveRoomId" to room.str("liveRoomId"), "type" to req.str("type")))
        }
        Store.dataDir().resolve("static/download").listFiles()?.forEach { f ->
            server.route("/static/download/${f.name}") { req -> bytes(f, req) }
        }
    }

    /** The file (ASCII bytes) from the requested offset on ("Range: bytes=N-"). */
    private fun bytes(f: File, req: Req): Res {
        val text = f.readText(Charsets.US_ASCII)
        val from = header(req, "Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
            ?: return Res(200, text, "application/octet-stream")
        return if (from >= text.length) Res(416, "") else Res(206, text.substring(from), "application/octet-stream")
    }
}

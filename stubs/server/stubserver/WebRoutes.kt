// Stand-in backend: the H5 pages the app opens in its browser (about, protocol, recommend, zhouyi / almanac /
// bazi, course detail, the study punch card) as plain HTML made from the request: the page's title and text,
// the values the app put in the query, and for shareable pages the share card handed to the page's JSBridge.
// Also the share endpoints of ShareApi: the live room poster and an activity's share card (each share is
// recorded); the share switch is the rooms' (VideoRoutes). Data: data/web.json.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object WebRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun web() = store.obj("web")
    private fun list(name: String): JsonArray = web().getAsJsonArray(name) ?: JsonArray().also { web().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun nextId(name: String) = (items(name).maxOfOrNull { it.int("id") ?: 0 } ?: 0) + 1
    private fun host(req: Req) = "http://${req.headers["host"]}"
    private fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** The page [path]: its title and text, a table of the query values, and the share card when it has one. */
    private fun page(path: String, req: Req): Res {
        val p = web().getAsJsonObject("pages").getAsJsonObject(path)
        val title = esc(p.str("title"))
        val labels = web().getAsJsonObject("labels")
        val rows = req.params.entrySet().joinToString("") { (k, v) ->
            val value = if (v.isJsonPrimitive) v.asString else v.toString()
            "<tr><th>${esc(labels.str(k) ?: k)}</th><td>${esc(value)}</td></tr>"
        }
        val share = if (p.get("share")?.asBoolean == true) {
            val query = req.params.entrySet().joinToString("&") { (k, v) -> "$k=${java.net.URLEncoder.encode(if (v.isJsonPrimitive) v.asString else v.toString(), "UTF-8")}" }
            val card = JsonObject().apply {
                addProperty("title", p.str("title")); addProperty("content", p.str("text"))
                addProperty("pic", "${host(req)}/static/web_share.png")
                addProperty("webpageUrl", "${host(req)}/$path" + if (query.isEmpty()) "" else "?$query")
            }
            val arg = JsonPrimitive(card.toString()).toString().replace("</", "<\\/")
            "<script>if (window.JSBridge) { JSBridge.setShareInfo($arg); JSBridge.setPageConfig('{\"share\":1}'); }</script>"
        } else ""
        return Res.html("<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3>" +
            "<p>${esc(p.str("text"))}</p><table>$rows</table>$share</body></html>")
    }

    override fun register(server: StubServer) {
        web().getAsJsonObject("pages").keySet().forEach { path -> server.route(path) { req -> page(path, req) } }

        // A live room's share poster, made for the user who asks: the poster and its QR code.
        server.route("/joint/app/course/share/poster") { req ->
            val poster = JsonObject().apply {
                addProperty("id", nextId("posters")); addProperty("userId", req.userId)
                addProperty("liveId", req.int("liveId")); addProperty("roundId", req.int("roundId")); addProperty("skuId", req.int("skuId"))
            }
            list("posters").add(poster)
            Res.ok(JsonObject().apply {
                addProperty("posterUrl", "${host(req)}/static/web_poster.png?posterId=${poster.int("id")}")
                addProperty("qrCode", "${host(req)}/static/web_qrcode.png?posterId=${poster.int("id")}")
            })
        }

        // The share card of a check-in activity; the share is recorded and its link carries the record.
        server.route("/joint/app/activity/share/getShareInfo") { req ->
            val param = req.params.getAsJsonObject("param") ?: JsonObject()
            val activityId = param.int("activityId") ?: req.int("id")
            val activity = items("shareActivities").firstOrNull { it.int("id") == activityId }
                ?: return@route Res.fail(404, "no such activity")
            val share = JsonObject().apply {
                addProperty("id", nextId("shares")); addProperty("activityId", activityId)
                addProperty("shareUserId", param.str("shareUserId")); addProperty("sourceCode", param.str("sourceCode"))
            }
            list("shares").add(share)
            Res.ok(JsonObject().apply {
                addProperty("pic", "${host(req)}/static/${activity.str("pic")}")
                addProperty("title", activity.str("title")); addProperty("subTitle", activity.str("subTitle"))
                addProperty("h5Url", "${host(req)}/appStudyPunchCard?activityId=$activityId&shareUserId=${share.str("shareUserId").orEmpty()}&shareId=${share.int("id")}")
            })
        }
    }
}

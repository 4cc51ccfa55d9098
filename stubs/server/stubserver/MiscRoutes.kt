// Stand-in backend: a course sold by item number (the course detail page), read from the course video
// rooms' goods (data/video.json) with this user's order of it from the mall's order list.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object MiscRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun host(req: Req) = "http://" + (req.headers["Host"] ?: req.headers["host"])
    private fun url(req: Req, path: String?) = path?.let { if (it.startsWith("/")) host(req) + it else it }
    private fun urls(req: Req, paths: List<String?>) = JsonArray().apply { paths.mapNotNull { url(req, it) }.forEach { add(it) } }

    override fun register(server: StubServer) {
        server.route("/joint/app/api/productItem/detail") { req ->
            val goods = store.obj("video").getAsJsonArray("goods")?.map { it.asJsonObject }.orEmpty()
            val g = goods.firstOrNull { it.str("itemNo") == req.str("itemNo") } ?: return@route Res.fail(404, "商品不存在")
            val order = store.obj("mall").getAsJsonArray("orders")?.map { it.asJsonObject }?.lastOrNull {
                it.get("userId")?.asInt == (req.userId ?: 0) && it.str("itemNo") == g.str("itemNo") && it.str("orderStatus") != "CANCELED"
            }
            val detailPics = g.getAsJsonArray("detailPics")?.map { it.asString } ?: listOf(g.str("itemPic"))
            Res.ok(JsonObject().apply {
                addProperty("itemNo", g.str("itemNo"))
                addProperty("itemName", g.str("itemName"))
                add("price", g.get("price"))
                addProperty("introduce", g.str("detail"))
                add("mainPicUrlList", urls(req, listOf(g.str("itemPic"))))
                add("mobilePicUrlList", urls(req, detailPics))
                order?.let { addProperty("orderStatus", it.str("orderStatus")); addProperty("orderNumber", it.str("orderNo")) }
            })
        }
    }
}

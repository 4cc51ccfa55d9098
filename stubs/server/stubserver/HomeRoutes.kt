// Stand-in backend: the home area's endpoints (agreements to sign, the order agreements list, unpaid course
// orders, VIP benefit gifts, today's next live lesson, the version check and its click count,
// push devices, the legacy auth extension). The ads and the user's interests are BbsRoutes'.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HomeRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun home() = store.obj("home")
    private fun list(name: String): JsonArray = home().getAsJsonArray(name) ?: JsonArray().also { home().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun user(req: Req) = req.userId ?: 0
    private fun JsonObject.has(name: String, id: Int) = getAsJsonArray(name)?.any { it.asInt == id } == true

    /** The legacy envelope with the fields at the top, as the hand-built calls read them. */
    private fun legacy(fields: JsonObject.() -> Unit) = Res.json(JsonObject().apply {
        addProperty("rs", 1); addProperty("rsdesp", "成功"); fields()
    })

    /** A picture path of the store as a URL under this server. */
    private fun url(req: Req, path: String?) = if (path != null && path.startsWith("/")) "http://${req.headers["host"]}$path" else path

    /** The agreements [req]'s user must sign and has not signed. */
    private fun unsigned(req: Req) = items("agreements").filter { a ->
        a.has("userIds", user(req)) && items("signedAgreements").none { it.int("userId") == user(req) && it.int("agreementId") == a.int("id") }
    }

    private fun learn(name: String) = store.obj("learn").getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    override fun register(server: StubServer) {
        server.route("/mobile_uc/my_protocol/queryNeedSignedAgreementByUserId.action") { req ->
            val list = unsigned(req)
            legacy {
                addProperty("needSignedAgreement", if (list.isEmpty()) 0 else 1)
                add("agreementList", arr(list.map { a -> a.deepCopy().apply { remove("userIds"); addProperty("url", url(req, a.str("url"))) } }))
            }
        }
        server.route("/mobile_uc/my_protocol/signAgreement.action") { req ->
            val ids = req.str("agreementIds").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            val open = unsigned(req).mapNotNull { it.int("id") }
            if (open.any { it !in ids }) return@route Res.json(JsonObject().apply { addProperty("rs", 0); addProperty("rsdesp", "请阅读并同意全部协议") })
            ids.filter { it in open }.forEach { id ->
                list("signedAgreements").add(JsonObject().apply { addProperty("userId", user(req)); addProperty("agreementId", id) })
            }
            legacy { addProperty("signed", ids.size) }
        }
        server.route("/joint/app/protocol/list") { req ->
            val p = home().getAsJsonObject("protocol") ?: JsonObject()
            Res.ok(JsonObject().apply {
                addProperty("protocolUrl", url(req, p.str("protocolUrl"))); addProperty("phone", p.str("phone"))
                add("orderList", arr(items("protocolOrders").filter { it.int("userId") == user(req) }))
            })
        }
        // The user's newest unpaid course order (the orders of the course centre), null when none.
        server.route("/joint/app/api/productOrder/unpaidList") { req ->
            val unpaid = learn("orders").filter { it.int("userId") == user(req) && it.str("orderStatus") == "UNPAID" }
            val o = unpaid.lastOrNull() ?: return@route Res.ok(JsonNull.INSTANCE)
            val c = learn("courseCenter").firstOrNull { it.str("courseId") == o.str("courseId") }
            Res.ok(JsonObject().apply {
                addProperty("orderNo", o.str("orderNumber")); addProperty("productName", c?.str("itemName"))
                addProperty("coverPic", url(req, c?.str("coverPic"))); addProperty("payPrice", c?.get("payPrice")?.asDouble)
                addProperty("unpaidCount", unpaid.size)
            })
        }
        server.route("/joint/member/benefits/query") { req ->
            Res.ok(arr(items("vipBenefits").filter { it.int("userId") == user(req) }.map { b -> b.deepCopy().apply { remove("userId") } }))
        }
        // The next live lesson of today that has not started yet.
        server.route("/stApi/sartreApp/study/today/live") { _ ->
            val now = System.currentTimeMillis()
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            fun start(o: JsonObject) = now / 60000 * 60000 + (o.int("startOffsetMin") ?: 0) * 60000L
            val next = learn("lessons").filter { it.int("courseType") == 1 && start(it) > now && day.format(Date(start(it))) == day.format(Date(now)) }
                .minByOrNull { start(it) } ?: return@route Res.ok(JsonNull.INSTANCE)
            Res.ok(JsonObject().apply {
                addProperty("liveId", next.int("liveId")); addProperty("liveType", next.int("liveType")); addProperty("roundId", next.int("roundId"))
                addProperty("brandId", next.int("brandId")); addProperty("cardType", 1); addProperty("courseName", next.str("courseName"))
                addProperty("teacherName", next.str("lecturerName")); addProperty("startTimeStamp", start(next)); addProperty("systemTime", now)
                addProperty("courseStartDate", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(start(next))))
            })
        }
        // The newest version of the app: updateType 3 when the asking version is as new.
        server.route("/joint/app/api/appVersion/check") { req ->
            val v = items("versions").filter { it.str("appCode") == req.str("appCode") }.maxByOrNull { it.int("versionCode") ?: 0 }
                ?: return@route Res.ok(JsonObject().apply { addProperty("updateType", 3) })
            val newer = (v.int("versionCode") ?: 0) > (req.int("versionCode") ?: 0)
            Res.ok(v.deepCopy().apply {
                addProperty("updateType", if (!newer) 3 else if (v.get("force")?.asBoolean == true) 2 else 1)
                addProperty("downloadUrl", url(req, v.str("downloadUrl")))
            })
        }
        server.route("/joint/app/api/appVersion/clickAdd") { req ->
            val v = items("versions").firstOrNull { it.int("id") == req.int("id") } ?: return@route Res.fail(404, "no such version")
            v.addProperty("clicks", (v.int("clicks") ?: 0) + 1)
            Res.ok(JsonPrimitive(true))
        }
        // The legacy auth extension of the splash screen: the stored user whose id and token match gets 30 more days.
        server.route("/mobile_um/userManage/extendUserAuth.action") { req ->
            val u = store.obj("login").getAsJsonArray("users")?.map { it.asJsonObject }
                ?.firstOrNull { it.int("userId") == req.int("userId") && it.str("userToken") != null && it.str("userToken") == req.str("userAuth") }
                ?: return@route Res.legacy(0, "登录已失效")
            u.addProperty("authExpiresAt", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
            Res.legacy(1, "成功", JsonPrimitive(u.get("authExpiresAt").asLong))
        }
        server.route("/push/device/saveOrUpdate") { req ->
            val regId = req.str("regId") ?: return@route Res.fail(400, "regId missing")
            list("devices").removeAll { it.asJsonObject.str("regId") == regId }
            list("devices").add(req.params.deepCopy().apply { addProperty("online", true) })
            Res.ok(JsonPrimitive(true))
        }
        server.route("/push/device/offLine") { req ->
            val d = items("devices").filter { it.str("regId") == req.str("regId") }
            d.forEach { it.addProperty("online", false) }
            Res.ok(JsonPrimitive(d.isNotEmpty()))
        }
    }
}

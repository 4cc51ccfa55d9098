// Stand-in backend: check-in activities (the list, also the home check-in banner; an activity's page; signing
// up free, with gold coins or after paying), the user's gold coins, activity orders (created unpaid and left
// so: only test code may set an order's orderStatus to "PAID") and joining an activity's chat group.
// The list, page and group requests name no user: they are answered for the user of the app's latest request
// that named one.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.time.LocalDate
import java.util.UUID

object ActRoutes : RouteGroup {
    private fun act() = StubServer.store.obj("act")
    private fun list(name: String): JsonArray = act().getAsJsonArray(name) ?: JsonArray().also { act().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun uid(req: Req): Int = req.userId
        ?: synchronized(StubServer.requests) { StubServer.requests.lastOrNull { it.userId != null }?.userId } ?: 0

    private fun activity(id: Int?) = items("activities").firstOrNull { it.int("id") == id }
    private fun signs(activityId: Int?) = items("signs").filter { it.int("activityId") == activityId }
    private fun signed(activityId: Int?, userId: Int) = signs(activityId).any { it.int("userId") == userId }

    private fun gold(userId: Int): Int =
        act().getAsJsonObject("gold")?.get(userId.toString())?.asInt ?: act().int("startGold") ?: 0

    private fun addGold(userId: Int, amount: Int) {
        act().getAsJsonObject("gold").addProperty(userId.toString(), gold(userId) + amount)
        list("goldRecords").add(JsonObject().apply {
            addProperty("userId", userId); addProperty("amount", amount); addProperty("day", LocalDate.now().toString())
        })
    }

    private fun paid(userId: Int, productSkuId: Int?) = productSkuId != null && items("orders").any {
        it.int("userId") == userId && it.int("productId") == productSkuId && it.str("orderStatus") == "PAID"
    }

    /** A list row (also read as the home banner's item) for [userId]. */
    private fun row(a: JsonObject, userId: Int) = JsonObject().apply {
        val id = a.int("id")
        val signs = signs(id)
        addProperty("activityId", id)
        listOf("activityTitle", "picUrl", "startTime", "endTime", "imGroupId", "imGroupName").forEach { add(it, a.get(it)) }
        listOf("prizeAmount", "sellType", "goldNum", "payPrice", "productSkuId").forEach { add(it, a.get(it)) }
        add("payPrize", a.get("payPrice"))
        addProperty("signNum", signs.size)
        addProperty("userAvatar", signs.takeLast(3).reversed().mapNotNull { it.str("avatar") }.joinToString(","))
        addProperty("status", if (signed(id, userId)) 1 else 0)
    }

    private fun sha1(text: String) = MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    override fun register(server: StubServer) {
        server.route("small/siteApi/checkIn/activityList") { req ->
            val u = uid(req)
            val rows = items("activities").filter { it.int("skipType") == 4 }.map { row(it, u) }
            Res.ok(JsonArray().apply { rows.take(req.int("size")?.takeIf { it > 0 } ?: rows.size).forEach { add(it) } })
        }

        server.route("small/siteApi/activity/detail") { req ->
            val a = activity(req.int("id")) ?: return@route Res.fail(404, "活动不存在")
            Res.ok(a.deepCopy().apply {
                listOf("activityTitle", "picUrl", "imGroupId", "imGroupName").forEach { remove(it) }
                addProperty("title", a.str("activityTitle"))
                addProperty("signStatus", if (signed(a.int("id"), uid(req))) 1 else 0)
            })
        }

        // Free activities sign at once; gold ones spend the gold; money ones need a paid order of their product.
        server.route("small/siteApi/activity/sign") { req ->
            val u = uid(req)
            val a = activity(req.int("activityId")) ?: return@route Res.fail(404, "活动不存在")
            val id = a.int("id")
            if (signed(id, u)) return@route Res.fail(400, "已报名")
            when (a.int("sellType") ?: 0) {
                1 -> {
                    val need = a.int("goldNum") ?: 0
                    if (gold(u) < need) return@route Res.fail(400, "金币不足")
                    addGold(u, -need)
                }
                2 -> if (!paid(u, a.int("productSkuId"))) return@route Res.fail(400, "未支付")
            }
            list("signs").add(JsonObject().apply {
                addProperty("activityId", id); addProperty("userId", u); addProperty("avatar", "/static/avatar.png")
            })
            Res.ok(JsonPrimitive(true))
        }

        server.route("small/siteApi/gold/userGold") { req ->
            val u = uid(req)
            val today = items("goldRecords").filter { it.int("userId") == u && it.str("day") == LocalDate.now().toString() }
            Res.ok(JsonObject().apply {
                addProperty("goldNum", gold(u))
                addProperty("todayGetNum", today.sumOf { maxOf(it.int("amount") ?: 0, 0) })
                addProperty("todayDrawNum", today.sumOf { maxOf(-(it.int("amount") ?: 0), 0) })
            })
        }

        // An order for one activity product, left unpaid; answered with the WeChat pay parameters.
        server.route("small/api/order/createOrder") { req ->
            val u = uid(req)
            val item = req.params.getAsJsonArray("productReqVoList")?.firstOrNull()?.asJsonObject
                ?: return@route Res.fail(400, "productReqVoList missing")
            val productId = item.int("productId")
            val a = items("activities").firstOrNull { productId != null && it.int("productSkuId") == productId }
                ?: return@route Res.fail(404, "商品不存在")
            val orderNo = "ACT%06d".format(list("orders").size() + 1)
            list("orders").add(JsonObject().apply {
                addProperty("orderNo", orderNo); addProperty("userId", u); addProperty("productId", productId)
                addProperty("productNum", item.int("productNum") ?: 1); add("payPrice", a.get("payPrice"))
                addProperty("orderStatus", "UNPAID")
            })
            // The prepay id and the sign are SHA-1 hex strings made here from the order number,
            // the nonce and the time stamp. No WeChat Pay order request issues them.
            val prepayId = "wx" + sha1(orderNo).take(28)
            val nonce = UUID.randomUUID().toString().replace("-", "")
            val stamp = (System.currentTimeMillis() / 1000).toString()
            Res.ok(JsonObject().apply {
                addProperty("appId", "wx0000000000000000"); addProperty("partnerId", "1900000001")
                addProperty("prepayId", prepayId); addProperty("packageValue", "Sign=WXPay")
                addProperty("nonceStr", nonce); addProperty("timeStamp", stamp); addProperty("signType", "SHA1")
                addProperty("sign", sha1("$prepayId&$nonce&$stamp")); addProperty("orderNo", orderNo)
            })
        }

        server.route("live/api/imGroupUser/joinGroup") { req ->
            val u = uid(req)
            val group = req.str("bfGroupId")
            val a = items("activities").firstOrNull { group != null && it.str("bfGroupId") == group } ?: return@route Res.fail(404, "群不存在")
            if (items("members").none { it.str("bfGroupId") == group && it.int("userId") == u }) {
                list("members").add(JsonObject().apply { addProperty("bfGroupId", group); addProperty("userId", u) })
            }
            Res.ok(JsonPrimitive(a.str("imGroupId")))
        }
    }
}

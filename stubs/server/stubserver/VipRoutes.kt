// Stand-in backend: the VIP purchase area's endpoints (VIP types on sale, the app's base data with the member
// agreement's address and the agreement page, one type's products and the user's membership, its coupons and
// claiming them, VIP orders and their payment state). Memberships are the mine area's "vips" records
// ({userId, vipType, expireOffsetDays}, the expiry relative to now). Orders are created unpaid and stay so: no
// request pays them (only test code may set an order's orderStatus to "PAID"); a paid order, when its result is
// queried, adds its product's days to the user's membership once.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object VipRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun vip() = store.obj("vip")
    private fun list(doc: JsonObject, name: String): JsonArray = doc.getAsJsonArray(name) ?: JsonArray().also { doc.add(name, it) }
    private fun items(doc: JsonObject, name: String) = list(doc, name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonObject>) = JsonArray().apply { values.forEach { add(it) } }

    private val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA)

    private fun sku(memberType: Int?) = items(vip(), "skus").firstOrNull { it.int("memberType") == memberType }
    private fun product(productSkuId: Int?) = items(vip(), "skus").flatMap { s ->
        items(s, "products").map { p -> p.deepCopy().apply { addProperty("memberType", s.int("memberType")) } }
    }.firstOrNull { it.int("productSkuId") == productSkuId }

    /** The user's membership record of a VIP type, when it has not expired. */
    private fun membership(userId: Int?, memberType: Int?) = items(store.obj("mine"), "vips")
        .firstOrNull { it.int("userId") == userId && it.int("vipType") == memberType && (it.int("expireOffsetDays") ?: 0) > 0 }

    private fun claimed(userId: Int?, couponId: Int?) =
        items(vip(), "claims").any { it.int("userId") == userId && it.int("couponId") == couponId }

    private fun coupons(memberType: Int?, userId: Int?) = sku(memberType)?.let { items(it, "coupons") }.orEmpty().map { c ->
        c.deepCopy().apply { addProperty("hasStatus", claimed(userId, c.int("couponId"))) }
    }

    private fun sha1(text: String) = MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    override fun register(server: StubServer) {
        server.route("joint/member/vip/skuList") {
            Res.ok(arr(items(vip(), "skus").map { s ->
                JsonObject().apply { addProperty("memberType", s.int("memberType")); addProperty("memberName", s.str("memberName")) }
            }))
        }

        // The app's base data sets; APP_BASE_DATA also carries the member agreement page of this server.
        server.route("stApi/sartreApp/config/getBase") { req ->
            val key = req.str("keyName") ?: return@route Res.fail(400, "keyName missing")
            val data = vip().getAsJsonObject("baseData")?.getAsJsonObject(key)?.deepCopy() ?: return@route Res.fail(404, "no base data $key")
            if (key == "APP_BASE_DATA") data.addProperty("memberAgreementUrl", "http://${req.headers["host"]}/app/html/memberAgreement.html")
            Res.ok(data)
        }

        server.route("app/html/memberAgreement.html") {
            val a = vip().getAsJsonObject("agreement")
            val body = a.getAsJsonArray("paragraphs").joinToString("") { "<p>${it.asString}</p>" }
            Res.html("<html><head><meta charset=\"utf-8\"><title>${a.str("title")}</title></head><body><h3>${a.str("title")}</h3>$body</body></html>")
        }

        server.route("joint/member/vip/info") { req ->
            val type = req.int("memberType")
            val s = sku(type) ?: return@route Res.fail(404, "no such VIP type")
            val m = membership(req.userId, type)
            Res.ok(JsonObject().apply {
                addProperty("memberType", type); addProperty("memberName", s.str("memberName"))
                addProperty("expireDate", m?.let { time.format(Date(System.currentTimeMillis() + (it.int("expireOffsetDays") ?: 0) * 86400000L)) } ?: "")
                add("vipList", arr(items(s, "products").map { p -> p.deepCopy().apply { remove("days") } }))
                add("vipService", list(s, "services").deepCopy())
            })
        }

        server.route("joint/member/vip/coupons") { req ->
            val type = req.int("memberType")
            if (sku(type) == null) return@route Res.fail(404, "no such VIP type")
            val all = coupons(type, req.userId)
            Res.ok(JsonObject().apply {
                addProperty("totalCouponAmount", all.sumOf { it.get("couponAmount").asDouble })
                add("couponList", arr(all))
            })
        }

        // Members claim their type's coupons; the answer is how many were newly claimed.
        server.route("joint/member/vip/coupons/receive") { req ->
            val user = req.userId?.takeIf { it > 0 } ?: return@route Res.fail(401, "请先登录")
            val type = req.int("memberType")
            if (sku(type) == null) return@route Res.fail(404, "no such VIP type")
            if (membership(user, type) == null) return@route Res.fail(403, "开通会员后才能领取")
            val ids = (req.params.get("couponIds") as? JsonArray)?.map { it.asInt }.orEmpty()
            val fresh = coupons(type, user).filter { it.int("couponId") in ids && it.get("hasStatus").asBoolean == false }
            fresh.forEach { c -> list(vip(), "claims").add(JsonObject().apply { addProperty("userId", user); addProperty("couponId", c.int("couponId")) }) }
            Res.ok(JsonPrimitive(fresh.size))
        }

        // An unpaid order for one VIP product, answered with the WeChat prepay fields the app pays with.
        server.route("joint/member/vip/order/create") { req ->
            val user = req.userId?.takeIf { it > 0 } ?: return@route Res.fail(401, "请先登录")
            val wanted = (req.params.get("productReqVoList") as? JsonArray)?.firstOrNull()?.asJsonObject
            val p = product(wanted?.int("productId")) ?: return@route Res.fail(404, "no such VIP product")
            val now = System.currentTimeMillis()
            val orderNo = "VIP$now${list(vip(), "orders").size() + 1}"
            list(vip(), "orders").add(JsonObject().apply {
                addProperty("orderNo", orderNo); addProperty("userId", user)
                addProperty("productSkuId", p.int("productSkuId")); addProperty("memberType", p.int("memberType"))
                addProperty("amount", p.get("salePrice").asDouble); addProperty("orderStatus", "UNPAID")
                addProperty("createTime", time.format(Date(now)))
            })
            // The prepay id is made here from a SHA-1 of the order number. WeChat Pay issues
            // prepay ids from its own order API, so WeChat would not know this one.
            val prepayId = "wx" + sha1(orderNo).take(28)
            val nonce = UUID.randomUUID().toString().replace("-", "")
            val stamp = (now / 1000).toString()
            Res.ok(JsonObject().apply {
                // The app id and merchant (partner) id are fixed values of this stub, not ones
                // registered with WeChat Pay.
                addProperty("appId", "wx0000000000000000"); addProperty("partnerId", "1900000001")
                addProperty("prepayId", prepayId); addProperty("packageValue", "Sign=WXPay")
                addProperty("nonceStr", nonce); addProperty("timeStamp", stamp); addProperty("signType", "SHA1")
                // The sign is a plain SHA-1 of the prepay id, nonce and timestamp, with no
                // merchant key. WeChat Pay's own signatures are MD5 or HMAC-SHA256 over the fields
                // with the key, or RSA, so WeChat would reject a payment started with these
                // fields; the only change this request makes is the stored unpaid order.
                addProperty("sign", sha1("$prepayId&$nonce&$stamp")); addProperty("orderNo", orderNo)
            })
        }

        server.route("joint/member/vip/order/payResult") { req ->
            val o = items(vip(), "orders").firstOrNull { it.str("orderNo") == req.str("orderNo") && it.int("userId") == req.userId }
                ?: return@route Res.fail(404, "no such order")
            val paid = o.str("orderStatus") == "PAID"
            if (paid && o.get("applied")?.asBoolean != true) {
                val days = product(o.int("productSkuId"))?.int("days") ?: 0
                val m = membership(o.int("userId"), o.int("memberType"))
                if (m != null) m.addProperty("expireOffsetDays", (m.int("expireOffsetDays") ?: 0) + days)
                else list(store.obj("mine"), "vips").add(JsonObject().apply {
                    addProperty("userId", o.int("userId")); addProperty("vipType", o.int("memberType")); addProperty("expireOffsetDays", days)
                })
                o.addProperty("applied", true)
            }
            Res.ok(JsonPrimitive(paid))
        }
    }
}

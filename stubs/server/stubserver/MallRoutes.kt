// Stand-in backend: the mall area's endpoints (products, specs and stock, coupons, the cart, shipping
// addresses, mall and course orders, the cashier and instalments). Orders are created unpaid and stay
// so: no endpoint here ever marks one paid (only test code may, by editing the store). Seed times are
// kept relative to now ("createOffsetMin").
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MallRoutes : RouteGroup {
    private const val MALL = "miniMall/order_api"
    private val store get() = StubServer.store
    private fun mall() = store.obj("mall")
    private fun list(name: String): JsonArray = mall().getAsJsonArray(name) ?: JsonArray().also { mall().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.dbl(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asDouble }.getOrNull() }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun nextId(name: String, field: String = "id") = (items(name).maxOfOrNull { it.int(field) ?: 0 } ?: 0) + 1
    private fun money(v: Double) = Math.round(v * 100) / 100.0
    private val full = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA)
    private fun now() = System.currentTimeMillis()

    /** The user a request is for: the userId parameter or header, else the one of a body item. */
    private fun uid(req: Req): Int = req.userId ?: req.headers["userid"]?.toIntOrNull() ?: (req.params.get("body") as? JsonArray)?.firstOrNull()?.asJsonObject?.int("userId") ?: 0
    /** Seeded rows without a userId belong to every user. */
    private fun mine(o: JsonObject, req: Req) = o.int("userId").let { it == null || it == uid(req) }

    // ---- products ----
    private fun product(spu: Int?) = items("products").firstOrNull { it.int("productSpuId") == spu }
    private fun skuOf(sku: Int?): Pair<JsonObject, JsonObject>? = items("products").firstNotNullOfOrNull { p ->
        p.getAsJsonArray("skus").map { it.asJsonObject }.firstOrNull { it.int("productSkuId") == sku }?.let { p to it }
    }
    private fun skus(p: JsonObject) = p.getAsJsonArray("skus").map { it.asJsonObject }
    private fun stock(p: JsonObject) = skus(p).sumOf { it.int("skuStock") ?: 0 }

    private fun specs(p: JsonObject) = JsonObject().apply {
        val prices = skus(p).map { it.dbl("salePrice") ?: 0.0 }
        addProperty("productSpuId", p.int("productSpuId")); addProperty("thumbnail", p.str("thumbnail"))
        addProperty("minSalePrice", prices.minOrNull()); addProperty("maxSalePrice", prices.maxOrNull())
        addProperty("marketPrice", p.dbl("marketPrice")); addProperty("totalStock", stock(p)); addProperty("creditDeductionAmount", 0.0)
        add("skuList", arr(skus(p).map { s ->
            s.deepCopy().apply { addProperty("thumbnail", s.str("thumbnail") ?: p.str("thumbnail")); addProperty("creditDeductionAmount", 0.0) }
        }))
    }

    private fun homeProduct(p: JsonObject) = JsonObject().apply {
        val first = skus(p).first()
        addProperty("productId", first.int("productSkuId")); addProperty("skuId", first.int("productSkuId"))
        addProperty("productSpuId", p.int("productSpuId")); addProperty("title", p.str("productTitle"))
        addProperty("subTitle", p.str("productSubTitle")); addProperty("thumbnail", p.str("thumbnail"))
        addProperty("salePrice", skus(p).minOf { it.dbl("salePrice") ?: 0.0 }); addProperty("marketPrice", p.dbl("marketPrice"))
        addProperty("skuCount", skus(p).size); addProperty("stock", stock(p)); addProperty("pushLimitedType", 0)
    }

    // ---- coupons ----
    private fun coupon(id: Int?) = items("coupons").firstOrNull { it.int("couponId") == id }
    private fun userCoupons(req: Req) = items("userCoupons").filter { it.int("userId") == uid(req) }

    private fun couponView(c: JsonObject, req: Req) = c.deepCopy().apply {
        val owned = userCoupons(req).firstOrNull { it.int("couponId") == c.int("couponId") }
        val start = owned?.get("receivedAt")?.asLong ?: now()
        addProperty("validStartTime", iso.format(Date(start)))
        addProperty("validEndTime", iso.format(Date(start + (c.int("validDays") ?: 0) * 86_400_000L)))
        addProperty("couponStatus", if (owned == null) 0 else 1)
    }

    // ---- cart ----
    private fun cartLine(line: JsonObject): JsonObject? {
        val (p, s) = skuOf(line.int("productId")) ?: return null
        return JsonObject().apply {
            addProperty("id", line.int("id")); addProperty("productId", s.int("productSkuId")); addProperty("productSpuId", p.int("productSpuId"))
            addProperty("productNum", line.int("productNum")); addProperty("status", line.str("status"))
            addProperty("stockNum", s.int("skuStock")); addProperty("publicStatus", p.int("publicStatus"))
            addProperty("productTitle", p.str("productTitle")); addProperty("skuName", s.str("skuName"))
            addProperty("thumbnail", s.str("thumbnail") ?: p.str("thumbnail")); addProperty("salePrice", s.dbl("salePrice"))
        }
    }

    private fun cart(req: Req) = items("cart").filter { it.int("userId") == uid(req) }

    // ---- addresses ----
    private fun addresses(req: Req) = items("addresses").filter { it.int("userId") == uid(req) }

    // ---- orders ----
    private fun order(no: String?) = items("orders").firstOrNull { it.str("orderNo") == no } ?: learnOrders().firstOrNull { it.str("orderNo") == no }

    /** The course-centre orders (the learn area's), given the fields the order pages and the cashier read. */
    private fun learnOrders(): List<JsonObject> {
        val learn = store.obj("learn")
        val courses = learn.getAsJsonArray("courseCenter")?.map { it.asJsonObject }.orEmpty()
        return learn.getAsJsonArray("orders")?.map { it.asJsonObject }.orEmpty().onEach { o ->
            if (o.has("orderNo")) return@onEach
            val c = courses.firstOrNull { it.str("courseId") == o.str("courseId") }
            o.addProperty("orderNo", o.str("orderNumber")); o.addProperty("kind", "COURSE"); o.addProperty("createdAt", now())
            o.addProperty("orderId", 10000 + (o.str("orderNumber")?.hashCode() ?: 0) % 10000); o.addProperty("orderType", 1)
            o.addProperty("orderSource", "NORMAL_ORDER"); o.addProperty("orderTypeLabel", "NORMAL")
            o.addProperty("itemName", c?.str("itemName")); o.addProperty("pictureUrl", c?.str("itemPic"))
            o.addProperty("totalAmount", c?.dbl("payPrice") ?: 0.0); o.addProperty("paidAmount", c?.dbl("payPrice") ?: 0.0); o.addProperty("couponAmount", 0.0)
        }
    }
    private fun created(o: JsonObject) = o.get("createdAt")?.asLong ?: (now() + (o.int("createOffsetMin") ?: 0) * 60_000L)
    private fun expire(o: JsonObject) = created(o) + (o.int("expireMin") ?: 30) * 60_000L

    /** An unpaid order past its time is cancelled when next read. */
    private fun fresh(o: JsonObject): JsonObject {
        if (o.str("orderStatus") == "UNPAID" && now() > expire(o)) o.addProperty("orderStatus", "CANCELED")
        return o
    }

    private fun newOrderNo(prefix: String) = prefix + (100000 + items("orders").size + 1) + (now() % 1000)

    /** Prices goods [{productId, productNum}] for the user: amounts, freight, the best coupon, the address. */
    private fun settle(req: Req): JsonObject {
        val lines = (req.params.get("products") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
        val goods = lines.map { l ->
            val (p, s) = skuOf(l.int("productId")) ?: throw IllegalArgumentException("商品不存在")
            if (p.int("publicStatus") != 1) throw IllegalArgumentException("${p.str("productTitle")}已下架")
            val num = l.int("productNum") ?: 1
            if ((s.int("skuStock") ?: 0) < num) throw IllegalArgumentException("${p.str("productTitle")}库存不足")
            JsonObject().apply {
                addProperty("productId", s.int("productSkuId")); addProperty("productSpuId", p.int("productSpuId"))
                addProperty("productNum", num); addProperty("productTitle", p.str("productTitle")); addProperty("skuName", s.str("skuName"))
                addProperty("thumbnail", p.str("thumbnail")); addProperty("salePrice", s.dbl("salePrice"))
            }
        }
        if (goods.isEmpty()) throw IllegalArgumentException("请选择商品")
        val total = money(goods.sumOf { (it.dbl("salePrice") ?: 0.0) * (it.int("productNum") ?: 1) })
        val express = if (total >= 99) 0.0 else 10.0
        val spus = goods.mapNotNull { it.int("productSpuId") }.toSet()
        val wanted = req.int("couponId")
        val best = userCoupons(req).filter { it.str("status") == "UNUSED" }.mapNotNull { coupon(it.int("couponId")) }
            .filter { c -> (c.dbl("threshold") ?: 0.0) <= total && c.getAsJsonArray("productSpuIds").any { it.asInt in spus } }
            .let { usable -> usable.firstOrNull { it.int("couponId") == wanted } ?: usable.maxByOrNull { it.dbl("couponAmount") ?: 0.0 } }
        val offer = best?.dbl("couponAmount") ?: 0.0
        val address = addresses(req).let { all ->
            all.firstOrNull { it.int("id") == req.int("addressId") } ?: all.firstOrNull { it.int("isDefault") == 1 } ?: all.firstOrNull()
        }
        return JsonObject().apply {
            add("productList", arr(goods)); addProperty("totalAmount", total); addProperty("expressAmount", express)
            addProperty("couponId", best?.int("couponId")); addProperty("couponName", best?.str("couponName"))
            addProperty("offerAmount", offer); addProperty("totalOfferAmount", offer)
            addProperty("receivableAmount", money(maxOf(0.01, total + express - offer))); add("address", address)
        }
    }

    /** A mall order as the order pages read it. */
    private fun mallOrder(o: JsonObject) = fresh(o).deepCopy().apply {
        addProperty("createTime", full.format(Date(created(o))))
        if (!has("productList")) add("productList", arr(listOf(JsonObject().apply {
            addProperty("productTitle", o.str("itemName")); addProperty("thumbnail", o.str("pictureUrl"))
            addProperty("salePrice", o.dbl("totalAmount")); addProperty("productNum", 1)
        })))
        if (!has("receivableAmount")) addProperty("receivableAmount", o.dbl("paidAmount"))
    }

    /** A course order as the course-order list reads it. */
    private fun courseOrder(o: JsonObject) = fresh(o).deepCopy().apply {
        addProperty("createTime", created(o)); addProperty("currentTime", now()); addProperty("expireTime", expire(o))
        o.int("paidOffsetMin")?.let { addProperty("paidTime", now() + it * 60_000L) }
        addProperty("orderNumber", o.str("orderNo"))
    }

    /** The cashier's view of an order: amounts, expiry and the ways to pay. */
    private fun checkout(o: JsonObject): JsonObject {
        val order = fresh(o)
        val amount = order.dbl("receivableAmount") ?: order.dbl("paidAmount") ?: 0.0
        val paid = order.str("orderStatus") != "UNPAID" && order.str("orderStatus") != "CANCELED"
        return JsonObject().apply {
            addProperty("orderNumber", order.str("orderNo")); addProperty("itemNo", order.str("itemNo") ?: order.str("orderNo"))
            addProperty("itemTitle", order.str("itemName") ?: (order.get("productList") as? JsonArray)?.firstOrNull()?.asJsonObject?.str("productTitle"))
            addProperty("paymentStatus", when (order.str("orderStatus")) { "UNPAID" -> "WAIT_PAY"; "CANCELED" -> "CANCELLED"; else -> "PAYMENT_SUCCESS" })
            addProperty("totalAmount", amount); addProperty("paidAmount", if (paid) amount else 0.0)
            addProperty("waitPaidAmount", if (paid) 0.0 else amount)
            addProperty("expiredDate", maxOf(0L, expire(order) - now()).toString())
            addProperty("canChangeLoan", if (amount >= 100) 1 else 0); addProperty("isContainLoan", 0)
            add("payBankList", arr(items("payMethods").mapIndexed { i, m ->
                m.deepCopy().apply { addProperty("isLoan", 0); addProperty("defaultCheckFlag", if (i == 0) 1 else 0); addProperty("tradeAmount", amount) }
            }))
        }
    }

    private fun instalments(amount: Double) = items("instalments").map { i ->
        val end = now() + (i.int("validDays") ?: 0) * 86_400_000L
        JsonObject().apply {
            addProperty("loanCode", i.str("loanCode")); addProperty("channelName", i.str("channelName"))
            addProperty("channelCode", i.str("channelCode")); addProperty("loanAmount", amount)
            addProperty("loanValidityEndTime", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(end)))
            addProperty("loanValidityStartTime", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(now())))
            addProperty("valid", end > now())
        }
    }

    private fun fail(e: Exception) = Res.fail(400, e.message ?: "请求失败")

    override fun register(server: StubServer) {
        // ---- products, specs, stock, coupons ----
        server.route("$MALL/product/productDetailsByFreeStudy") { req ->
            val p = product(req.int("productSpuId")) ?: return@route Res.fail(404, "商品不存在")
            val prices = skus(p).map { it.dbl("salePrice") ?: 0.0 }
            Res.ok(p.deepCopy().apply {
                remove("skus"); addProperty("productStock", stock(p)); addProperty("minSalePrice", prices.minOrNull())
                addProperty("maxSalePrice", prices.maxOrNull()); addProperty("creditDeductionAmount", 0.0)
                add("otherAttrsList", arr(p.str("otherAttrs").orEmpty().split(',').filter { it.isNotBlank() }.map { a ->
                    JsonObject().apply { addProperty("title", a); addProperty("content", a) }
                }))
                add("couponList", arr(items("coupons").filter { c -> c.getAsJsonArray("productSpuIds").any { it.asInt == p.int("productSpuId") } }
                    .map { couponView(it, req) }))
            })
        }
        server.route("$MALL/product/productSpecsDetails") { req ->
            product(req.int("productSpuId"))?.let { Res.ok(specs(it)) } ?: Res.fail(404, "商品不存在")
        }
        server.route("$MALL/product/findCouponsBuSku") { req ->
            Res.ok(JsonObject().apply {
                add("list", arr(items("coupons").filter { c -> c.getAsJsonArray("productSpuIds").any { it.asInt == req.int("productSpuId") } }
                    .map { couponView(it, req) }))
            })
        }
        server.route("$MALL/product/receiveCouponInProduct") { req ->
            val c = coupon(req.int("couponId")) ?: return@route Res.fail(404, "优惠券不存在")
            if (userCoupons(req).any { it.int("couponId") == c.int("couponId") }) return@route Res.fail(400, "已领取过该优惠券")
            list("userCoupons").add(JsonObject().apply {
                addProperty("userId", uid(req)); addProperty("couponId", c.int("couponId")); addProperty("status", "UNUSED"); addProperty("receivedAt", now())
            })
            // the claimed coupon also shows among the user's coupons (the mine area's list)
            store.obj("mine").getAsJsonArray("coupons")?.add(JsonObject().apply {
                addProperty("id", 90000 + (c.int("couponId") ?: 0)); addProperty("userId", uid(req)); addProperty("couponType", "VOUCHER")
                addProperty("couponValue", (c.dbl("couponAmount") ?: 0.0).toString()); addProperty("activityName", c.str("couponName"))
                addProperty("beginOffsetDays", 0); addProperty("endOffsetDays", c.int("validDays") ?: 0)
            })
            Res.ok(couponView(c, req))
        }
        server.route("$MALL/shoppingCar/checkStock") { req ->
            val asked = (req.params.get("list") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
            var notPublic = false
            Res.ok(JsonObject().apply {
                add("list", arr(asked.map { a ->
                    val found = skuOf(a.int("productSkuId"))
                    if (found == null || found.first.int("publicStatus") != 1) notPublic = true
                    val stockNum = found?.second?.int("skuStock") ?: 0
                    JsonObject().apply {
                        addProperty("productSkuId", a.int("productSkuId")); addProperty("stockNum", stockNum)
                        addProperty("isStock", stockNum >= (a.int("buyCount") ?: 1))
                    }
                }))
                addProperty("isHaveNotPublicProduct", notPublic)
            })
        }

        // ---- cart ----
        server.route("$MALL/shoppingCar/addShop") { req ->
            val adds = (req.params.get("body") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
            if (adds.isEmpty()) return@route Res.fail(400, "请选择商品")
            adds.forEach { a ->
                val (p, s) = skuOf(a.int("productId")) ?: return@route Res.fail(404, "商品不存在")
                if (p.int("publicStatus") != 1) return@route Res.fail(400, "商品已下架")
                val user = a.int("userId") ?: uid(req)
                val line = items("cart").firstOrNull { it.int("userId") == user && it.int("productId") == s.int("productSkuId") }
                val num = (line?.int("productNum") ?: 0) + (a.int("productNum") ?: 1)
                if (num > (s.int("skuStock") ?: 0)) return@route Res.fail(400, "库存不足")
                if (line != null) line.addProperty("productNum", num) else list("cart").add(JsonObject().apply {
                    addProperty("id", nextId("cart")); addProperty("userId", user); addProperty("productId", s.int("productSkuId"))
                    addProperty("productNum", num); addProperty("status", "CHECKED")
                })
            }
            Res.json(JsonObject().apply { addProperty("code", 200); addProperty("msg", "success"); addProperty("msgDetail", "加入成功"); addProperty("data", true) })
        }
        server.route("$MALL/shoppingCar/showList") { req ->
            val lines = cart(req).mapNotNull { cartLine(it) }
            val checked = lines.filter { it.str("status") == "CHECKED" && (it.int("stockNum") ?: 0) > 0 && it.int("publicStatus") == 1 }
            Res.ok(JsonObject().apply {
                add("productList", arr(lines))
                addProperty("totalAmount", money(checked.sumOf { (it.dbl("salePrice") ?: 0.0) * (it.int("productNum") ?: 0) }))
                addProperty("discountsAmount", 0.0)
            })
        }
        server.route("$MALL/shoppingCar/updateStatus") { req ->
            val ids = (req.params.get("ids") as? JsonArray)?.map { it.asInt }.orEmpty()
            cart(req).filter { it.int("id") in ids }.forEach { it.addProperty("status", req.str("status") ?: "CHECKED") }
            Res.ok(JsonObject().apply { addProperty("updated", ids.size) })
        }
        server.route("$MALL/shoppingCar/updateNum") { req ->
            val line = cart(req).firstOrNull { it.int("id") == req.int("id") } ?: return@route Res.fail(404, "购物车没有该商品")
            val num = (line.int("productNum") ?: 0) + (req.int("changeNum") ?: 0)
            val stockNum = skuOf(line.int("productId"))?.second?.int("skuStock") ?: 0
            if (num < 1 || num > stockNum) return@route Res.fail(400, "数量超出范围")
            line.addProperty("productNum", num)
            Res.ok(JsonObject().apply { addProperty("productNum", num) })
        }
        server.route("$MALL/shoppingCar/delete") { req ->
            val ids = (req.params.get("ids") as? JsonArray)?.map { it.asInt }.orEmpty()
            list("cart").removeAll { it.asJsonObject.int("userId") == uid(req) && it.asJsonObject.int("id") in ids }
            Res.ok(JsonObject().apply { addProperty("deleted", ids.size) })
        }

        // ---- mall home ----
        server.route("$MALL/product/recommendList") { Res.ok(arr(items("products").filter { it.get("recommend").asBoolean && it.int("publicStatus") == 1 }.map { homeProduct(it) })) }
        server.route("$MALL/product/weekendList") { Res.ok(arr(items("products").filter { it.get("weekend").asBoolean && it.int("publicStatus") == 1 }.map { homeProduct(it) })) }
        server.route("$MALL/category/list") { Res.ok(list("categories")) }
        server.route("$MALL/product/list") { req ->
            val category = req.int("categoryId")
            val all = items("products").filter { p ->
                p.int("publicStatus") == 1 && (category == null || category == 0 || p.int("categoryId") == category ||
                    items("categories").any { c -> c.int("id") == category && c.getAsJsonArray("children").any { it.asJsonObject.int("id") == p.int("categoryId") } })
            }
            val size = req.int("pageSize") ?: 10
            val page = req.int("pageNum") ?: 1
            val rows = all.drop((page - 1) * size).take(size)
            Res.ok(JsonObject().apply {
                add("list", arr(rows.map { homeProduct(it) })); addProperty("pageNum", page); addProperty("pageSize", size)
                addProperty("total", all.size); addProperty("pages", (all.size + size - 1) / size)
                addProperty("isLastPage", page * size >= all.size); addProperty("hasNextPage", page * size < all.size)
            })
        }

        // ---- addresses ----
        server.route("$MALL/address/list") { req -> Res.ok(arr(addresses(req).sortedByDescending { it.int("isDefault") ?: 0 })) }
        server.route("$MALL/address/areas") { Res.ok(list("areas")) }
        server.route("$MALL/address/save") { req ->
            if (req.str("userName").isNullOrBlank() || req.str("telNumber").isNullOrBlank()) return@route Res.fail(400, "请填写收货人和手机号")
            val id = req.int("id")
            val row = if (id != null) addresses(req).firstOrNull { it.int("id") == id } ?: return@route Res.fail(404, "地址不存在")
            else JsonObject().apply { addProperty("id", nextId("addresses")); addProperty("userId", uid(req)) }.also { list("addresses").add(it) }
            listOf("userName", "telNumber", "provinceName", "cityName", "countyName", "detailInfo").forEach { row.addProperty(it, req.str(it)) }
            row.addProperty("sex", req.int("sex") ?: 0)
            val isDefault = req.int("isDefault") == 1 || addresses(req).size == 1
            if (isDefault) addresses(req).forEach { it.addProperty("isDefault", 0) }
            row.addProperty("isDefault", if (isDefault) 1 else 0)
            Res.ok(row)
        }
        server.route("$MALL/address/delete") { req ->
            val removed = list("addresses").removeAll { it.asJsonObject.int("userId") == uid(req) && it.asJsonObject.int("id") == req.int("id") }
            if (removed) Res.ok(com.google.gson.JsonPrimitive(true)) else Res.fail(404, "地址不存在")
        }

        // ---- mall orders ----
        server.route("$MALL/order/settle") { req -> try { Res.ok(settle(req)) } catch (e: IllegalArgumentException) { fail(e) } }
        server.route("$MALL/order/create") { req ->
            val priced = try { settle(req) } catch (e: IllegalArgumentException) { return@route fail(e) }
            if (priced.get("address")?.isJsonNull != false) return@route Res.fail(400, "请添加收货地址")
            priced.getAsJsonArray("productList").map { it.asJsonObject }.forEach { g ->
                skuOf(g.int("productId"))?.second?.let { it.addProperty("skuStock", (it.int("skuStock") ?: 0) - (g.int("productNum") ?: 1)) }
            }
            userCoupons(req).firstOrNull { it.int("couponId") == priced.int("couponId") && it.str("status") == "UNUSED" }?.addProperty("status", "USED")
            if (req.str("secChannelCode") == "SHOP_CAR") {
                val bought = priced.getAsJsonArray("productList").map { it.asJsonObject.int("productId") }.toSet()
                list("cart").removeAll { it.asJsonObject.int("userId") == uid(req) && it.asJsonObject.int("productId") in bought }
            }
            val order = priced.deepCopy().apply {
                addProperty("orderNo", newOrderNo("M")); addProperty("kind", "MALL"); addProperty("userId", uid(req))
                addProperty("orderStatus", "UNPAID"); addProperty("createdAt", now()); addProperty("expireMin", 30)
                addProperty("remark", req.str("remark")); addProperty("secChannelCode", req.str("secChannelCode"))
                addProperty("itemName", getAsJsonArray("productList").first().asJsonObject.str("productTitle"))
            }
            list("orders").add(order)
            Res.ok(mallOrder(order))
        }
        server.route("$MALL/order/list") { req ->
            val status = req.str("orderStatus") ?: "ALL"
            val rows = items("orders").filter { it.str("kind") == "MALL" && mine(it, req) }.map { mallOrder(it) }.filter {
                when (status) { "ALL" -> true; "REFUND" -> it.str("orderStatus") in listOf("REFUNDING", "REFUNDED"); else -> it.str("orderStatus") == status }
            }.sortedByDescending { it.str("createTime") }
            Res.ok(arr(rows))
        }
        server.route("$MALL/order/detail") { req ->
            order(req.str("orderNo"))?.takeIf { mine(it, req) }?.let { Res.ok(mallOrder(it)) } ?: Res.fail(404, "订单不存在")
        }
        server.route("$MALL/order/cancel") { req ->
            val o = order(req.str("orderNo"))?.takeIf { mine(it, req) }?.let { fresh(it) } ?: return@route Res.fail(404, "订单不存在")
            if (o.str("orderStatus") != "UNPAID") return@route Res.fail(400, "订单不可取消")
            o.addProperty("orderStatus", "CANCELED")
            Res.ok(com.google.gson.JsonPrimitive(true))
        }
        server.route("$MALL/order/confirmReceipt") { req ->
            val o = order(req.str("orderNo"))?.takeIf { mine(it, req) } ?: return@route Res.fail(404, "订单不存在")
            if (o.str("orderStatus") != "WAIT_RECEIVING") return@route Res.fail(400, "订单不是待收货状态")
            o.addProperty("orderStatus", "RECEIVED")
            Res.ok(com.google.gson.JsonPrimitive(true))
        }

        // ---- course orders ----
        server.route("joint/app/api/productOrder/myOrderList") { req ->
            val rows = (items("orders") + learnOrders()).filter { it.str("kind") == "COURSE" && mine(it, req) }.map { courseOrder(it) }
            Res.ok(JsonObject().apply {
                add("unPaidList", arr(rows.filter { it.str("orderStatus") == "UNPAID" }))
                add("paidList", arr(rows.filter { it.str("orderStatus") == "PAID" }))
            })
        }
        server.route("joint/app/api/productOrder/cancel") { req ->
            val o = order(req.str("orderNumber"))?.takeIf { mine(it, req) }?.let { fresh(it) } ?: return@route Res.fail(404, "订单不存在")
            if (o.str("orderStatus") != "UNPAID") return@route Res.fail(400, "订单不可取消")
            o.addProperty("orderStatus", "CANCELED")
            Res.ok(com.google.gson.JsonPrimitive(true))
        }
        server.route("joint/app/api/productDeposit/cancel") { req ->
            val o = order(req.str("depositNo"))?.takeIf { mine(it, req) && it.int("orderType") == 2 }?.let { fresh(it) } ?: return@route Res.fail(404, "定金不存在")
            if (o.str("orderStatus") != "UNPAID") return@route Res.fail(400, "定金不可取消")
            o.addProperty("orderStatus", "CANCELED")
            Res.ok(com.google.gson.JsonPrimitive(true))
        }
        server.route("joint/app/api/productOrder/paidDetail") { req ->
            val o = order(req.str("orderNumber"))?.takeIf { mine(it, req) } ?: return@route Res.fail(404, "订单不存在")
            Res.ok(courseOrder(o).apply { o.int("paidOffsetMin")?.let { addProperty("paidTime", full.format(Date(now() + it * 60_000L))) } })
        }
        server.route("joint/app/api/productOrder/afterSaleInfo") { req ->
            val o = items("orders").firstOrNull { it.str("subOrderNo") == req.str("subOrderNo") } ?: return@route Res.fail(404, "订单不存在")
            Res.ok(JsonObject().apply {
                addProperty("hasAfterSale", o.get("afterSale")?.asBoolean ?: false)
                addProperty("afterSaleUrl", "http://service.example/index.html#/aftersale/apply/${o.str("subOrderNo")}")
            })
        }
        server.route("joint/app/api/productDeposit/detail") { req ->
            val o = items("orders").firstOrNull { it.int("orderType") == 2 && mine(it, req) && it.int("classId") == req.int("classId") && it.int("liveId") == req.int("liveId") }
                ?: return@route Res.fail(20300, "定金不存在")
            Res.ok(JsonObject().apply {
                addProperty("depositNo", o.str("orderNo")); addProperty("depositState", o.str("depositState") ?: o.str("orderStatus"))
                addProperty("depositAmount", o.dbl("paidAmount")); addProperty("itemName", o.str("itemName"))
                addProperty("createTime", full.format(Date(created(o))))
            })
        }

        // ---- cashier (never pays) ----
        server.route("tradeApi/trade/loadCheckout") { req ->
            val o = order(req.str("orderNumber")) ?: return@route Res.legacy(0, "订单不存在")
            Res.legacy(1, "success", checkout(o))
        }
        server.route("tradeApi/trade/cancelOrder") { req ->
            val o = order(req.str("orderNumber"))?.let { fresh(it) } ?: return@route Res.legacy(0, "订单不存在")
            if (o.str("orderStatus") == "UNPAID") o.addProperty("orderStatus", "CANCELED")
            Res.legacy(1, "success", checkout(o))
        }
        // A pay request only gets the channel's parameters; the order stays unpaid.
        server.route("tradeApi/trade/pay") { req ->
            val o = order(req.str("orderNumber"))?.let { fresh(it) } ?: return@route Res.legacy(0, "订单不存在")
            if (o.str("orderStatus") != "UNPAID") return@route Res.legacy(0, "订单状态不可支付")
            val seq = list("payRequests").size() + 1
            list("payRequests").add(JsonObject().apply { addProperty("orderNumber", o.str("orderNo")); addProperty("payMethodCode", req.str("payMethodCode")) })
            Res.legacy(1, "success", JsonObject().apply {
                addProperty("appId", req.str("appId") ?: "wx_app"); addProperty("partnerId", "1900000109")
                addProperty("prepayId", "prepay_${o.str("orderNo")}_$seq"); addProperty("nonceStr", "n$seq")
                addProperty("timeStamp", (now() / 1000).toString()); addProperty("packageValue", "Sign=WXPay")
                addProperty("sign", "stand-in"); addProperty("tradeStatus", "UNPAID")
                addProperty("payUrl", "http://pay.example/instalment?order=${o.str("orderNo")}")
            })
        }
        // A course order from an item (private classes); answered at the top level with isSuccess.
        server.route("tradeApi/trade/createOrder") { req ->
            val price = req.str("itemPrice")?.toDoubleOrNull() ?: req.str("totalAmount")?.toDoubleOrNull()
            if (req.str("itemNo").isNullOrBlank() || price == null) return@route Res.json(JsonObject().apply { addProperty("isSuccess", false) })
            val order = JsonObject().apply {
                addProperty("orderNo", newOrderNo("C")); addProperty("kind", "COURSE"); addProperty("orderType", 1)
                addProperty("orderId", items("orders").size + 1); addProperty("orderSource", "NORMAL_ORDER"); addProperty("orderTypeLabel", "NORMAL")
                addProperty("userId", req.int("stuId") ?: uid(req)); addProperty("orderStatus", "UNPAID"); addProperty("createdAt", now())
                addProperty("expireMin", 30); addProperty("itemNo", req.str("itemNo")); addProperty("itemName", req.str("itemTitle"))
                addProperty("pictureUrl", "/static/mall.png"); addProperty("totalAmount", price); addProperty("paidAmount", price); addProperty("couponAmount", 0.0)
            }
            list("orders").add(order)
            Res.json(JsonObject().apply { addProperty("isSuccess", true); addProperty("orderNumber", order.str("orderNo")); addProperty("totalAmount", price) })
        }
        // A private class's detail, read after its payment: the class teacher's WeChat link (none for an unknown class).
        server.route("bit16/ko/privateClassDetail") { req ->
            Res.json(items("privateClasses").firstOrNull { it.int("privateClassId") == req.int("privateClassId") }?.deepCopy() ?: JsonObject())
        }
        server.route("ylUserApi/trade/queryOrderByOrderNumberV2") { req ->
            val o = order(req.str("orderNumber"))?.let { fresh(it) } ?: return@route Res.json(JsonObject().apply { addProperty("errorMsg", "订单不存在") })
            val amount = o.dbl("receivableAmount") ?: o.dbl("paidAmount") ?: 0.0
            Res.json(JsonObject().apply {
                addProperty("orderNumber", o.str("orderNo")); addProperty("orderStatus", o.str("orderStatus"))
                addProperty("paidupAmount", if (o.str("orderStatus") == "PAID") amount else 0.0)
                addProperty("errorMsg", if (o.str("orderStatus") == "PAID") null else "订单未支付")
                add("orderDetails", arr(listOf(JsonObject().apply { addProperty("itemTitle", o.str("itemName")) })))
            })
        }
        server.route("tradeApi/loan/instalmentList") { req ->
            val o = items("orders").firstOrNull { it.str("itemNo") == req.str("itemNo") || it.str("orderNo") == req.str("itemNo") }
            Res.ok(arr(instalments(o?.dbl("receivableAmount") ?: o?.dbl("paidAmount") ?: 0.0)))
        }
        server.route("tradeApi/loan/instalmentInfo") { req ->
            val o = order(req.str("orderNumber")) ?: return@route Res.fail(404, "订单不存在")
            Res.ok(JsonObject().apply {
                addProperty("payAmount", (o.dbl("receivableAmount") ?: o.dbl("paidAmount") ?: 0.0).toString()); addProperty("loanCode", req.str("loanCode"))
            })
        }
        server.route("tradeApi/loan/customerInfo") { req ->
            Res.ok(JsonObject().apply { addProperty("customerName", items("borrowers").firstOrNull { it.int("userId") == uid(req) }?.str("customerName")) })
        }
        // An instalment application is recorded and answered with the channel's page; the order stays unpaid.
        server.route("tradeApi/loan/apply") { req ->
            val o = order(req.str("orderNumber"))?.let { fresh(it) } ?: return@route Res.fail(404, "订单不存在")
            if (o.str("orderStatus") != "UNPAID") return@route Res.fail(400, "订单状态不可支付")
            if (req.str("customerName").isNullOrBlank()) return@route Res.fail(400, "请填写真实姓名")
            list("borrowers").removeAll { it.asJsonObject.int("userId") == uid(req) }
            list("borrowers").add(JsonObject().apply { addProperty("userId", uid(req)); addProperty("customerName", req.str("customerName")) })
            Res.ok(JsonObject().apply {
                addProperty("payUrl", "http://pay.example/instalment?order=${o.str("orderNo")}&channel=${req.str("payMethodCode")}")
                addProperty("customerName", req.str("customerName"))
            })
        }
    }
}

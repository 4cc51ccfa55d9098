// Stand-in backend: the course video rooms' endpoints: a room's goods, their stock, coupons and the user's
// unpaid orders; goods detail; orders and deposits of goods (created UNPAID in the mall's order list, where the
// cashier finds them: payment never succeeds here); the room's pop-up config, action ticker, study records,
// share switch, poster and mini-program share; knowledge points and the lesson's notes/questions; course round
// detail; teacher evaluation; the legacy score, feedback and quiz endpoints of the video menu; the
// "wonderful video" sign-up order; the app's action trace.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object VideoRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun video() = store.obj("video")
    private fun list(name: String): JsonArray = video().getAsJsonArray(name) ?: JsonArray().also { video().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    /** The mall's order list, which the cashier and the order pages read. */
    private fun orders(): JsonArray = store.obj("mall").getAsJsonArray("orders") ?: JsonArray().also { store.obj("mall").add("orders", it) }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.dbl(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asDouble }.getOrNull() }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) ->
            when (v) {
                null -> Unit
                is JsonElement -> add(k, v)
                is Number -> addProperty(k, v)
                is Boolean -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }
    private fun user(req: Req) = req.userId ?: 0
    private fun host(req: Req) = "http://" + (req.headers["Host"] ?: req.headers["host"])
    private fun url(req: Req, path: String?) = path?.let { if (it.startsWith("/")) host(req) + it else it }
    private fun now() = System.currentTimeMillis()

    /** The goods item as the app reads it (picture under this server), with this user's order of it. */
    private fun goods(g: JsonObject, req: Req): JsonObject = g.deepCopy().apply {
        addProperty("itemPic", url(req, g.str("itemPic")))
        val order = orders().map { it.asJsonObject }.lastOrNull {
            it.int("userId") == user(req) && it.str("itemNo") == g.str("itemNo") && it.int("orderType") == 1 && it.str("orderStatus") != "CANCELED"
        }
        order?.let { addProperty("orderNumber", it.str("orderNo")); addProperty("orderStatus", it.str("orderStatus")) }
    }

    /** The goods of a class's room: those for its class, or for every class (classId absent). */
    private fun roomGoods(req: Req) = items("goods").filter { it.int("classId") == null || it.int("classId") == req.int("classId") }

    private fun remain(g: JsonObject): Int {
        val sold = orders().count { it.asJsonObject.str("itemNo") == g.str("itemNo") && it.asJsonObject.str("orderStatus") != "CANCELED" }
        return maxOf(0, (g.int("quota") ?: 0) - sold)
    }

    /** A new UNPAID order (orderType 1) or deposit (orderType 2) of a room's goods, in the mall's order list. */
    private fun newOrder(req: Req, type: Int, amount: Double, g: JsonObject?): JsonObject {
        val no = (if (type == 2) "DP" else "VO") + (200000 + orders().size() + 1) + (now() % 1000)
        return obj(
            "orderNo" to no, "kind" to "COURSE", "orderType" to type, "userId" to user(req), "classId" to req.int("classId"),
            "liveId" to req.int("liveId"), "itemNo" to (g?.str("itemNo") ?: req.str("itemNo")), "itemName" to (g?.str("itemName") ?: "课程定金"),
            "pictureUrl" to g?.str("itemPic"), "receivableAmount" to amount, "paidAmount" to 0.0, "orderStatus" to "UNPAID",
            "depositState" to if (type == 2) "UNPAID" else null, "channel" to req.str("secondChannel"), "createdAt" to now(), "expireMin" to 30
        ).also { orders().add(it) }
    }

    override fun register(server: StubServer) {
        // ---- goods and sale ----
        server.route("/joint/app/api/productItem/list") { req -> Res.ok(arr(roomGoods(req).map { goods(it, req) })) }
        server.route("/joint/app/api/live/saleInfo") { req ->
            val goods = roomGoods(req)
            val unpaid = orders().map { it.asJsonObject }.filter {
                it.int("userId") == user(req) && it.int("classId") == req.int("classId") && it.str("orderStatus") == "UNPAID"
            }
            val cfg = items("liveConfigs").firstOrNull { it.int("classId") == req.int("classId") }
            Res.ok(obj(
                "remainList" to arr(goods.map { obj("itemNo" to it.str("itemNo"), "quota" to remain(it)) }),
                "quotaType" to if (goods.any { (it.int("quota") ?: 0) > 0 }) 1 else 0,
                "depositTotalCount" to (cfg?.int("depositQuota") ?: 0),
                "depositRemainList" to arr(listOf(obj("itemNo" to "deposit", "quota" to maxOf(0, (cfg?.int("depositQuota") ?: 0) -
                    orders().count { it.asJsonObject.int("orderType") == 2 && it.asJsonObject.int("classId") == req.int("classId") })))),
                "unpaid" to obj(
                    "orderList" to arr(unpaid.filter { it.int("orderType") == 1 }.map {
                        obj("orderNo" to it.str("orderNo"), "itemNo" to it.str("itemNo"), "itemName" to it.str("itemName"), "itemPic" to url(req, it.str("pictureUrl")))
                    }),
                    "depositList" to arr(unpaid.filter { it.int("orderType") == 2 }.mapIndexed { i, it ->
                        obj("depositId" to i + 1, "depositNo" to it.str("orderNo"), "itemPic" to url(req, it.str("pictureUrl")))
                    })
                )
            ))
        }
        server.route("/joint/app/api/live/goodsDetail") { req ->
            val g = roomGoods(req).firstOrNull { it.str("itemNo") == req.str("itemNo") } ?: return@route Res.fail(404, "商品不存在")
            Res.ok(goods(g, req).apply { addProperty("detail", g.str("detail")) })
        }
        server.route("/joint/app/api/live/config") { req ->
            val cfg = items("liveConfigs").firstOrNull { it.int("classId") == req.int("classId") } ?: JsonObject()
            Res.ok(cfg.deepCopy().apply { addProperty("productPopupImgUrl", url(req, cfg.str("productPopupImgUrl"))) })
        }

        // ---- coupons ----
        server.route("/joint/app/api/live/couponList") { req ->
            val claimed = items("couponClaims").filter { it.int("userId") == user(req) }.mapNotNull { it.int("activityId") }
            Res.ok(arr(items("coupons").filter { it.int("classId") == null || it.int("classId") == req.int("classId") }.map {
                it.deepCopy().apply { addProperty("isJoined", it.int("activityId") in claimed) }
            }))
        }
        server.route("/joint/app/api/live/receiveCoupon") { req ->
            if (items("coupons").none { it.int("activityId") == req.int("activityId") }) return@route Res.fail(404, "优惠券不存在")
            if (items("couponClaims").any { it.int("userId") == user(req) && it.int("activityId") == req.int("activityId") }) return@route Res.ok(JsonPrimitive(false))
            list("couponClaims").add(obj("userId" to user(req), "activityId" to req.int("activityId"), "time" to now()))
            Res.ok(JsonPrimitive(true))
        }

        // ---- orders and deposits: created UNPAID, paid only at the cashier (which never pays here) ----
        server.route("/joint/app/api/productItem/createOrder") { req ->
            val g = items("goods").firstOrNull { it.str("itemNo") == req.str("itemNo") } ?: return@route Res.fail(404, "商品不存在")
            if ((g.int("quota") ?: 0) > 0 && remain(g) <= 0) return@route Res.fail(20100, "已抢光")
            Res.ok(obj("orderNumber" to newOrder(req, 1, g.dbl("price") ?: 0.0, g).str("orderNo")))
        }
        server.route("/joint/app/api/productItem/createDeposit") { req ->
            val g = items("goods").firstOrNull { it.str("itemNo") == req.str("itemNo") }
            val amount = req.str("depositAmount")?.toDoubleOrNull() ?: g?.dbl("deposit") ?: 0.0
            if (amount <= 0) return@route Res.fail(400, "定金金额无效")
            Res.ok(obj("depositNo" to newOrder(req, 2, amount, g).str("orderNo")))
        }
        server.route("/joint/app/api/productOrder/detail") { req ->
            val o = orders().map { it.asJsonObject }.firstOrNull { it.str("orderNo") == req.str("orderNo") } ?: return@route Res.fail(404, "订单不存在")
            Res.ok(obj("orderNo" to o.str("orderNo"), "orderStatus" to o.str("orderStatus")))
        }

        // ---- the room's ticker, study record, share ----
        server.route("/joint/app/api/live/actionInfo/list") { req ->
            Res.ok(arr(items("actions").filter { it.str("liveId") == req.str("liveId") }.takeLast(20).map { obj("nikeName" to it.str("nikeName"), "type" to it.int("type"), "content" to it.str("content")) }))
        }
        server.route("/joint/app/api/live/actionInfo/add") { req ->
            val content = items("actionTexts").firstOrNull { it.int("type") == req.int("type") }?.str("content")
            list("actions").add(obj("liveId" to req.str("liveId"), "userId" to user(req), "nikeName" to req.str("nikeName"), "type" to req.int("type"), "content" to content, "time" to now()))
            Res.ok(JsonPrimitive(true))
        }
        server.route("/joint/app/api/live/learnRecord") { req ->
            list("learnRecords").add(obj("userId" to user(req), "liveId" to req.str("liveId"), "classId" to req.str("classId"), "finish" to req.int("finish"), "time" to now()))
            Res.ok(JsonPrimitive(true))
        }
        // Whether a course's room may be shared: the room's switch (the rooms ask by liveId), else the first switch of
        // the sku asked for (skuId); without one it is off. A liveId that is no number is answered as none.
        server.route("/stApi/sartreApp/course/share/switch") { req ->
            val s = items("shareSwitches").firstOrNull { req.str("liveId") != null && it.str("liveId") == req.str("liveId") }
                ?: items("shareSwitches").firstOrNull { req.int("skuId") != null && it.int("skuId") == req.int("skuId") }
            Res.ok(obj("shareEnable" to (s?.int("shareEnable") ?: 0), "skuId" to (s?.int("skuId") ?: req.int("skuId")), "teacherEnt" to s?.str("teacherEnt"),
                "liveId" to (s?.str("liveId") ?: req.str("liveId"))?.toIntOrNull(), "roundId" to (s?.int("roundId") ?: req.int("roundId"))))
        }
        server.route("/joint/app/course/share/miniProgram") { req ->
            Res.ok(obj("webpageUrl" to host(req) + "/share/course?classId=${req.str("classId")}&liveId=${req.str("liveId")}", "userName" to "gh_course_share",
                "path" to "pages/course/index?classId=${req.str("classId")}&liveId=${req.str("liveId")}&from=${user(req)}",
                "messageTitle" to "送你一节免费课", "messageDescription" to "和我一起学习吧", "miniprogramType" to 0, "hdImageDataUrl" to url(req, "/static/video_poster.png")))
        }

        // ---- tabs below the video ----
        server.route("/stApi/sartreApp/knowledge/list") { req -> Res.ok(arr(items("knowledge").filter { it.str("liveId") == req.str("liveId") })) }
        server.route("/stApi/sartreApp/courseRound/courseDetail") { req ->
            items("rounds").firstOrNull { it.int("roundId") == req.int("roundId") }?.let { Res.ok(it) } ?: Res.fail(404, "课程不存在")
        }

        // ---- teacher evaluation and the video menu ----
        server.route("/joint/config/getByKey") { req -> Res.ok(video().get("config")?.asJsonObject?.get(req.str("key")) ?: JsonPrimitive(0)) }
        server.route("/joint/liveEvaluate/templateList") { _ -> Res.ok(list("evaluateTemplates")) }
        server.route("/joint/liveEvaluate/isEvaluate") { req ->
            Res.ok(JsonPrimitive(items("evaluations").any { it.int("userId") == user(req) && it.int("taskDetailId") == req.int("taskDetailId") && it.int("classType") == req.int("classType") }))
        }
        server.route("/joint/liveEvaluate/save") { req ->
            list("evaluations").add(req.params.deepCopy().apply { addProperty("userId", user(req)); addProperty("time", now()) })
            Res.ok(JsonPrimitive(list("evaluations").size()))
        }
        server.route("mobile_uc/live/getScoreLabelList.action") { _ -> Res.json(obj("rs" to 1, "labels" to list("scoreLabels"))) }
        server.route("mobile_uc/live/getScoreRecord.action") { req ->
            val r = items("scoreRecords").lastOrNull { it.int("userId") == req.int("userId") && it.str("teachUnitId") == req.str("teachUnitId") }
            Res.json(r ?: obj("score" to 0))
        }
        server.route("mobile_uc/live/addScoreRecord.action") { req ->
            val labels = req.str("labels")?.trim('[', ']')?.split(',')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
            list("scoreRecords").add(obj("userId" to req.int("userId"), "teachUnitId" to req.str("teachUnitId"), "score" to req.int("score"), "feedback" to req.str("feedback"),
                "labels" to arr(items("scoreLabels").filter { it.int("id") in labels })))
            Res.json(obj("rs" to 1))
        }
        server.route("mobile_uc/live/getFeedbackList.action") { _ -> Res.legacy(1, "success", list("feedbackOptions")) }
        server.route("mobile_uc/live/addFeedback.action") { req ->
            list("feedbacks").add(obj("userId" to req.int("userId"), "teachUnitId" to req.str("teachUnitId"), "feedbackIds" to req.str("feedbackIds"), "mode" to req.int("mode")))
            Res.legacy(1, "success")
        }
        server.route("tiku-war-ws/quizzesInterface/getQuizzesPapers.action") { req ->
            val done = items("quizRecords").filter { it.str("userNumber") == req.str("userNumber") }.mapNotNull { it.str("paperId") }
            Res.legacy(1, "success", arr(items("quizzes").filter { it.str("groupId") == req.str("groupId") }.map {
                it.deepCopy().apply { addProperty("quizzesPaperStatusCode", if (it.str("paperId") in done) "COMPLETE" else "NEW") }
            }))
        }
        server.route("tiku-war-ws/quizzesInterface/readyQuizzes.action") { req ->
            val paper = items("quizzes").firstOrNull { it.str("paperId") == req.str("paperId") }
            Res.html("<html><body><h3>${paper?.str("paperName") ?: "随堂测试"}</h3><p>${paper?.str("question") ?: ""}</p></body></html>")
        }

        // ---- the action trace (StatisticsHelper): each user action is kept ----
        server.route("appTrace/actionInfo/add") { req ->
            list("actionTrace").add(req.params)
            Res.json(obj("code" to 20000, "msg" to "success"))
        }

        // ---- "wonderful video" sign-up ----
        server.route("/joint/app/wonderfulVideo/createVideoMiniOrder") { req ->
            list("miniOrders").add(obj("userId" to user(req), "wonderfulVideoId" to req.int("wonderfulVideoId"), "time" to now()))
            Res.ok(obj("originId" to "gh_video_signup", "path" to "pages/signup/index?", "wxChatCode" to url(req, "/static/video_qrcode.png")))
        }
    }
}

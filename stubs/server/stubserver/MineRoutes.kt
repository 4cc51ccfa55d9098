// Stand-in backend: the mine area's endpoints. The account (token check, phone change, password change,
// log-off) and the profile edits work on the sign-in users of data/login.json; the MINE tab's counts come
// from the community's records (BbsRoutes) and its credits from the points accounts (FindRoutes); the VIP
// card, NPS survey, message centre and its read state, notification switches, coupons, family members,
// feedback, head teachers and complaints live in data/mine.json. Times are kept relative to now.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Locale

object MineRoutes : RouteGroup {
    private const val LOGIN = "userApi/api/bfUser/login"
    private const val DAY = 24 * 3600 * 1000L

    private fun mine() = StubServer.store.obj("mine")
    private fun list(name: String): JsonArray = mine().getAsJsonArray(name) ?: JsonArray().also { mine().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun config() = mine().getAsJsonObject("config")
    private fun users(): List<JsonObject> = StubServer.store.obj("login").getAsJsonArray("users")?.map { it.asJsonObject }.orEmpty()
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun uid(req: Req) = req.userId ?: 0
    private fun user(req: Req) = users().firstOrNull { it.int("userId") == uid(req) }
    private fun now() = System.currentTimeMillis()

    /** The legacy envelope: rs 1 with the payload, or rs 0 with the reason. */
    private fun legacyOk(result: JsonElement) = Res.legacy(1, "success", result)

    // ---- messages ----

    private fun visible(req: Req) = items("messages").filter { it.int("userId") == null || it.int("userId") == uid(req) }
    private fun isRead(req: Req, m: JsonObject) = items("reads").any { it.int("userId") == uid(req) && it.int("messageId") == m.int("id") }
    private fun markRead(req: Req, m: JsonObject) {
        if (!isRead(req, m)) list("reads").add(JsonObject().apply { addProperty("userId", uid(req)); addProperty("messageId", m.int("id")) })
    }
    private fun pushTime(m: JsonObject) = now() - (m.int("pushOffsetMin") ?: 0) * 60000L

    /** One page of [all] (newest first) for pageNum / pageSize; the page's messages count as read. */
    private fun page(req: Req, all: List<JsonObject>): Pair<List<JsonObject>, Boolean> {
        val size = req.int("pageSize") ?: 20
        val num = (req.int("pageNum") ?: 1).coerceAtLeast(1)
        val sorted = all.sortedByDescending { pushTime(it) }
        val page = sorted.drop((num - 1) * size).take(size)
        page.forEach { markRead(req, it) }
        return page to (num * size < sorted.size)
    }

    private fun notifyConfigs(req: Req): List<JsonObject> {
        if (items("notifyConfigs").none { it.int("userId") == uid(req) }) {
            items("messageTypes").filter { it.str("msgType") != "DAILYRECALL" }.forEachIndexed { i, t ->
                list("notifyConfigs").add(JsonObject().apply {
                    addProperty("id", list("notifyConfigs").size() + 1); addProperty("userId", uid(req))
                    addProperty("msgType", t.str("msgType")); addProperty("enabled", 1); addProperty("sort", i)
                })
            }
        }
        return items("notifyConfigs").filter { it.int("userId") == uid(req) }.sortedBy { it.int("sort") }
    }

    // ---- family members ----

    private fun members(req: Req): List<JsonObject> {
        if (items("members").none { it.int("userId") == uid(req) }) {
            list("members").add(JsonObject().apply {
                addProperty("id", nextId(list("members"))); addProperty("userId", uid(req))
                addProperty("name", "本人"); addProperty("memberType", 0); addProperty("updateTime", now())
            })
        }
        return items("members").filter { it.int("userId") == uid(req) }
    }

    private fun nextId(a: JsonArray) = (a.maxOfOrNull { it.asJsonObject.int("id") ?: 0 } ?: 0) + 1

    override fun register(server: StubServer) {
        // ---- account ----
        server.route("$LOGIN/visitorLogin") {
            val id = (mine().get("tempUsers")?.asInt ?: 0) + 1
            mine().addProperty("tempUsers", id)
            Res.ok(JsonObject().apply { addProperty("tempUserId", 900000 + id) })
        }
        server.route("$LOGIN/verifyToken") { req ->
            val u = user(req)
            Res.ok(JsonPrimitive(u != null && u.str("userToken") != null && u.str("userToken") == req.str("userToken")))
        }
        // The signed-in account as SessionManager.saveDailyUserInfo stores it: ids, profile, WeChat binding, VIPs.
        server.route("userApi/api/bfUser/getBfUserId") { req ->
            val u = user(req) ?: return@route Res.fail(400, "账号不存在")
            Res.ok(JsonObject().apply {
                listOf("userId", "extUserId", "phone", "nickName", "realName", "gender", "birthday", "signature").forEach { k -> u.get(k)?.let { add(k, it) } }
                u.str("headImageUrl")?.let { addProperty("headImgUrl", it) }
                addProperty("wxBound", u.str("openId") != null)
                add("vipList", arr(items("vips").filter { it.int("userId") == uid(req) && (it.int("expireOffsetDays") ?: 0) > 0 }.map { v ->
                    JsonObject().apply {
                        addProperty("memberType", v.int("vipType"))
                        addProperty("expireDate", SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now() + (v.int("expireOffsetDays") ?: 0) * DAY))
                    }
                }))
            })
        }
        server.route("$LOGIN/userLogOff") { req ->
            val u = user(req) ?: return@route Res.fail(400, "账号不存在")
            StubServer.store.obj("login").getAsJsonArray("users").remove(u)
            Res.ok(JsonPrimitive(true))
        }
        // The new phone must have passed checkVerifyCode (the sign-in helper's "verified" mark), once.
        server.route("$LOGIN/changePhone") { req ->
            val newPhone = req.str("newPhone") ?: return@route Res.fail(400, "请输入新手机号")
            val old = req.str("oldPhone")
            val u = users().firstOrNull { old != null && (it.str("phone") == old || it.str("userId") == old) } ?: user(req)
                ?: return@route Res.fail(400, "账号不存在")
            if (users().any { it !== u && it.str("phone") == newPhone }) return@route Res.fail(400, "该手机号已绑定其他账号")
            val verified = StubServer.store.obj("login").getAsJsonObject("verified")
            if (verified?.remove(newPhone) == null) return@route Res.fail(400, "请先验证新手机号")
            u.addProperty("phone", newPhone)
            u.remove("userToken")
            Res.ok(JsonPrimitive(true))
        }
        server.route("$LOGIN/cipherModify") { req ->
            val u = users().firstOrNull { it.str("phone") == req.str("phone") } ?: return@route Res.fail(400, "账号不存在")
            if (u.str("password") != req.str("oldPassWord")) return@route Res.fail(400, "原密码错误")
            val pwd = req.str("newPassWord")
            if (pwd == null || pwd.length < 6) return@route Res.fail(400, "新密码不能少于6位")
            u.addProperty("password", pwd)
            Res.ok(JsonPrimitive(true))
        }

        // ---- profile (legacy user info) ----
        server.route("mobile_um/userManage/userInfoManage.action") { req ->
            val u = user(req) ?: return@route Res.legacy(0, "用户不存在")
            mapOf("nickName" to "nickName", "sex" to "gender", "birthday" to "birthday", "signature" to "signature", "address" to "address")
                .forEach { (param, field) -> req.str(param)?.let { u.addProperty(field, it) } }
            legacyOk(JsonObject().apply {
                addProperty("userId", u.int("userId")); listOf("nickName", "gender", "birthday", "signature", "address", "headImageUrl").forEach { add(it, u.get(it)) }
            })
        }
        server.route("mobile_um/userManage/uploadAvatar.action") { req ->
            val u = user(req) ?: return@route Res.legacy(0, "用户不存在")
            val version = (u.int("avatarVersion") ?: 0) + 1
            u.addProperty("avatarVersion", version)
            u.addProperty("headImageUrl", "http://${req.headers["host"]}/static/avatar.png?u=${u.int("userId")}&v=$version")
            legacyOk(JsonObject().apply { addProperty("headImageUrl", u.str("headImageUrl")) })
        }

        // ---- MINE tab ----
        // The credits are the points account the points page, its sign-in and its lottery use.
        server.route("joint/integral/creditIsDisplay") { req ->
            legacyOk(JsonObject().apply {
                addProperty("integralAmount", FindRoutes.points(uid(req)))
                addProperty("enableFlag", config().int("creditEnabled") ?: 0)
            })
        }
        // The counts come from the community's records that the follow, fans, praise and comment lists read.
        server.route("joint/social/mine/mineInfo") { req -> Res.ok(BbsRoutes.mineCounts(uid(req))) }
        server.route("joint/app/api/message/remind") { req ->
            val unread = visible(req).filter { !isRead(req, it) }
            Res.ok(JsonObject().apply {
                addProperty("unreadTotalNum", unread.size); addProperty("unreadTotalNewNum", unread.size)
                addProperty("reddotStatus", unread.isNotEmpty())
                addProperty("noClassReddotStatus", unread.any { it.str("msgType") != "CLASS_REMIND" })
                addProperty("sysMsgReddotStatus", unread.any { it.str("msgType") == "SYSTEM_MESSAGE" })
            })
        }
        server.route("joint/app/api/config/recommendSwitch") { Res.ok(config().get("recommendSwitch")) }
        server.route("joint/member/vip/showConfig") { req ->
            val vip = items("vips").any { it.int("userId") == uid(req) && (it.int("expireOffsetDays") ?: 0) > 0 }
            Res.ok(JsonObject().apply { addProperty("showVipFlag", config().int("showVipFlag") ?: 0); addProperty("vipFlag", if (vip) 1 else 0) })
        }
        server.route("joint/app/api/config/getByKey") { req ->
            if (req.str("keyName") != "TASK_LIST") return@route Res.ok(JsonObject())
            Res.ok(JsonObject().apply { addProperty("showMembershipCenter", config().int("showMembershipCenter") ?: 0) })
        }
        // Days with study, minutes studied and courses studied, from the learn area's study records.
        server.route("stApi/sartreApp/study/record/summary") { req ->
            val records = StubServer.store.obj("learn").getAsJsonArray("studyRecords")?.map { it.asJsonObject }.orEmpty()
                .filter { it.int("userId") == uid(req) }
            Res.ok(JsonObject().apply {
                addProperty("studyDays", records.map { (it.get("time")?.asLong ?: 0) / DAY }.distinct().size)
                addProperty("studyMinutes", records.sumOf { it.int("seconds") ?: 0 } / 60)
                addProperty("courseNum", records.mapNotNull { it.int("courseId") }.distinct().size)
            })
        }

        // ---- NPS: the packages the user has not rated yet (of the class [roundId] when given) ----
        server.route("stApi/sartreApp/nps/list") { req ->
            val nps = mine().getAsJsonObject("nps")
            val rated = items("npsAnswers").filter { it.int("userId") == uid(req) }.mapNotNull { it.int("productPackageId") }
            val packages = nps.getAsJsonArray("packages").map { it.asJsonObject }
                .filter { it.int("productPackageId") !in rated && (req.int("roundId") == null || it.int("roundId") == req.int("roundId")) }
            Res.ok(JsonObject().apply { add("starsList", nps.get("stars")); add("productPackageList", arr(packages)) })
        }
        server.route("stApi/sartreApp/nps/save") { req ->
            val stars = req.int("starsNum") ?: 0
            if (stars !in 1..5) return@route Res.fail(400, "请选择评分")
            list("npsAnswers").add(req.params.deepCopy().apply { addProperty("userId", uid(req)) })
            Res.ok(JsonPrimitive(true))
        }

        // ---- message centre ----
        server.route("joint/app/api/message/list") { req ->
            val all = visible(req)
            Res.ok(arr(items("messageTypes").map { t ->
                val ofType = all.filter { it.str("msgType") == t.str("msgType") }
                val latest = ofType.maxByOrNull { pushTime(it) }
                JsonObject().apply {
                    addProperty("msgType", t.str("msgType")); addProperty("title", t.str("title"))
                    addProperty("content", latest?.let { it.str("title") ?: it.str("courseName") } ?: "暂无消息")
                    addProperty("lastTime", latest?.let { pushTime(it) }); addProperty("unreadNum", ofType.count { !isRead(req, it) })
                }
            }))
        }
        server.route("joint/app/api/message/page") { req ->
            val (page, more) = page(req, visible(req).filter { it.str("msgType") == req.str("msgType") })
            Res.ok(JsonObject().apply {
                add("list", arr(page.map { m -> m.deepCopy().apply { addProperty("pushTime", pushTime(m)); addProperty("courseStartDate", pushTime(m) + 3600000) } }))
                addProperty("hasNextPage", more)
            })
        }
        server.route("joint/app/api/message/recall") { req ->
            val all = visible(req).filter { it.str("msgType") == "DAILYRECALL" }
            val (page, more) = page(req, all)
            Res.ok(JsonObject().apply {
                addProperty("pageNum", req.int("pageNum") ?: 1); addProperty("pageSize", req.int("pageSize") ?: 20)
                addProperty("total", all.size); addProperty("size", page.size); addProperty("isLastPage", !more)
                add("list", arr(page.map { m ->
                    JsonObject().apply {
                        addProperty("id", m.int("id")); addProperty("opusId", m.int("opusId")); addProperty("title", m.str("title"))
                        addProperty("content", m.str("content")); addProperty("recommendTime", pushTime(m))
                    }
                }))
            })
        }
        server.route("joint/app/api/message/config/list") { req -> Res.ok(arr(notifyConfigs(req))) }
        server.route("joint/app/api/message/config/update") { req ->
            val c = notifyConfigs(req).firstOrNull { it.int("id") == req.int("id") } ?: return@route Res.fail(400, "设置项不存在")
            c.addProperty("enabled", if (c.int("enabled") == 1) 0 else 1)
            Res.ok(c)
        }

        // ---- coupons: dates relative to now, status from the end date ----
        server.route("miniMall/order_api/coupon/myCouponList") { req ->
            val f = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA)
            val coupons = items("coupons").filter { it.int("userId") == null || it.int("userId") == uid(req) }.map { c ->
                val end = now() + (c.int("endOffsetDays") ?: 0) * DAY
                c.deepCopy().apply {
                    addProperty("validBegin", f.format(now() + (c.int("beginOffsetDays") ?: 0) * DAY)); addProperty("validEnd", f.format(end))
                    addProperty("couponStatus", if (end > now()) "ACTIVE" else "EXPIRED")
                }
            }.sortedByDescending { it.str("couponStatus") == "ACTIVE" }
            Res.ok(JsonObject().apply { add("list", arr(coupons)) })
        }

        // ---- family members ----
        server.route("joint/social/dietitian/member/list") { req -> Res.ok(arr(members(req))) }
        server.route("joint/social/dietitian/member/types") { Res.ok(list("memberTypes")) }
        server.route("joint/social/dietitian/member/save") { req ->
            val name = req.str("name")?.trim()
            if (name.isNullOrEmpty()) return@route Res.fail(400, "请输入昵称")
            val id = req.int("id")
            val m = if (id != null) members(req).firstOrNull { it.int("id") == id } ?: return@route Res.fail(400, "成员不存在")
            else JsonObject().apply { addProperty("id", nextId(list("members"))); addProperty("userId", uid(req)) }.also { list("members").add(it) }
            listOf("name", "gender", "memberType", "height", "weight", "sport").forEach { k -> req.params.get(k)?.takeIf { !it.isJsonNull }?.let { m.add(k, it) } }
            req.str("updateBirthDay")?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(it)!!.time }.getOrNull() }?.let { m.addProperty("birth", it) }
            val h = m.get("height")?.asFloat
            val w = m.get("weight")?.asFloat
            if (h != null && w != null && h > 0) m.addProperty("bmi", Math.round(w / (h / 100) / (h / 100) * 10) / 10f)
            m.addProperty("updateTime", now())
            Res.ok(m)
        }
        server.route("joint/social/dietitian/member/delete") { req ->
            val m = members(req).firstOrNull { it.int("id") == req.int("id") } ?: return@route Res.fail(400, "成员不存在")
            if (m.int("memberType") == 0) return@route Res.fail(400, "不能删除本人")
            list("members").remove(m)
            Res.ok(JsonPrimitive(true))
        }

        // ---- feedback: accepted with code 20000 ----
        server.route("joint/app/api/feedback/submit") { req ->
            val content = req.str("content")?.trim().orEmpty()
            if (content.length < 5) return@route Res.fail(400, "反馈内容太少")
            list("feedbacks").add(JsonObject().apply { addProperty("userId", uid(req)); addProperty("content", content); addProperty("time", now()) })
            Res.json(JsonObject().apply { addProperty("code", 20000); addProperty("msg", "success"); addProperty("data", true) })
        }

        // ---- head teachers, group name cards, complaints ----
        server.route("small/api/imTeacher/list") { Res.ok(list("teachers")) }
        server.route("small/api/imGroup/updateUserNameCard") { req ->
            val group = req.str("imGroupId") ?: return@route Res.fail(400, "群不存在")
            items("nameCards").firstOrNull { it.int("userId") == uid(req) && it.str("imGroupId") == group }?.let { list("nameCards").remove(it) }
            list("nameCards").add(req.params.deepCopy().apply { addProperty("userId", uid(req)) })
            Res.ok(JsonPrimitive(true))
        }
        server.route("small/api/complaint/items") { Res.ok(list("complaintItems")) }
        server.route("small/api/complaint/submit") { req ->
            val item = items("complaintItems").firstOrNull { it.int("id") == req.int("itemId") } ?: return@route Res.fail(400, "请选择投诉选项")
            if (item.int("id") == 7 && req.str("content").isNullOrBlank()) return@route Res.fail(400, "请输入投诉内容")
            list("complaints").add(req.params.deepCopy().apply { addProperty("userId", uid(req)); addProperty("time", now()) })
            Res.ok(JsonPrimitive(true))
        }
    }
}

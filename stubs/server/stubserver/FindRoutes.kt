// Stand-in backend: the FIND tab's endpoints: navigation tabs, the tool list and the user's saved tool
// order, zhouyi (today's luck and almanac worked out from the date and the saved birth data, daily luck,
// birthday divination and its records), psychology audio lists, and points (home, sign-in, records,
// tasks) with the lottery: free draws per day, paid draws that spend points, prizes won.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.Random

object FindRoutes : RouteGroup {
    private fun find() = StubServer.store.obj("find")
    private fun list(name: String): JsonArray = find().getAsJsonArray(name) ?: JsonArray().also { find().add(name, it) }
    private fun map(name: String): JsonObject = find().getAsJsonObject(name) ?: JsonObject().also { find().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun strs(values: List<String>) = arr(values.map { JsonPrimitive(it) })

    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val full = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    private fun today() = day.format(Date())

    private fun user(req: Req) = req.userId ?: 0
    private fun url(req: Req, file: String) = "http://${req.headers["Host"] ?: "127.0.0.1"}/static/$file"

    // ---- tools ----

    private fun tool(req: Req, id: Int): JsonObject? = items("tools").firstOrNull { it.int("toolId") == id }?.deepCopy()?.apply {
        addProperty("toolUrl", url(req, "find_tool.png"))
    }

    private fun myToolIds(userId: Int): List<Int> =
        (map("userTools").getAsJsonArray(userId.toString()) ?: list("defaultMyTools")).map { it.asInt }

    private fun group(req: Req, tabId: Int, tabName: String, ids: List<Int>) = JsonObject().apply {
        addProperty("tabId", tabId); addProperty("tabName", tabName)
        add("tabList", arr(ids.mapNotNull { tool(req, it) }))
    }

    // ---- zhouyi ----

    private fun birth(userId: Int): JsonObject? = map("births").getAsJsonObject(userId.toString())

    /** A number fixed by the birth data and the day, so a day's luck stays the same all day. */
    private fun luckSeed(b: JsonObject, y: Int, m: Int, d: Int): Int {
        val born = LocalDate.of(b.int("year")!!, b.int("month")!!, b.int("day")!!).toEpochDay()
        val now = LocalDate.of(y, m, d).toEpochDay()
        return Math.floorMod((now - born) * 31 + (b.int("hour") ?: 0) * 7 + (b.int("sex") ?: 1), 997L).toInt()
    }

    private fun pick(name: String, seed: Int): JsonArray {
        val all = map("luck").getAsJsonArray(name)
        return all[seed % all.size()].asJsonArray
    }

    private fun position(seed: Int): String {
        val all = map("luck").getAsJsonArray("positions")
        return all[seed % all.size()].asString
    }

    private fun dateParams(req: Req): Triple<Int, Int, Int> {
        val now = LocalDate.now()
        return Triple(req.int("year") ?: now.year, req.int("month") ?: now.monthValue, req.int("day") ?: now.dayOfMonth)
    }

    private val stems = "甲乙丙丁戊己庚辛壬癸"
    private val branches = "子丑寅卯辰巳午未申酉戌亥"
    private val stemElements = "木木火火土土金金水水"
    private val branchElements = "水土木木土火火土金金土水"

    private fun element(c: Char): String? =
        stems.indexOf(c).takeIf { it >= 0 }?.let { stemElements[it].toString() }
            ?: branches.indexOf(c).takeIf { it >= 0 }?.let { branchElements[it].toString() }

    /** The chart of four pillars: the pillar names, then stems, branches and their elements. */
    private fun bazi(body: JsonObject, userId: Int): JsonObject {
        val pillars = listOf("yearPillar", "monthPillar", "dayPillar", "hourPillar").map { body.str(it).orEmpty() }
        val chart = listOf("年柱", "月柱", "日柱", "时柱") +
            pillars.map { it.getOrNull(0)?.toString().orEmpty() } +
            pillars.map { it.getOrNull(1)?.toString().orEmpty() } +
            pillars.map { p -> p.mapNotNull { element(it) }.joinToString("") }
        val counts = "金木水火土".map { e -> e to pillars.joinToString("").count { element(it) == e.toString() } }
        val missing = counts.filter { it.second == 0 }.map { it.first }
        val dayMaster = pillars[2].firstOrNull()
        return JsonObject().apply {
            addProperty("id", list("baziRecords").size() + 1)
            addProperty("userId", userId)
            listOf("gender", "year", "month", "day", "hour").forEach { add(if (it == "gender") it else "birth" + it.replaceFirstChar(Char::uppercase), body.get(it)) }
            pillars.forEachIndexed { i, p -> addProperty(listOf("yearPillar", "monthPillar", "dayPillar", "hourPillar")[i], p) }
            addProperty("fiveElements", counts.joinToString(" ") { "${it.first}${it.second}" })
            addProperty("summary", "日主${dayMaster ?: ""}${dayMaster?.let { element(it) } ?: ""}，" +
                if (missing.isEmpty()) "五行俱全，气势平和。" else "五行缺${missing.joinToString("")}，宜多加补益。")
            add("chart", strs(chart))
            addProperty("createTime", full.format(Date()))
        }
    }

    // ---- points ----

    private fun account(userId: Int): JsonObject = map("accounts").getAsJsonObject(userId.toString())
        ?: JsonObject().apply { addProperty("points", 0); add("signDates", JsonArray()); add("tasks", JsonArray()) }
            .also { map("accounts").add(userId.toString(), it) }

    /** The user's points; the MINE tab shows them too. */
    fun points(userId: Int) = account(userId).int("points") ?: 0

    /** Adds [amount] points (negative to spend) and keeps the record. */
    private fun credit(userId: Int, amount: Int, remark: String) {
        account(userId).addProperty("points", points(userId) + amount)
        list("creditRecords").add(JsonObject().apply {
            addProperty("userId", userId); addProperty("remark", remark)
            addProperty("createTime", System.currentTimeMillis().toString())
            addProperty("amount", Math.abs(amount).toString()); addProperty("type", if (amount >= 0) 1 else 2)
        })
    }

    private fun signDates(userId: Int) = account(userId).getAsJsonArray("signDates").map { it.asString }

    private fun signDays(userId: Int): Int {
        val dates = signDates(userId).toSet()
        var d = LocalDate.now().let { if (it.toString() in dates) it else it.minusDays(1) }
        var n = 0
        while (d.toString() in dates) { n++; d = d.minusDays(1) }
        return n
    }

    private fun vipDraws(userId: Int) = if (list("vipUsers").any { it.asInt == userId }) find().int("vipDrawsPerDay") ?: 0 else 0

    /** Free draws left today. */
    private fun freeLeft(userId: Int): Int {
        val used = items("draws").count { it.int("userId") == userId && it.str("date") == today() && it.int("free") == 1 }
        return maxOf(0, (find().int("freeDrawsPerDay") ?: 0) + vipDraws(userId) - used)
    }

    private fun drawTimes(userId: Int) = JsonObject().apply {
        addProperty("totalTimes", freeLeft(userId)); addProperty("vipTimes", vipDraws(userId))
        addProperty("userIntegral", points(userId)); addProperty("integralRule", find().int("integralRule") ?: 100)
    }

    override fun register(server: StubServer) {
        server.route("/stApi/sartreApp/navigation/app/list") { Res.ok(list("navTabs")) }
        // A played finance video counts one more play.
        server.route("/stApi/sartreApp/study/addPlayCount") { req ->
            val id = req.int("id")?.toString() ?: return@route Res.fail(400, "no id")
            val count = (map("playCounts").get(id)?.asInt ?: 0) + 1
            map("playCounts").addProperty(id, count)
            Res.ok(JsonPrimitive(count.toString()))
        }

        server.route("/stApi/sartreApp/community/tool/selectAllToolMolde") { req ->
            val groups = mutableListOf<JsonElement>(group(req, 0, "我的工具", myToolIds(user(req))))
            items("toolGroups").forEach { g -> groups.add(group(req, g.int("tabId")!!, g.str("tabName")!!, g.getAsJsonArray("toolIds").map { it.asInt })) }
            Res.ok(arr(groups))
        }
        server.route("/stApi/sartreApp/community/tool/saveToolUpdate") { req ->
            val ids = (req.params.get("toolIds") as? JsonArray)?.map { it.asInt }.orEmpty().distinct()
            if (ids.isEmpty() || ids.size > 9) return@route Res.fail(400, "请选择1到9个工具")
            if (ids.any { id -> items("tools").none { it.int("toolId") == id } }) return@route Res.fail(400, "工具不存在")
            map("userTools").add(user(req).toString(), arr(ids.map { JsonPrimitive(it) }))
            Res.ok(JsonPrimitive(true))
        }

        server.route("/joint/zhouyi/todayLuck") { req ->
            val b = birth(user(req))
            val (y, m, d) = dateParams(req)
            Res.ok(JsonObject().apply {
                addProperty("isEffective", if (b != null) 2 else 1)
                if (b != null) {
                    val seed = luckSeed(b, y, m, d)
                    addProperty("luckyColor", pick("colors", seed)[0].asString); addProperty("luckyNumber", pick("numbers", seed)[0].asString)
                    addProperty("luckyFood", pick("foods", seed)[0].asString); addProperty("fortunePosition", position(seed))
                    addProperty("romanticPosition", position(seed + 3))
                }
            })
        }
        server.route("/joint/zhouyi/dayYiJi") { req ->
            val (y, m, d) = dateParams(req)
            val seed = LocalDate.of(y, m, d).toEpochDay().toInt()
            val yi = map("luck").getAsJsonArray("yi").map { it.asString }
            val ji = map("luck").getAsJsonArray("ji").map { it.asString }
            Res.ok(JsonObject().apply {
                addProperty("date", "%d-%02d-%02d".format(y, m, d))
                add("dayYi", strs((0 until 4).map { yi[Math.floorMod(seed * 5 + it * 3, yi.size)] }.distinct()))
                add("dayJi", strs((0 until 3).map { ji[Math.floorMod(seed * 7 + it * 2, ji.size)] }.distinct()))
            })
        }
        server.route("/joint/zhouyi/dailyLuck/save") { req ->
            if (user(req) == 0) return@route Res.fail(401, "请先登录")
            val b = JsonObject()
            listOf("sex", "year", "month", "day", "hour").forEach { k -> b.addProperty(k, req.int(k) ?: return@route Res.fail(400, "缺少$k")) }
            map("births").add(user(req).toString(), b)
            Res.ok(JsonPrimitive(true))
        }
        server.route("/joint/zhouyi/dailyLuck/detail") { req ->
            val b = birth(user(req)) ?: return@route Res.fail(404, "请先填写出生信息")
            val (y, m, d) = dateParams(req)
            val seed = luckSeed(b, y, m, d)
            val descs = map("luck").getAsJsonArray("positionDescs")
            Res.ok(JsonObject().apply {
                addProperty("sex", b.int("sex")); addProperty("birthYear", b.int("year")); addProperty("birthMonth", b.int("month"))
                addProperty("birthDay", b.int("day")); addProperty("birthHour", b.int("hour"))
                addProperty("nowDate", "%d年%d月%d日".format(y, m, d))
                addProperty("masterGold", stems[seed % 10].toString()); addProperty("branchGold", branches[seed % 12].toString())
                listOf("luckyColor" to "colors", "luckyNumber" to "numbers", "luckyFood" to "foods").forEach { (k, n) ->
                    val p = pick(n, seed); addProperty(k, p[0].asString); addProperty(k + "Desc", p[1].asString)
                }
                addProperty("fortunePosition", position(seed)); addProperty("fortunePositionDesc", descs[0].asString)
                addProperty("romanticPosition", position(seed + 3)); addProperty("romanticPositionDesc", descs[1].asString)
            })
        }
        server.route("/joint/zhouyi/bazi/calculate") { req ->
            if (req.str("dayPillar").isNullOrEmpty() || req.int("year") == null) return@route Res.fail(400, "出生信息不完整")
            val record = bazi(req.params, user(req))
            list("baziRecords").add(record)
            Res.ok(record)
        }
        server.route("/joint/zhouyi/bazi/records") { req ->
            Res.ok(arr(items("baziRecords").filter { it.int("userId") == user(req) }.reversed()))
        }

        server.route("/joint/psychology/muse/list") { req ->
            Res.ok(arr(items("muses").filter { it.int("type") == (req.int("type") ?: 0) && (req.int("skuId") ?: 0).let { s -> s == 0 || s == it.int("skuId") } }
                .map { m -> m.deepCopy().apply {
                    addProperty("backgroundImg", url(req, "find_muse.png")); addProperty("playAddress", url(req, m.str("audio")!!)); remove("audio")
                } }))
        }

        server.route("/joint/integral/getHomeInfo") { req ->
            val u = user(req)
            Res.ok(JsonObject().apply {
                addProperty("userIntegral", points(u)); addProperty("isSign", today() in signDates(u))
                addProperty("signScore", find().int("signScore")); addProperty("signDays", signDays(u))
            })
        }
        server.route("/joint/integral/getLatestDetail") { req ->
            Res.ok(JsonObject().apply { add("list", arr(items("creditRecords").filter { it.int("userId") == user(req) }.takeLast(5).reversed())) })
        }
        server.route("/joint/integral/getDetail") { req ->
            val all = items("creditRecords").filter { it.int("userId") == user(req) }.reversed()
            val num = maxOf(1, req.int("pageNum") ?: 1)
            val size = maxOf(1, req.int("pageSize") ?: 20)
            Res.ok(JsonObject().apply {
                addProperty("total", all.size.toString()); addProperty("pageNum", num); addProperty("pageSize", size.toString())
                addProperty("isLastPage", num * size >= all.size)
                add("list", arr(all.drop((num - 1) * size).take(size)))
            })
        }
        server.route("/joint/integral/receive") { req ->
            val u = user(req)
            val task = items("tasks").firstOrNull { it.int("taskId") == req.int("taskId") } ?: return@route Res.fail(404, "任务不存在")
            val done = account(u).getAsJsonArray("tasks")
            if (done.any { it.asInt == task.int("taskId") }) return@route Res.fail(400, "奖励已领取")
            done.add(task.int("taskId"))
            credit(u, task.int("score") ?: 0, task.str("name") ?: "任务奖励")
            Res.ok(JsonPrimitive((task.int("score") ?: 0).toString()))
        }
        server.route("/joint/sign/signIn") { req ->
            val u = user(req)
            if (today() in signDates(u)) return@route Res.fail(400, "今日已签到")
            account(u).getAsJsonArray("signDates").add(today())
            val score = find().int("signScore") ?: 10
            credit(u, score, "每日签到")
            Res.ok(JsonPrimitive(score.toString()))
        }
        server.route("/joint/sign/getSignList") { req ->
            val u = user(req)
            Res.ok(JsonObject().apply {
                addProperty("signDays", signDays(u)); addProperty("isSignToday", today() in signDates(u))
                add("scores", arr((1..7).map { JsonPrimitive(find().int("signScore") ?: 10) }))
            })
        }

        server.route("/joint/gift/getGiftList") { req ->
            Res.ok(arr(items("prizes").filter { it.str("type") != "thanks" }.map { p -> p.deepCopy().apply { addProperty("pics", url(req, p.str("pics")!!)) } }))
        }
        server.route("/joint/gift/getLotteryDrawTimes") { req -> Res.ok(drawTimes(user(req))) }
        server.route("/joint/gift/luckDraw") { req ->
            val u = user(req)
            val free = req.int("isFree") == 1
            val rule = find().int("integralRule") ?: 100
            if (free && freeLeft(u) == 0) return@route Res.fail(400, "今日免费次数已用完")
            if (!free && points(u) < rule) return@route Res.fail(400, "积分不足")
            if (!free) credit(u, -rule, "积分抽奖")
            val n = items("draws").count { it.int("userId") == u }
            list("draws").add(JsonObject().apply { addProperty("userId", u); addProperty("date", today()); addProperty("free", if (free) 1 else 0) })
            // The prize follows from the user and the number of the draw, weighted by the prizes' weights.
            val prizes = items("prizes")
            var r = Random(u * 7919L + n).nextDouble() * prizes.sumOf { it.get("weight").asDouble }
            val prize = prizes.firstOrNull { p -> r -= p.get("weight").asDouble; r < 0 } ?: prizes.last()
            val win = prize.str("type") != "thanks"
            val result = JsonObject().apply {
                addProperty("id", prize.int("id")); addProperty("isWin", if (win) 1 else 0); addProperty("name", prize.str("name"))
                addProperty("amount", prize.get("amount")?.asDouble ?: 0.0); addProperty("couponUsage", prize.str("couponUsage"))
                addProperty("validStartTime", today())
                addProperty("validEndTime", LocalDate.now().plusDays((prize.int("validDays") ?: 30).toLong()).toString())
            }
            if (win) list("myPrizes").add(result.deepCopy().apply { addProperty("userId", u) })
            Res.ok(result)
        }
        server.route("/joint/gift/getMyPrizeList") { req ->
            Res.ok(arr(items("myPrizes").filter { it.int("userId") == user(req) }.reversed()))
        }
    }
}

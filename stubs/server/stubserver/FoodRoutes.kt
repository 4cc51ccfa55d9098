// Stand-in backend: the food area's endpoints: the food encyclopedia (categories, foods sorted and
// paged, details, search with the most searched keywords, sports), recommended dishes, matches and
// daily menus, a family member's health record per day (water, defecation, meals, sports, weight,
// the energy target and balance), the weekly report, and the BMI/BMR calculators. Members are the
// ones the mine area keeps (data/mine.json "members"); everything else lives in data/food.json.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import java.util.Random
import kotlin.math.roundToInt

object FoodRoutes : RouteGroup {
    private const val API = "/joint/social/dietitian/"
    private fun food() = StubServer.store.obj("food")
    private fun list(name: String): JsonArray = food().getAsJsonArray(name) ?: JsonArray().also { food().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble?.toInt()
    private fun JsonObject.dbl(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun nextId(name: String) = (items(name).maxOfOrNull { it.int("id") ?: 0 } ?: 0) + 1
    private fun round1(v: Double) = (v * 10).roundToInt() / 10.0
    private fun url(req: Req, file: String) = "http://${req.headers["Host"] ?: "127.0.0.1"}/static/$file"
    private fun uid(req: Req) = req.userId ?: 0
    private fun day(req: Req) = req.str("recordTime")?.takeIf { it.isNotBlank() } ?: LocalDate.now().toString()
    private val meals = listOf("BREAKFAST", "BREAKFAST_ADD_MEAL", "LUNCH", "LUNCH_ADD_MEAL", "DINNER", "DINNER_ADD_MEAL")

    // ---- foods ----

    private fun entity(req: Req, f: JsonObject, image: String) = JsonObject().apply {
        addProperty("id", f.int("id")); addProperty("name", f.str("name")); addProperty("thumbImageUrl", url(req, image))
        add("valueList", f.getAsJsonObject("value").deepCopy().also { it.addProperty("joule", round1((it.dbl("calory") ?: 0.0) * 4.184)) })
        add("unitList", food().getAsJsonObject("units"))
        val light = f.int("healthLight") ?: 1
        addProperty("healthLight", light); addProperty("healthLabel", listOf("推荐", "适量", "少吃")[(light - 1).coerceIn(0, 2)])
        f.get("material")?.let { add("material", it) }
        f.str("materialExt")?.let { addProperty("materialExt", it) }
    }

    private fun foodEntity(req: Req, f: JsonObject) = entity(req, f, "food_item.png")
    private fun dishEntity(req: Req, d: JsonObject) = entity(req, d, "food_dish.png")
    private fun calory(f: JsonObject) = f.getAsJsonObject("value").dbl("calory") ?: 0.0
    private fun searches(): JsonObject = food().getAsJsonObject("searches") ?: JsonObject().also { food().add("searches", it) }

    /** A page of [all]: page counts from 1. */
    private fun page(all: List<JsonElement>, page: Int, size: Int) = JsonObject().apply {
        add("list", arr(all.drop((page - 1).coerceAtLeast(0) * size).take(size))); addProperty("total", all.size)
    }

    /** Foods by popularity (searched most), then as listed. */
    private fun popular() = items("foods").sortedByDescending { f -> searches().entrySet().filter { f.str("name")!!.contains(it.key) }.sumOf { it.value.asInt } }

    private fun dishesFor(type: Int) = items("dishes").filter { d -> d.getAsJsonArray("mealTypes").any { it.asInt == type } }

    // ---- members (the mine area's) ----

    private fun member(req: Req, id: Int?): JsonObject? = StubServer.store.obj("mine").getAsJsonArray("members")
        ?.map { it.asJsonObject }?.firstOrNull { it.int("id") == id && (it.int("userId") ?: uid(req)) == uid(req) }

    private fun age(birth: Long) = Period.between(java.time.Instant.ofEpochMilli(birth).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).years

    /** Basal metabolic rate (Mifflin-St Jeor), kcal a day; gender 1 man, 0 woman. */
    private fun bmr(height: Double, weight: Double, gender: Int, birth: Long) = 10 * weight + 6.25 * height - 5 * age(birth) + if (gender == 1) 5 else -161

    /** The energy a member needs a day from their body data and sport level (1..5), or 0 when it is incomplete. */
    private fun needed(m: JsonObject?): Int {
        m ?: return 0
        val h = m.dbl("height") ?: return 0
        val w = m.dbl("weight") ?: return 0
        val b = m.get("birth")?.takeIf { !it.isJsonNull }?.asLong ?: return 0
        val factor = listOf(1.2, 1.375, 1.55, 1.725, 1.9)[((m.int("sport") ?: 1) - 1).coerceIn(0, 4)]
        return (bmr(h, w, m.int("gender") ?: 0, b) * factor).roundToInt()
    }

    private fun bmi(height: Double?, weight: Double?) = if (height != null && weight != null && height > 0) round1(weight / (height / 100 * height / 100)) else null

    // ---- the record ----

    private fun mine(name: String, req: Req, memberId: Int? = req.int("memberId")) =
        items(name).filter { it.int("userId") == uid(req) && it.int("memberId") == memberId }

    private fun ofDay(name: String, req: Req, date: String = day(req)) = mine(name, req).filter { it.str("recordTime") == date }

    private fun dailyTotal(req: Req, type: String, date: String = day(req)) =
        ofDay("daily", req, date).firstOrNull { it.str("dailyType") == type }?.int("total") ?: 0

    private fun setDaily(req: Req, type: String, total: Int) {
        val e = ofDay("daily", req).firstOrNull { it.str("dailyType") == type } ?: JsonObject().apply {
            addProperty("userId", uid(req)); addProperty("memberId", req.int("memberId")); addProperty("recordTime", day(req)); addProperty("dailyType", type)
        }.also { list("daily").add(it) }
        e.addProperty("total", total.coerceAtLeast(0))
    }

    private fun setting(req: Req, memberId: Int?) = mine("energySettings", req, memberId).firstOrNull()

    /** The member's energy target: their own when they chose one, else the one their body data gives. */
    private fun target(req: Req, memberId: Int?): Int {
        val s = setting(req, memberId)
        return if (s?.str("caloryType") == "CUSTOM") s.int("caloryValue") ?: 0 else needed(member(req, memberId))
    }

    private fun kcal(name: String, req: Req, date: String) = ofDay(name, req, date).sumOf { it.int("realCaloryValue") ?: 0 }

    private fun recordDays(req: Req) = (mine("diets", req) + mine("sportRecords", req) + mine("weights", req) + mine("daily", req).filter { (it.int("total") ?: 0) > 0 })
        .mapNotNull { it.str("recordTime") }.toSet().size

    /** The member's latest weight on or before [date]: the records, else the member's own. */
    private fun weightOn(req: Req, date: String) = mine("weights", req).filter { it.str("recordTime")!! <= date }
        .maxByOrNull { it.str("recordTime")!! }?.dbl("weight") ?: member(req, req.int("memberId"))?.dbl("weight")

    private fun record(req: Req, e: JsonObject, per: Int, idField: String) = JsonObject().apply {
        val value = e.dbl("caloryValue") ?: 0.0
        val amount = e.dbl("selectedValue") ?: 0.0
        addProperty("id", 0); addProperty("userId", uid(req)); addProperty("memberId", req.int("memberId")); addProperty("recordTime", day(req))
        addProperty("foodId", e.int(idField)); addProperty("name", e.str("name")); addProperty("thumbImageUrl", e.str("thumbImageUrl"))
        addProperty("caloryValue", value); addProperty("selectedValue", amount); addProperty("realCaloryValue", (value * amount / per).roundToInt())
    }

    private fun save(name: String, req: Req, records: List<JsonObject>): Res {
        if (req.int("memberId") == null) return Res.fail(400, "请选择家庭成员")
        records.forEach { it.addProperty("id", nextId(name)); list(name).add(it) }
        return Res.ok(JsonPrimitive(true))
    }

    private fun delete(name: String, req: Req): Res {
        val e = items(name).firstOrNull { it.int("id") == req.int("id") && it.int("userId") == uid(req) } ?: return Res.fail(400, "记录不存在")
        list(name).remove(e)
        return Res.ok(JsonPrimitive(true))
    }

    private fun calorySetting(type: String, value: Int?, enabled: Boolean) = JsonObject().apply {
        addProperty("caloryType", type); addProperty("caloryValue", value); addProperty("enabled", if (enabled) 1 else 0)
    }

    /** Takes calculator body data into the member's own. */
    private fun updateMember(m: JsonObject?, req: Req, vararg fields: String) {
        m ?: return
        fields.forEach { k -> req.params.get(k)?.takeIf { !it.isJsonNull }?.let { m.add(k, it) } }
    }

    private fun bmiData(req: Req) = JsonObject().apply {
        listOf("memberId", "nickName", "height", "weight", "gender", "birth", "save").forEach { k -> req.params.get(k)?.let { add(k, it) } }
    }

    override fun register(server: StubServer) {
        server.route(API + "food/category") { req ->
            Res.ok(arr(items("categories").map { c -> c.deepCopy().apply { addProperty("thumbImageUrl", url(req, "food_category.png")) } }))
        }
        server.route(API + "food/list") { req ->
            val category = req.int("categoryId") ?: 0
            val order = req.str("order")
            val all = if (category == 0) popular() else items("foods").filter { it.int("categoryId") == category }.let { foods ->
                if (order.isNullOrBlank()) foods else foods.sortedBy { it.getAsJsonObject("value").dbl(order) ?: 0.0 }
                    .let { if (req.str("orderAsc") == "false") it.reversed() else it }
            }
            Res.ok(page(all.map { foodEntity(req, it) }, req.int("page") ?: 1, req.int("pageSize") ?: 20))
        }
        server.route(API + "food/detail") { req ->
            items("foods").firstOrNull { it.int("id") == req.int("id") }?.let { Res.ok(foodEntity(req, it)) } ?: Res.fail(404, "食物不存在")
        }
        server.route(API + "recommend/detail") { req ->
            items("dishes").firstOrNull { it.int("id") == req.int("id") }?.let { Res.ok(dishEntity(req, it)) } ?: Res.fail(404, "菜品不存在")
        }
        server.route(API + "food/search") { req ->
            val name = req.str("name")?.trim().orEmpty()
            val page = req.int("page") ?: 1
            if (name.isNotEmpty() && page == 1) searches().addProperty(name, (searches().get(name)?.asInt ?: 0) + 1)
            val found = items("foods").filter { it.str("name")!!.contains(name) }
            Res.ok(page(found.map { foodEntity(req, it) }, page, req.int("pageSize") ?: 10))
        }
        server.route(API + "food/search/hot") {
            val searched = searches().entrySet().sortedByDescending { it.value.asInt }.map { it.key }
            Res.ok(arr((searched + food().getAsJsonArray("defaultHotKeywords").map { it.asString }).distinct().take(8).map { JsonPrimitive(it) }))
        }
        server.route(API + "sports/search") { req ->
            val name = req.str("name")?.trim().orEmpty()
            // Burned energy grows with the member's weight (the table is for 60 kg).
            val weight = member(req, req.int("memberId"))?.dbl("weight") ?: 60.0
            val found = items("sports").filter { it.str("name")!!.contains(name) }.map { s ->
                JsonObject().apply {
                    addProperty("id", s.int("id")); addProperty("name", s.str("name")); addProperty("thumbImageUrl", url(req, "food_sport.png"))
                    addProperty("caloryValue", ((s.int("caloryValue") ?: 0) * weight / 60).roundToInt())
                }
            }
            Res.ok(page(found, req.int("pageNum") ?: 1, req.int("pageSize") ?: 10))
        }

        // ---- recommendations ----

        server.route(API + "recommend/types") { Res.ok(list("foodTypes")) }
        server.route(API + "recommend/list") { req ->
            Res.ok(arr(dishesFor(req.int("categoryId") ?: 1).shuffled().take(req.int("limit") ?: 5).map { dishEntity(req, it) }))
        }
        server.route(API + "recommend/match") { req ->
            val pairs = dishesFor(req.int("categoryId") ?: 1).shuffled().chunked(2).take(req.int("limit") ?: 3)
            Res.ok(arr(pairs.map { pair ->
                val kcal = pair.sumOf { calory(it) }
                dishEntity(req, pair[0]).apply {
                    addProperty("name", pair.joinToString(" + ") { it.str("name")!! })
                    getAsJsonObject("valueList").addProperty("calory", kcal)
                    addProperty("materialExt", "共${kcal.roundToInt()}千卡")
                }
            }))
        }
        server.route(API + "recommend/daily") { req ->
            // A day's menu fitting the member's energy need (1800 kcal when unknown): 30% breakfast,
            // 40% lunch, 30% dinner; the same day and member give the same menu.
            val memberId = req.int("memberId")
            val need = memberId?.let { target(req, it) }?.takeIf { it > 0 } ?: 1800
            val random = Random((day(req) + memberId + req.int("menuId")).hashCode().toLong())
            val menu = listOf(Triple(1, "BREAKFAST", 0.3), Triple(3, "LUNCH", 0.4), Triple(5, "DINNER", 0.3)).flatMap { (type, code, share) ->
                var left = need * share
                dishesFor(type).shuffled(random).filter { d -> (calory(d) <= left).also { if (it) left -= calory(d) } }
                    .ifEmpty { dishesFor(type).take(1) }.map { dishEntity(req, it).apply { addProperty("dietType", code) } }
            }
            Res.ok(arr(menu))
        }

        // ---- the health record ----

        server.route(API + "record/daily/list") { req ->
            Res.ok(arr(listOf("DRINK_WATER", "DEFECATION").map { t ->
                JsonObject().apply { addProperty("dailyType", t); addProperty("total", dailyTotal(req, t)) }
            }))
        }
        server.route(API + "record/daily/save") { req ->
            val type = req.str("dailyType") ?: return@route Res.fail(400, "缺少记录类型")
            val value = req.int("drinkWater") ?: 0
            // Water is added to (or, negative, taken from) the day's amount; defecation is the day's count.
            setDaily(req, type, if (type == "DRINK_WATER") dailyTotal(req, type) + value else value)
            Res.ok(JsonPrimitive(true))
        }
        server.route(API + "record/daily/reduce") { req ->
            setDaily(req, "DEFECATION", dailyTotal(req, "DEFECATION") - 1)
            Res.ok(JsonPrimitive(true))
        }
        server.route(API + "record/energy") { req ->
            Res.ok(JsonObject().apply {
                addProperty("recommendCalory", target(req, req.int("memberId")))
                addProperty("dietCalory", kcal("diets", req, day(req)))
                addProperty("sportCalory", kcal("sportRecords", req, day(req)))
                addProperty("recordNum", recordDays(req))
            })
        }
        server.route(API + "record/energy/setting") { req ->
            val custom = setting(req, req.int("memberId"))?.takeIf { it.str("caloryType") == "CUSTOM" }
            val needed = needed(member(req, req.int("memberId")))
            Res.ok(arr(listOf(
                calorySetting("RECOMMEND", needed.takeIf { it > 0 }, custom == null),
                calorySetting("CUSTOM", custom?.int("caloryValue"), custom != null)
            )))
        }
        server.route(API + "record/energy/setting/save") { req ->
            val memberId = req.int("memberId") ?: return@route Res.fail(400, "请选择家庭成员")
            val type = req.str("caloryType") ?: "RECOMMEND"
            val value = if (type == "CUSTOM") req.int("caloryValue") ?: 0 else needed(member(req, memberId))
            if (value <= 0) return@route Res.fail(400, if (type == "CUSTOM") "请输入正确的热量" else "请先完善成员的身体数据")
            setting(req, memberId)?.let { list("energySettings").remove(it) }
            list("energySettings").add(JsonObject().apply {
                addProperty("userId", uid(req)); addProperty("memberId", memberId); addProperty("caloryType", type); addProperty("caloryValue", value)
            })
            Res.ok(calorySetting(type, value, true))
        }
        server.route(API + "record/diet/list") { req ->
            val day = ofDay("diets", req)
            Res.ok(arr(meals.mapNotNull { meal ->
                day.filter { it.str("dietType") == meal }.takeIf { it.isNotEmpty() }?.let { foods ->
                    JsonObject().apply { addProperty("dietType", meal); add("dietList", arr(foods)) }
                }
            }))
        }
        server.route(API + "record/diet/save") { req ->
            val meal = req.str("dietType")?.takeIf { it in meals } ?: return@route Res.fail(400, "请选择餐次")
            val foods = (req.params.get("foodList") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
            save("diets", req, foods.map { record(req, it, 100, "foodId").apply { addProperty("dietType", meal) } })
        }
        server.route(API + "record/diet/delete") { req -> delete("diets", req) }
        server.route(API + "record/sports/list") { req -> Res.ok(JsonObject().apply { add("sportsList", arr(ofDay("sportRecords", req))) }) }
        server.route(API + "record/sports/save") { req ->
            val sports = (req.params.get("sportsList") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
            save("sportRecords", req, sports.map { record(req, it, 60, "sportsId") })
        }
        server.route(API + "record/sports/delete") { req -> delete("sportRecords", req) }
        server.route(API + "record/weight") { req ->
            val weight = weightOn(req, day(req))
            Res.ok(JsonObject().apply {
                addProperty("weight", weight); addProperty("bmi", bmi(member(req, req.int("memberId"))?.dbl("height"), weight))
            })
        }
        server.route(API + "record/weight/save") { req ->
            val weight = req.params.get("weight")?.takeIf { !it.isJsonNull }?.asDouble?.takeIf { it > 0 } ?: return@route Res.fail(400, "请输入正确的体重")
            if (req.int("memberId") == null) return@route Res.fail(400, "请选择家庭成员")
            ofDay("weights", req).forEach { list("weights").remove(it) }
            list("weights").add(JsonObject().apply {
                addProperty("id", nextId("weights")); addProperty("userId", uid(req)); addProperty("memberId", req.int("memberId"))
                addProperty("recordTime", day(req)); addProperty("weight", weight); addProperty("timeRange", req.str("timeRange"))
            })
            // The newest weight is the member's weight.
            if (mine("weights", req).none { it.str("recordTime")!! > day(req) }) member(req, req.int("memberId"))?.addProperty("weight", weight)
            Res.ok(JsonPrimitive(true))
        }
        server.route(API + "record/weekly") { req ->
            val end = LocalDate.parse(day(req))
            val days = (6 downTo 0).map { end.minusDays(it.toLong()).toString() }.map { d ->
                JsonObject().apply {
                    addProperty("recordTime", d); addProperty("dietCalory", kcal("diets", req, d)); addProperty("sportCalory", kcal("sportRecords", req, d))
                    addProperty("drinkWater", dailyTotal(req, "DRINK_WATER", d)); addProperty("weight", ofDay("weights", req, d).firstOrNull()?.dbl("weight"))
                }
            }
            val recorded = days.filter { (it.int("dietCalory") ?: 0) + (it.int("sportCalory") ?: 0) + (it.int("drinkWater") ?: 0) > 0 || it.dbl("weight") != null }
            fun avg(k: String) = if (recorded.isEmpty()) 0 else recorded.sumOf { it.int(k) ?: 0 } / recorded.size
            val weights = days.mapNotNull { it.dbl("weight") }
            Res.ok(JsonObject().apply {
                addProperty("startTime", days.first().str("recordTime")); addProperty("endTime", days.last().str("recordTime"))
                addProperty("recommendCalory", target(req, req.int("memberId")))
                addProperty("avgDietCalory", avg("dietCalory")); addProperty("avgSportCalory", avg("sportCalory")); addProperty("avgDrinkWater", avg("drinkWater"))
                addProperty("recordDays", recorded.size)
                addProperty("weightChange", if (weights.size >= 2) round1(weights.last() - weights.first()) else null)
                add("days", arr(days))
            })
        }

        // ---- calculators ----

        server.route(API + "bmi/records") { req ->
            Res.ok(arr(mine("bmiRecords", req).sortedByDescending { it.get("recordTime").asLong }.take(10)))
        }
        server.route(API + "bmi/calculate") { req ->
            val height = req.params.get("height")?.takeIf { !it.isJsonNull }?.asDouble
            val weight = req.params.get("weight")?.takeIf { !it.isJsonNull }?.asDouble
            val bmi = bmi(height, weight)?.takeIf { (weight ?: 0.0) > 0 } ?: return@route Res.fail(400, "请填写身高和体重")
            val result = bmiData(req).apply { addProperty("bmi", bmi); addProperty("recordTime", System.currentTimeMillis()) }
            if (req.int("save") == 1) {
                result.addProperty("id", nextId("bmiRecords"))
                list("bmiRecords").add(result.deepCopy().apply { addProperty("userId", uid(req)) })
                val m = member(req, req.int("memberId"))
                updateMember(m, req, "height", "weight")
                m?.addProperty("bmi", bmi)
            }
            Res.ok(result)
        }
        server.route(API + "bmr/calculate") { req ->
            val height = req.params.get("height")?.takeIf { !it.isJsonNull }?.asDouble
            val weight = req.params.get("weight")?.takeIf { !it.isJsonNull }?.asDouble
            val birth = req.params.get("birth")?.takeIf { !it.isJsonNull }?.asLong
            val gender = req.int("gender")
            if (height == null || weight == null || birth == null || gender == null || height <= 0 || weight <= 0) return@route Res.fail(400, "请填写完整的身体数据")
            updateMember(member(req, req.int("memberId")), req, "height", "weight", "gender", "birth")
            Res.ok(bmiData(req).apply { addProperty("bmr", round1(bmr(height, weight, gender, birth))) })
        }
        server.route(API + "evaluation/list") { req ->
            Res.ok(arr(items("evaluations").filter { it.str("type") == (req.str("type") ?: "HEALTH") }))
        }
    }
}

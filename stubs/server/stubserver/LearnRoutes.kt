// Stand-in backend: the learn area's endpoints (today's courses, course packages and their lessons,
// live room status, study records and check-in, course material, trial and public courses, sign-up,
// calendar, wonderful videos, course center and course details). Lesson times are kept relative to now
// ("startOffsetMin") so that "today" always has lessons; the room status follows from the time.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LearnRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun learn() = store.obj("learn")
    private fun list(name: String): JsonArray = learn().getAsJsonArray(name) ?: JsonArray().also { learn().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asInt
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun ids(req: Req, name: String): List<Int> =
        (req.params.get(name) as? JsonArray)?.mapNotNull { (it as? JsonObject)?.int("id") ?: runCatching { it.asInt }.getOrNull() }.orEmpty()

    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val full = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    private fun start(o: JsonObject) = System.currentTimeMillis() / 60000 * 60000 + (o.int("startOffsetMin") ?: 0) * 60000L

    /** 2 not started, 3 live, 4 replay, 5 ended without replay. */
    private fun roomStatus(o: JsonObject): Int {
        val now = System.currentTimeMillis()
        val s = start(o)
        return when {
            now < s -> 2
            now < s + (o.int("durationMin") ?: 60) * 60000L -> 3
            o.get("replay")?.asBoolean != false -> 4
            else -> 5
        }
    }

    private fun status(o: JsonObject, id: Int?, videoId: Int?) = JsonObject().apply {
        addProperty("id", id); addProperty("videoId", videoId); addProperty("roomId", "room${o.int("liveId") ?: o.int("id")}")
        addProperty("roomStatus", roomStatus(o)); addProperty("liveStartTimeNum", start(o))
        addProperty("liveStartTime", full.format(Date(start(o))))
    }

    private fun user(req: Req) = req.userId ?: 0

    /** The lesson as the app reads it: times, package state and whether this user studied it last. */
    private fun lesson(o: JsonObject, req: Req): JsonObject = o.deepCopy().apply {
        val s = start(o)
        addProperty("startTimeStamp", s); addProperty("systemTime", System.currentTimeMillis())
        addProperty("courseStartDate", full.format(Date(s)))
        val records = items("studyRecords").filter { it.int("userId") == user(req) && it.int("courseId") == o.int("id") }
        addProperty("lastStudyRecord", records.isNotEmpty()); addProperty("playSeconds", records.sumOf { it.int("seconds") ?: 0 })
        addProperty("isEvaluate", evaluated(user(req), o.int("id"))); addProperty("locked", false)
        val pkg = items("packages").firstOrNull { it.int("taskId") == o.int("roundId") }
        addProperty("taskId", o.int("roundId")); addProperty("skuId", pkg?.int("skuId")); addProperty("packageId", pkg?.int("classId"))
        addProperty("classId", pkg?.int("classId")?.toString()); addProperty("className", pkg?.str("className"))
        addProperty("countDown", pkg?.int("countDown")); addProperty("paused", pkg?.get("paused")?.asBoolean ?: false)
    }

    /** Whether the user rated the teacher of this lesson (the ratings the course rooms' endpoint keeps). */
    private fun evaluated(userId: Int, lessonId: Int?): Boolean = lessonId != null &&
        store.obj("video").getAsJsonArray("evaluations")?.map { it.asJsonObject }.orEmpty()
            .any { it.int("userId") == userId && it.int("taskDetailId") == lessonId }

    private fun trialVideo(o: JsonObject, req: Req): JsonObject = o.deepCopy().apply {
        addProperty("startTimeStamp", start(o)); addProperty("systemTime", System.currentTimeMillis())
        addProperty("liveStartTime", full.format(Date(start(o))))
        addProperty("isRemind", items("subscriptions").any { it.int("userId") == user(req) && it.int("classId") == o.int("classId") })
        addProperty("isUnlock", true)
    }

    private fun packagesOf(req: Req) = items("packages")
    private fun lessonsOfRound(round: Int?) = items("lessons").filter { it.int("roundId") == round }
    private fun dates(lessons: List<JsonObject>) = arr(lessons.map { day.format(Date(start(it))) }.distinct().map { d ->
        JsonObject().apply { addProperty("courseDate", d); addProperty("satisfy", false) } })

    private fun courseBean(lessons: List<JsonObject>, all: List<JsonObject>, req: Req) = JsonObject().apply {
        add("courseList", arr(lessons.map { lesson(it, req) }))
        add("courseTypeList", arr(lessons.mapNotNull { it.int("courseType") }.distinct().map { JsonPrimitive(it) }))
        add("hasCourseDate", dates(all))
    }

    override fun register(server: StubServer) {
        val s = server
        s.route("/stApi/sartreApp/normal/todayCourse/list") { req ->
            val today = day.format(Date())
            val rounds = packagesOf(req).mapNotNull { it.int("taskId") }
            val normal = items("lessons").filter { it.int("roundId") in rounds && day.format(Date(start(it))) == today }
                .map { JsonObject().apply { addProperty("differenceType", 0); add("normalCourse", lesson(it, req)) } }
            val classes = items("trialSignUps").filter { it.int("userId") == user(req) }.mapNotNull { it.int("classId") }
            val trial = items("trialVideos").filter { it.int("classId") in classes && day.format(Date(start(it))) == today }
                .map { JsonObject().apply { addProperty("differenceType", 1); add("experienceCourse", trialVideo(it, req)) } }
            Res.ok(arr(normal + trial))
        }
        s.route("/stApi/sartreApp/study/formalClasses") { req ->
            Res.ok(JsonObject().apply {
                add("formalClasses", JsonObject().apply { add("validOrderList", arr(packagesOf(req))) })
                addProperty("classType", "formal")
            })
        }
        s.route("/stApi/sartreApp/courseRound/courseTypeList") { req ->
            val codes = lessonsOfRound(req.int("roundId")).mapNotNull { it.int("courseType") }.toSet()
            Res.ok(arr(items("courseTypes").filter { it.int("code") in codes }))
        }
        s.route("/stApi/sartreApp/study/findCourseByRound2") { req ->
            val lessons = lessonsOfRound(req.int("roundId"))
            Res.ok(courseBean(lessons, lessons, req))
        }
        s.route("/stApi/sartreApp/study/findCourseByDate") { req ->
            val all = lessonsOfRound(req.int("roundId"))
            val date = req.str("date") ?: day.format(Date())
            Res.ok(courseBean(all.filter { day.format(Date(start(it))) == date }, all, req))
        }
        s.route("/stApi/sartreApp/study/package/live/info") { req ->
            val wanted = ids(req, "videoIds")
            Res.ok(arr(items("lessons").filter { it.int("liveId") in wanted }.map { status(it, it.int("id"), it.int("liveId")) }))
        }
        s.route("/stApi/sartreApp/sunlandsPro/liveStatus") { req ->
            val wanted = ids(req, "videoSourceProIds")
            // The pro room codes: 1 not started, 2 live, 4 ended, 5 replay (the app converts them).
            Res.ok(arr(items("lessons").filter { it.int("videoSourcePro") in wanted }.map { l ->
                status(l, l.int("videoSourcePro"), l.int("liveId")).apply {
                    addProperty("roomStatus", when (roomStatus(l)) { 2 -> 1; 3 -> 2; 4 -> 5; else -> 4 })
                }
            }))
        }
        s.route("/stApi/sartreApp/normal/judge") { req ->
            val wanted = ids(req, "videoList")
            Res.ok(arr(items("trialVideos").filter { it.int("id") in wanted }.map { status(it, it.int("id"), it.int("id")) }))
        }
        s.route("/stApi/sartreApp/material/database/query") { req ->
            Res.ok(arr(items("materials").filter { it.int("lessonId") == req.int("roundCourseId") }))
        }
        s.route("/stApi/sartreApp/study/studyRecord") { req ->
            list("studyRecords").add(JsonObject().apply {
                addProperty("userId", req.int("userId") ?: user(req)); addProperty("courseId", req.int("courseId"))
                addProperty("roundId", req.int("roundId")); addProperty("seconds", 60); addProperty("time", System.currentTimeMillis())
            })
            Res.json(JsonObject().apply { addProperty("code", 200); addProperty("msg", "success") })
        }
        s.route("/stApi/sartreApp/common/checkStudyPunch") { req ->
            val punched = items("studyRecords").any { it.int("roundId") == req.int("roundId") && it.int("userId") == user(req) }
            Res.ok(JsonObject().apply { addProperty("isStudyPunch", punched) })
        }
        s.route("/joint/app/api/config/freeStudySystemTime") { Res.ok(JsonPrimitive(System.currentTimeMillis())) }
        s.route("/joint/app/api/config/getCourseBeforeInfo") { req ->
            val count = items("subscriptions").count { it.int("classId")?.toString() == req.str("classId") }
            Res.ok(JsonObject().apply {
                addProperty("defaultCoursePreviewPic", "/static/learn.png"); addProperty("subscribeNum", count)
            })
        }
        s.route("/joint/app/api/config/getCourseAfterInfo") { req ->
            val seconds = items("studyRecords").filter { it.int("courseId") == req.int("skuItemId") && it.int("userId") == user(req) }
                .sumOf { it.int("seconds") ?: 0 }
            Res.ok(JsonObject().apply {
                addProperty("defaultCourseSummaryPic", "/static/learn.png"); addProperty("courseDuration", seconds * 1000L)
            })
        }
        // A signed-in start applies to join the trial class: the user is entered once.
        s.route("/joint/app/experience/enter") { req ->
            if (items("trialEntries").none { it.int("userId") == user(req) }) list("trialEntries").add(JsonObject().apply { addProperty("userId", user(req)) })
            Res.ok(JsonPrimitive(true))
        }
        // Trial courses: the classes signed up for, their packages and videos, reservations.
        s.route("/joint/app/api/studentStudy/experienceCourse/list") { req ->
            val mine = items("trialSignUps").filter { it.int("userId") == user(req) }.mapNotNull { it.int("classId") }
            Res.ok(arr(items("trialClasses").filter { it.int("classId") in mine }))
        }
        s.route("/joint/app/productOrder/queryValidOrderBySku") { req ->
            val mine = items("trialSignUps").filter { it.int("userId") == user(req) }.mapNotNull { it.int("classId") }
            val packages = items("trialClasses").filter { it.int("skuId") == req.int("skuId") && it.int("classId") in mine }
            Res.ok(JsonObject().apply {
                if (packages.isNotEmpty()) {
                    addProperty("type", "MINI_COURSE"); add("validOrderList", arr(packages))
                } else {
                    addProperty("type", "PUBLIC_COURSE")
                    add("publicCourse", arr(items("publicCourses").filter { it.int("skuId") == req.int("skuId") }.map { p ->
                        p.deepCopy().apply {
                            addProperty("videoId", p.int("id")); addProperty("startTimeStamp", start(p))
                            addProperty("systemTime", System.currentTimeMillis()); addProperty("videoType", 1)
                            addProperty("isLock", items("subscriptions").any { it.int("userId") == user(req) && it.int("classId") == p.int("classId") })
                        }
                    }))
                }
            })
        }
        s.route("/joint/app/api/task/list") { req ->
            Res.ok(JsonObject().apply {
                add("videoList", arr(items("trialVideos").filter { it.int("classId") == req.int("classId") }.map { trialVideo(it, req) }))
            })
        }
        s.route("/joint/app/study/experience/lock") { req ->
            val classId = req.int("classId") ?: return@route Res.fail(400, "classId missing")
            if (items("subscriptions").none { it.int("userId") == user(req) && it.int("classId") == classId }) {
                list("subscriptions").add(JsonObject().apply { addProperty("userId", user(req)); addProperty("classId", classId) })
            }
            Res.ok(JsonObject().apply { addProperty("classId", classId) })
        }
        s.route("/stApi/sartreApp/study/classSubscribeRecord") { req ->
            Res.ok(JsonPrimitive(items("subscriptions").filter { it.int("userId") == user(req) }.joinToString(",") { it.int("classId").toString() }))
        }
        s.route("/stApi/sartreApp/study/checkSubscribeForUserId") { req ->
            Res.ok(JsonPrimitive(items("subscriptions").any { it.int("userId") == user(req) }))
        }
        // Public classes.
        s.route("/joint/api/studentStudy/getPublicCourseSkuId") {
            val skus = items("publicCourses").mapNotNull { it.int("skuId") }.toSet()
            Res.ok(arr(items("skus").filter { it.int("skuId") in skus }))
        }
        s.route("/joint/app/api/studentStudy/getPublicCourseList") { req ->
            Res.ok(arr(items("publicCourses").filter { it.int("skuId") == req.int("skuId") }.map {
                it.deepCopy().apply { addProperty("liveStartTime", full.format(Date(start(it)))) }
            }))
        }
        s.route("/joint/app/wonderfulVideo/getList") { Res.ok(list("videoTabs")) }
        registerCourseCenter(s)
    }

    private fun course(id: String?) = items("courseCenter").firstOrNull { it.str("courseId") == id }
    private fun order(req: Req, courseId: String?) =
        items("orders").lastOrNull { it.int("userId") == user(req) && it.str("courseId") == courseId }
    private fun isVip(req: Req) = list("vipUserIds").any { it.asInt == user(req) }

    private fun newOrder(req: Req, c: JsonObject, paid: Boolean) = JsonObject().apply {
        addProperty("orderNumber", "LO" + System.currentTimeMillis() + list("orders").size())
        addProperty("userId", user(req)); addProperty("courseId", c.str("courseId")); addProperty("itemNo", c.str("itemNo"))
        addProperty("orderStatus", if (paid) "PAID" else "UNPAID")
    }.also { list("orders").add(it) }

    /** Signs the user up for the trial classes of [skuId]: they then show on the LEARN tab. */
    private fun signUpTrial(req: Req, skuId: Int?) {
        items("trialClasses").filter { it.int("skuId") == skuId }.forEach { c ->
            if (items("trialSignUps").none { it.int("userId") == user(req) && it.int("classId") == c.int("classId") }) {
                list("trialSignUps").add(JsonObject().apply { addProperty("userId", user(req)); addProperty("classId", c.int("classId")) })
            }
        }
    }

    private fun registerCourseCenter(s: StubServer) {
        s.route("/joint/app/api/courseCenter/skuConfig") { Res.ok(arr(items("skus"))) }
        // Trial and advanced cards carry the course id; a public card its own numeric "id" (QPublicCourseItemBean).
        s.route("/joint/app/api/courseCenter/courseList") { req ->
            val sku = req.int("skuId")
            val of = items("courseCenter").filter { sku == null || it.int("skuId") == sku }
            fun kind(k: Int) = arr(of.filter { it.int("kind") == k }.map { c ->
                c.deepCopy().apply {
                    if (!c.has("id")) addProperty("id", c.str("courseId")); addProperty("signUpCount", items("orders").count { it.str("courseId") == c.str("courseId") })
                    addProperty("saleCount", items("orders").count { it.str("courseId") == c.str("courseId") }); addProperty("price", c.get("payPrice")?.asDouble)
                }
            })
            Res.ok(JsonObject().apply {
                add("baseExperienceCourseInfoList", kind(0)); add("basePublicCourseInfoList", kind(1)); add("baseAdvancedCourseInfoList", kind(2))
                add("tabs", arr((0..2).filter { k -> of.any { it.int("kind") == k } }.map { JsonObject().apply { addProperty("type", it) } }))
            })
        }
        s.route("/joint/app/api/courseCenter/courseDetail") { req ->
            val c = req.str("courseId")?.let { course(it) } ?: items("courseCenter").firstOrNull { it.int("skuId") == req.int("skuId") }
                ?: return@route Res.fail(404, "no such course")
            val o = order(req, c.str("courseId"))
            Res.ok(c.deepCopy().apply {
                addProperty("signUpCount", items("orders").count { it.str("courseId") == c.str("courseId") })
                addProperty("orderStatus", o?.str("orderStatus")); addProperty("orderNumber", o?.str("orderNumber"))
                addProperty("vipStatus", if (isVip(req)) 1 else 0)
                addProperty("unlockStatus", if (items("unlocks").any { it.int("userId") == user(req) && it.str("courseId") == c.str("courseId") }) 1 else 0)
            })
        }
        s.route("/joint/app/api/courseCenter/evaluateList") { req ->
            val list = items("evaluations").filter { it.str("courseId") == req.str("courseId") }
            Res.ok(JsonObject().apply {
                add("evaluateTitle", JsonObject().apply {
                    addProperty("evaluateCount", list.size)
                    addProperty("starRateAvg", if (list.isEmpty()) 0 else list.sumOf { it.int("starRate") ?: 0 } * 10 / list.size)
                    add("tabContentMap", JsonObject().apply { list.mapNotNull { it.str("tag") }.groupBy { it }.forEach { (k, v) -> addProperty(k, v.size) } })
                })
                add("evaluateInfos", arr(list))
            })
        }
        // Members unlock member-free courses; everyone else is refused.
        s.route("/joint/app/api/courseCenter/memberUnlock") { req ->
            val c = course(req.str("courseId")) ?: return@route Res.fail(404, "no such course")
            if (!isVip(req) || c.int("memberFreeFlag") != 1) return@route Res.fail(403, "not a member")
            list("unlocks").add(JsonObject().apply { addProperty("userId", user(req)); addProperty("courseId", c.str("courseId")) })
            Res.ok(JsonPrimitive(true))
        }
        // A free course is registered at once; a priced one gets an unpaid order.
        s.route("/joint/app/api/courseCenter/createFreeOrder") { req ->
            val c = course(req.str("courseId") ?: req.str("discoveryCourseId"))
                ?: items("courseCenter").firstOrNull { it.str("itemNo") == req.str("itemNo") } ?: return@route Res.fail(404, "no such course")
            if ((c.get("payPrice")?.asDouble ?: 0.0) > 0.001) return@route Res.fail(400, "not free")
            val o = newOrder(req, c, true)
            if (c.int("kind") == 0) signUpTrial(req, c.int("skuId"))
            Res.ok(JsonObject().apply {
                addProperty("orderNo", o.str("orderNumber")); addProperty("wxChatId", c.str("teacherWxId")); addProperty("wxChatCode", "/static/learn.png")
            })
        }
        s.route("/joint/app/api/courseCenter/createOrder") { req ->
            val c = course(req.str("discoveryCourseId") ?: req.str("courseId"))
                ?: items("courseCenter").firstOrNull { it.str("itemNo") == req.str("itemNo") } ?: return@route Res.fail(404, "no such course")
            Res.ok(JsonObject().apply { addProperty("orderNumber", newOrder(req, c, false).str("orderNumber")) })
        }
        s.route("/joint/app/api/courseCenter/teacherWx") { req ->
            val o = items("orders").firstOrNull { it.str("orderNumber") == req.str("orderNumber") } ?: return@route Res.fail(404, "no such order")
            if (o.str("orderStatus") != "PAID") return@route Res.fail(403, "order not paid")
            val c = course(o.str("courseId"))
            Res.ok(JsonObject().apply {
                addProperty("orderNo", o.str("orderNumber")); addProperty("wxChatId", c?.str("teacherWxId")); addProperty("wxChatCode", "/static/learn.png")
            })
        }
        s.route("/joint/app/api/courseCenter/adTeacherQr") { req ->
            val c = course(req.str("experienceCourseId")) ?: items("courseCenter").firstOrNull { it.int("skuId") == req.int("productSkuId") }
                ?: return@route Res.fail(404, "no such course")
            Res.ok(JsonObject().apply { addProperty("groupUserWx", c.str("teacherWxId")); addProperty("groupUserQrCode", "/static/learn.png") })
        }
        s.route("/joint/app/api/courseCenter/newCourseDetail") { req ->
            val c = course(req.str("courseId")) ?: return@route Res.fail(404, "no such course")
            val o = order(req, c.str("courseId"))
            Res.ok(c.deepCopy().apply {
                add("itemPicList", arr(listOf(JsonPrimitive(c.str("coverPic") ?: "/static/learn.png"))))
                addProperty("orderStatus", o?.str("orderStatus")); addProperty("orderNumber", o?.str("orderNumber"))
                addProperty("discoveryCourseId", c.str("courseId")); addProperty("discoveryProductType", 1); addProperty("itemStatus", 1)
            })
        }
        // The trial courses (of the SKU asked for), as NewTrialCourseBean reads them.
        s.route("/joint/app/api/courseCenter/newTrialCourse") { req ->
            Res.ok(arr(items("courseCenter").filter { it.int("kind") == 0 && (req.int("skuId") == null || it.int("skuId") == req.int("skuId")) }.map { c ->
                JsonObject().apply {
                    addProperty("skuId", c.int("skuId")); addProperty("courseName", c.str("itemName")); addProperty("coverUrl", c.str("coverPic"))
                    addProperty("signNum", items("orders").count { it.str("courseId") == c.str("courseId") })
                }
            }))
        }
    }
}

// Stand-in backend: the community area's endpoints (posts and their comments, praises, follows, reports,
// user pages, topics, columns, notes, class homework and its hand-ins, sending posts and uploads, the daily
// card, ads, paintings with their download credits and VIP state, the painting quiz, picture frames and
// interests). Everything is computed from data/bbs.json as the requests change it; seed times are kept
// relative to now ("ageMin"). Painting VIP (right 15) is read from the mine area's "vips".
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BbsRoutes : RouteGroup {
    private val store get() = StubServer.store
    private fun bbs() = store.obj("bbs")
    private fun list(name: String): JsonArray = bbs().getAsJsonArray(name) ?: JsonArray().also { bbs().add(name, it) }
    private fun items(name: String) = list(name).map { it.asJsonObject }
    private fun JsonObject.int(name: String) = get(name)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun arr(values: List<JsonElement>) = JsonArray().apply { values.forEach { add(it) } }
    private fun strs(values: List<String>) = arr(values.map { JsonPrimitive(it) })
    private fun nextId(name: String, field: String) = (items(name).maxOfOrNull { it.int(field) ?: 0 } ?: 0) + 1
    private fun now() = System.currentTimeMillis()
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private fun today() = day.format(Date())

    /** A failure both envelopes read: code/msg for the newer beans, rs for callers that look at rs. */
    private fun fail(code: Int, msg: String) = Res.json(JsonObject().apply {
        addProperty("code", code); addProperty("msg", msg); addProperty("rs", code); addProperty("rsdesp", msg)
    })

    private fun viewer(req: Req) = req.userId ?: 0
    private fun time(o: JsonObject) = o.get("createTime")?.takeIf { !it.isJsonNull }?.asLong ?: (now() - (o.int("ageMin") ?: 0) * 60000L)

    /** One page of [all] as PageResponseDataObject. */
    private fun page(all: List<JsonElement>, req: Req): JsonObject {
        val num = (req.int("pageNum") ?: req.int("page") ?: 1).coerceAtLeast(1)
        val size = (req.int("pageSize") ?: 20).coerceAtLeast(1)
        val part = all.drop((num - 1) * size).take(size)
        return JsonObject().apply {
            addProperty("pageNum", num); addProperty("pageSize", size); addProperty("size", part.size)
            addProperty("total", all.size); addProperty("isLastPage", num * size >= all.size); add("list", arr(part))
        }
    }

    // ---- users, follows, VIP ----
    private fun user(id: Int?) = items("users").firstOrNull { it.int("userId") == id }
    private fun nick(id: Int?) = user(id)?.str("nickName") ?: "学员$id"
    private fun avatar(id: Int?) = user(id)?.str("avatarUrl") ?: "/static/bbs_avatar.png"
    private fun teacher(id: Int?) = user(id)?.int("isTeacher") ?: 0
    private fun follows(a: Int?, b: Int?) = items("follows").any { it.int("userId") == a && it.int("attentionUserId") == b }

    /** 4 oneself, 3 each other, 1 following, 2 followed by, 0 none. */
    private fun attention(viewer: Int, other: Int?) = when {
        viewer == other -> 4
        follows(viewer, other) && follows(other, viewer) -> 3
        follows(viewer, other) -> 1
        follows(other, viewer) -> 2
        else -> 0
    }

    private fun mineVips(id: Int?): List<JsonObject> =
        (store.obj("mine").getAsJsonArray("vips") ?: JsonArray()).map { it.asJsonObject }
            .filter { it.int("userId") == id && (it.int("expireOffsetDays") ?: 0) > 0 }

    private fun vipList(id: Int?) = arr(mineVips(id).map { v ->
        JsonObject().apply {
            addProperty("vipType", v.int("vipType")); addProperty("vipIconUrl", "/static/bbs_vip.png")
            addProperty("expireDate", day.format(Date(now() + (v.int("expireOffsetDays") ?: 0) * 86400000L)))
        }
    })

    private fun paintingVip(id: Int?) = mineVips(id).firstOrNull { it.int("vipType") == 15 }

    // ---- posts ----
    private fun posts() = items("posts")
    private fun post(id: Int?) = posts().firstOrNull { it.int("taskId") == id }
    private fun likes(taskId: Int?) = items("likes").filter { it.int("taskId") == taskId }
    private fun comments(taskId: Int?) = items("comments").filter { it.int("taskId") == taskId }
    private fun replies(commentId: Int?) = items("replies").filter { it.int("commentId") == commentId }

    /** Posts [viewer] may see: not deleted, public or their own, not reported by them. */
    private fun visible(viewer: Int) = posts().filter { p ->
        p.get("deleted")?.asBoolean != true && (p.int("isPublic") != 0 || p.int("authorId") == viewer) &&
            items("reports").none { it.int("taskId") == p.int("taskId") && it.int("userId") == viewer }
    }.sortedByDescending { time(it) }

    private fun topic(id: Int?) = items("topics").firstOrNull { it.int("topicId") == id }
    private fun homework(id: Int?) = items("homeworks").firstOrNull { it.int("id") == id }

    /** The post as PostListEntityObject / PostDetailEntityObject read it. */
    private fun postJson(p: JsonObject, viewer: Int): JsonObject = p.deepCopy().apply {
        val id = p.int("taskId"); val author = p.int("authorId")
        remove("ageMin"); remove("deleted")
        addProperty("nickName", nick(author)); addProperty("avatarUrl", avatar(author)); addProperty("createTime", time(p))
        addProperty("attentionStatus", attention(viewer, author))
        addProperty("isLikeIt", likes(id).any { it.int("userId") == viewer }); addProperty("thumbsUpNum", likes(id).size)
        val cs = comments(id)
        addProperty("commentNum", cs.size + cs.sumOf { replies(it.int("id")).size })
        add("replyList", arr(cs.sortedByDescending { time(it) }.take(2).map { c ->
            JsonObject().apply {
                addProperty("replyNickName", nick(c.int("userId"))); addProperty("replyUserId", c.int("userId"))
                addProperty("isTeacher", teacher(c.int("userId"))); addProperty("replyContent", c.str("content"))
            }
        }))
        if (p.get("taskType") == null) add("taskType", strs(listOfNotNull(p.str("tagName"))))
        addProperty("isPublic", p.int("isPublic") ?: 1); addProperty("isExist", p.get("deleted")?.asBoolean != true)
        topic(p.int("topicId"))?.let { addProperty("topicName", it.str("topicName")); addProperty("topicPicUrl", it.str("topicPicUrl")) }
        homework(p.int("taskDetailId"))?.let { h ->
            if (p.str("courseName") == null) addProperty("courseName", h.str("courseName"))
            addProperty("roundDetailId", h.int("id")); addProperty("workType", p.str("skuId"))
        }
        add("vipList", vipList(author))
    }

    /** The viewer's live posts by id. */
    private fun ownPosts(viewer: Int) = posts().filter { it.int("authorId") == viewer && it.get("deleted")?.asBoolean != true }.associateBy { it.int("taskId") }

    /** What others did on the viewer's posts ([name]: "likes" or "comments"), newest first. */
    private fun receivedRows(viewer: Int, name: String): List<JsonObject> {
        val mine = ownPosts(viewer)
        return items(name).filter { it.int("taskId") in mine.keys && it.int("userId") != viewer }.sortedByDescending { time(it) }
    }

    /** The MINE tab's counts of [viewer], from the records its lists read: follows, fans, praises and comments received, own posts. */
    fun mineCounts(viewer: Int) = JsonObject().apply {
        addProperty("attentionNum", items("follows").count { it.int("userId") == viewer })
        addProperty("fansNum", items("follows").count { it.int("attentionUserId") == viewer })
        addProperty("thumbsUpNum", receivedRows(viewer, "likes").size)
        addProperty("taskNum", visible(viewer).count { it.int("authorId") == viewer })
        addProperty("commentNum", receivedRows(viewer, "comments").size)
    }

    private fun postPage(all: List<JsonObject>, req: Req) = Res.ok(page(all.map { postJson(it, viewer(req)) }, req))

    private fun commentJson(c: JsonObject, viewer: Int) = JsonObject().apply {
        val id = c.int("id"); val uid = c.int("userId")
        addProperty("id", id); addProperty("userId", uid); addProperty("nickName", nick(uid)); addProperty("avatar", avatar(uid))
        addProperty("content", c.str("content")); addProperty("createTime", time(c)); addProperty("isTeacher", teacher(uid))
        val ls = items("commentLikes").filter { it.int("commentId") == id }
        addProperty("isThumbsUp", ls.any { it.int("userId") == viewer }); addProperty("thumbsUpNum", ls.size)
        val rs = replies(id).sortedBy { time(it) }
        addProperty("replyNum", rs.size); add("replyList", arr(rs.take(3).map { replyJson(it) }))
    }

    private fun replyJson(r: JsonObject) = JsonObject().apply {
        val uid = r.int("userId"); val to = r.int("toUserId")
        addProperty("id", r.int("id")); addProperty("commentId", r.int("commentId")); addProperty("replyUserId", uid)
        addProperty("replyNickName", nick(uid)); addProperty("replyAvatar", avatar(uid)); addProperty("replyContent", r.str("content"))
        addProperty("toUserId", to); addProperty("toNickName", to?.let { nick(it) }); addProperty("createTime", time(r))
        addProperty("isTeacher", teacher(uid))
    }

    private fun userJson(id: Int?, viewer: Int) = JsonObject().apply {
        addProperty("userId", id); addProperty("nickName", nick(id)); addProperty("avatarUrl", avatar(id))
        addProperty("signature", user(id)?.str("signature") ?: ""); addProperty("attentionStatus", attention(viewer, id))
    }

    /** Adds or removes the row of [name] matching [keys]; true when it now exists. */
    private fun toggle(name: String, keys: Map<String, Int?>, on: Boolean): Boolean {
        val l = list(name)
        val found = l.firstOrNull { e -> keys.all { (k, v) -> e.asJsonObject.int(k) == v } }
        if (on && found == null) l.add(JsonObject().apply { keys.forEach { (k, v) -> addProperty(k, v) }; addProperty("createTime", now()) })
        if (!on && found != null) l.remove(found)
        return on
    }

    // ---- paintings ----
    private fun paintings() = items("paintings")
    private fun painting(id: Int?) = paintings().firstOrNull { it.int("opusId") == id }
    private val searchFields = listOf("opusId", "opusName", "opusAuthor", "opusTime", "opusCategory", "headImageUrl", "previewImageUrl")
    private fun pick(o: JsonObject, fields: List<String>) = JsonObject().apply { fields.forEach { f -> o.get(f)?.let { add(f, it) } } }
    private fun credits(uid: Int) = items("credits").firstOrNull { it.int("userId") == uid }
        ?: JsonObject().apply { addProperty("userId", uid); addProperty("rewardNumber", 0) }.also { list("credits").add(it) }

    private fun paintingJson(o: JsonObject, viewer: Int) = o.deepCopy().apply {
        val t = o.int("taskId")
        addProperty("isPraise", likes(t).any { it.int("userId") == viewer }); addProperty("praiseCount", likes(t).size)
        addProperty("commentCount", comments(t).size)
        addProperty("copyCount", visible(viewer).count { it.int("opusId") == o.int("opusId") })
    }

    private fun homePainting(uid: Int): JsonObject {
        val chosen = items("homePaintings").firstOrNull { it.int("userId") == uid }?.int("opusId")
        return painting(chosen) ?: paintings().firstOrNull { it.get("isRecommend")?.asBoolean == true } ?: paintings().first()
    }

    // ---- homework (lessons from the learn area) ----
    private fun lesson(id: Int?) = (store.obj("learn").getAsJsonArray("lessons") ?: JsonArray()).map { it.asJsonObject }.firstOrNull { it.int("id") == id }

    private fun homeworkJson(h: JsonObject, viewer: Int) = h.deepCopy().apply {
        val l = lesson(h.int("lessonId"))
        addProperty("courseId", h.int("lessonId")); addProperty("courseName", l?.str("courseName") ?: h.str("courseName"))
        addProperty("teacherId", h.int("lecturerId")); addProperty("teacherName", nick(h.int("lecturerId")))
        addProperty("teacherAvatar", avatar(h.int("lecturerId")))
        val mine = visible(viewer).firstOrNull { it.int("taskDetailId") == h.int("id") && it.int("authorId") == viewer }
        addProperty("isSubmitted", mine != null); addProperty("postId", mine?.int("taskId") ?: 0)
        addProperty("date", l?.let { day.format(Date(now() + (it.int("startOffsetMin") ?: 0) * 60000L)) } ?: today())
    }

    override fun register(server: StubServer) {
        val s = server
        // ---- post lists ----
        s.route("/joint/social/task/choiceList") { req ->
            val sku = req.str("skuId")
            postPage(visible(viewer(req)).filter { (it.int("isEssence") == 1 || it.int("isRecommend") == 1) && (sku == null || it.str("skuId") == sku) }
                .sortedByDescending { it.int("isTop") ?: 0 }, req)
        }
        s.route("/joint/social/task/recommendTaskList") { req ->
            val of = post(req.int("taskId"))
            val all = visible(viewer(req))
            postPage(if (of == null) all else all.filter { it.int("taskId") != of.int("taskId") &&
                ((of.int("taskDetailId") != null && it.int("taskDetailId") == of.int("taskDetailId")) || (of.int("opusId") != null && it.int("opusId") == of.int("opusId"))) }, req)
        }
        s.route("/joint/social/column/taskList") { req -> postPage(visible(viewer(req)).filter { it.int("columnId") == req.int("columnId") }, req) }
        s.route("/joint/social/column/info") { req ->
            Res.ok(items("columns").firstOrNull { it.int("columnId") == req.int("columnId") } ?: return@route fail(4004, "专栏不存在"))
        }
        // The columns (of SKU skuId when given), each with the authors who posted in it.
        val columnList: (Req) -> Res = { req ->
            Res.ok(arr(items("columns").filter { c -> req.str("skuId").let { it == null || c.str("skuId") == it } }.map { c ->
                JsonObject().apply {
                    addProperty("columnId", c.int("columnId")); addProperty("columnTopic", c.str("columnTopic")); addProperty("pic", c.str("pic"))
                    add("userList", arr(visible(viewer(req)).filter { it.int("columnId") == c.int("columnId") }.mapNotNull { it.int("authorId") }.distinct()
                        .map { u -> JsonObject().apply { addProperty("nickname", nick(u)); addProperty("avatar", avatar(u)) } }))
                }
            }))
        }
        s.route("/joint/social/column/list", columnList)
        s.route("/joint/social/column/list2", columnList)
        s.route("/joint/social/task/classTaskList") { req -> postPage(visible(viewer(req)).filter { it.int("taskDetailId") == req.int("taskDetailId") }, req) }
        s.route("/joint/social/task/studentTaskList") { req ->
            postPage(visible(viewer(req)).filter { it.int("authorId") == viewer(req) && (req.int("taskDetailId") == null || it.int("taskDetailId") == req.int("taskDetailId")) }, req)
        }
        s.route("/joint/social/interactive/stuTaskList") { req ->
            postPage(visible(viewer(req)).filter { it.int("courseId") == req.int("courseId") && (req.str("courseType") == null || it.str("courseType") == req.str("courseType")) }, req)
        }
        s.route("/joint/social/task2/activityList") { req ->
            postPage(visible(viewer(req)).filter { it.str("courseType") == "CHECK_IN" && it.int("topicId") == req.int("activityId") }, req)
        }
        s.route("/joint/social/task/attentionTaskList") { req -> postPage(visible(viewer(req)).filter { follows(viewer(req), it.int("authorId")) }, req) }
        s.route("/joint/social/topic/selectTopicTaskList") { req -> postPage(visible(viewer(req)).filter { it.int("topicId") == req.int("topicId") }, req) }
        s.route("/miniMallFreeStudy/painting/studentCopyImage") { req -> postPage(visible(viewer(req)).filter { it.int("opusId") == req.int("opusId") }, req) }
        s.route("/joint/social/mine/myTaskList") { req ->
            val who = req.int("queryUserId") ?: viewer(req)
            postPage(visible(viewer(req)).filter { it.int("authorId") == who }, req)
        }
        s.route("/joint/social/mine/myComment") { req ->
            val ids = items("comments").filter { it.int("userId") == viewer(req) }.mapNotNull { it.int("taskId") }.toSet()
            postPage(visible(viewer(req)).filter { it.int("taskId") in ids }, req)
        }
        s.route("/joint/social/mine/myThumbsUpDetail") { req ->
            val ids = items("likes").filter { it.int("userId") == viewer(req) }.mapNotNull { it.int("taskId") }.toSet()
            postPage(visible(viewer(req)).filter { it.int("taskId") in ids }, req)
        }
        // What others did on the viewer's posts.
        fun received(req: Req, name: String, text: (JsonObject) -> String?): Res {
            val mine = ownPosts(viewer(req))
            val rows = receivedRows(viewer(req), name).map { r ->
                val p = mine.getValue(r.int("taskId"))
                JsonObject().apply {
                    addProperty("taskId", r.int("taskId")); addProperty("userId", r.int("userId")); addProperty("nickName", nick(r.int("userId")))
                    addProperty("avatarUrl", avatar(r.int("userId"))); addProperty("content", text(r)); addProperty("taskContent", p.str("content"))
                    addProperty("taskPicUrl", p.getAsJsonArray("picUrls")?.firstOrNull()?.asString); addProperty("createTime", time(r))
                }
            }
            return Res.ok(page(rows, req))
        }
        s.route("/joint/social/mine/thumbsupList") { req -> received(req, "likes") { "赞了你的作品" } }
        s.route("/joint/social/mine/replyList") { req -> received(req, "comments") { it.str("content") } }
        // A video post's study guide (VideoExtInfo), when the post carries one.
        s.route("/joint/social/task/selectTaskDetailInfo") { req ->
            val p = post(req.int("taskId")) ?: return@route fail(404, "no such post")
            Res.ok(p.get("videoExt") ?: JsonNull.INSTANCE)
        }
        s.route("/joint/social/task/selectLiveVideoTaskList") { req ->
            // A room's tab asks for one lesson's notes (taskType 1) or questions (taskType 2), kept with the video area.
            req.str("liveId")?.let { id ->
                return@route Res.ok(page(store.obj("video").getAsJsonArray("records").map { it.asJsonObject }
                    .filter { it.str("liveId") == id && it.int("taskType") == req.int("taskType") }, req))
            }
            // The lessons whose homework may be handed in, as posts carrying the homework id.
            Res.ok(page(items("homeworks").map { h ->
                val l = lesson(h.int("lessonId"))
                JsonObject().apply {
                    addProperty("roundDetailId", h.int("id")); addProperty("courseName", l?.str("courseName") ?: h.str("courseName"))
                    addProperty("nickName", nick(h.int("lecturerId"))); addProperty("classId", h.int("lessonId")); addProperty("skuType", h.str("skuId"))
                    addProperty("liveTime", now() + (l?.int("startOffsetMin") ?: 0) * 60000L)
                }
            }, req))
        }

        // ---- one post ----
        s.route("/joint/social/task/taskDetail") { req ->
            val p = post(req.int("taskId"))
            when {
                p == null || p.get("deleted")?.asBoolean == true -> Res.ok(JsonObject().apply { addProperty("taskId", req.int("taskId")); addProperty("isExist", false) })
                p.int("isPublic") == 0 && p.int("authorId") != viewer(req) -> fail(4003, "该内容仅作者可见")
                else -> { p.addProperty("hits", (p.int("hits") ?: 0) + 1); Res.ok(postJson(p, viewer(req))) }
            }
        }
        s.route("/joint/social/task/taskSubmit") { req ->
            val uid = viewer(req)
            if (uid <= 0) return@route fail(401, "请先登录")
            if (req.str("content").isNullOrBlank() && (req.params.getAsJsonArray("picUrls")?.size() ?: 0) == 0 && req.str("videoUrl") == null && req.str("audioUrl") == null)
                return@route fail(4001, "请填写内容或添加图片")
            val old = post(req.int("taskId"))?.takeIf { it.int("authorId") == uid }
            val p = old ?: JsonObject().apply {
                addProperty("taskId", nextId("posts", "taskId")); addProperty("authorId", uid); addProperty("createTime", now()); addProperty("hits", 0)
            }
            listOf("courseType", "content", "title", "videoUrl", "audioUrl", "skuId", "taskTypeName").forEach { k -> req.str(k)?.let { p.addProperty(k, it) } }
            listOf("audioTime", "topicId", "courseId", "roundId", "isOriginal", "resignState", "picFrameId", "sceneId", "taskTypeId", "opusId").forEach { k -> req.int(k)?.let { p.addProperty(k, it) } }
            p.addProperty("isPublic", req.int("isPublic") ?: 1)
            req.int("taskDetailId")?.let { p.addProperty("taskDetailId", it) }
            req.str("checkDate")?.let { p.addProperty("checkDate", it) }
            p.add("picUrls", (req.params.get("picUrls") as? JsonArray) ?: JsonArray())
            req.str("taskTypeName")?.let { p.addProperty("tagName", it) }
            homework(req.int("taskDetailId"))?.let { h -> p.addProperty("courseName", lesson(h.int("lessonId"))?.str("courseName") ?: h.str("courseName")); p.addProperty("courseId", h.int("lessonId")) }
            items("skuTypes").firstOrNull { it.str("skuType") == req.str("skuId") }?.let { p.addProperty("skuName", it.str("skuTypeName")) }
            if (old == null) list("posts").add(p)
            Res.ok(JsonObject().apply { addProperty("taskId", p.int("taskId")) })
        }
        s.route("/joint/social/task/updatePublicStatus") { req ->
            val p = post(req.int("taskId"))?.takeIf { it.int("authorId") == viewer(req) } ?: return@route fail(4003, "只能设置自己的作品")
            p.addProperty("isPublic", req.int("isPublic") ?: if (p.int("isPublic") == 0) 1 else 0)
            Res.ok(JsonPrimitive(p.int("isPublic")))
        }
        s.route("/joint/social/task/selectReportReason") { Res.ok(list("reportReasons")) }
        s.route("/joint/social/task/extraHandle") { req ->
            val p = post(req.int("taskId")) ?: return@route fail(4004, "内容不存在")
            when (req.str("handleType")) {
                "DELETE" -> if (p.int("authorId") != viewer(req)) fail(4003, "只能删除自己的作品") else { p.addProperty("deleted", true); Res.ok(JsonPrimitive(true)) }
                "REPORT" -> {
                    list("reports").add(JsonObject().apply {
                        addProperty("taskId", p.int("taskId")); addProperty("userId", viewer(req)); addProperty("reasonId", req.int("reasonId")); addProperty("createTime", now())
                    })
                    Res.ok(JsonPrimitive(true))
                }
                else -> fail(4000, "未知操作")
            }
        }
        s.route("/joint/social/task/isSubmit") { req ->
            val mine = visible(viewer(req)).firstOrNull { it.int("authorId") == viewer(req) && it.int("taskDetailId") == req.int("taskDetailId") }
            Res.ok(JsonObject().apply { addProperty("isSubmit", mine != null); addProperty("taskId", mine?.int("taskId") ?: 0) })
        }
        s.route("/joint/app/skipUrl/getPagePath") { req ->
            Res.ok(JsonObject().apply {
                addProperty("pagePath", "pages/post/detail?taskId=${req.int("taskId")}&from=${viewer(req)}"); addProperty("imageUrl", "/static/bbs_qrcode.png")
            })
        }
        s.route("/joint/social/task/selectNoteCourseList") { req ->
            val notes = visible(viewer(req)).filter { it.str("courseType") == "NOTE" && it.int("authorId") == viewer(req) && it.int("courseId") != null }
            Res.ok(page(notes.groupBy { it.int("courseId") }.map { (cid, ps) ->
                JsonObject().apply {
                    addProperty("courseId", cid); addProperty("courseName", lesson(cid)?.str("courseName") ?: ps.first().str("courseName"))
                    addProperty("courseType", lesson(cid)?.int("courseType")); addProperty("liveId", lesson(cid)?.int("liveId"))
                    addProperty("noteNum", ps.size); addProperty("coverUrl", ps.firstNotNullOfOrNull { it.getAsJsonArray("picUrls")?.firstOrNull()?.asString })
                }
            }, req))
        }
        s.route("/joint/social/task/selectUserSubmitTaskList") { req ->
            Res.ok(arr(visible(viewer(req)).filter { it.int("authorId") == viewer(req) }.groupBy { it.str("skuId") }.map { (sku, ps) ->
                JsonObject().apply { addProperty("skuId", sku?.toIntOrNull()); addProperty("skuName", ps.first().str("skuName") ?: "其他"); addProperty("num", ps.size) }
            }))
        }
        s.route("/joint/social/task/selectTypeListBySku") { Res.ok(list("skuTypes")) }
        s.route("/joint/baseApi/baseTag/selectList") { Res.ok(list("tags")) }
        s.route("/tencentApi/vod/upload") { req ->
            val n = nextId("uploads", "id")
            val type = req.str("type") ?: "image"
            list("uploads").add(JsonObject().apply { addProperty("id", n); addProperty("userId", viewer(req)); addProperty("type", type); addProperty("createTime", now()) })
            Res.ok(JsonObject().apply { addProperty("url", "/static/bbs_upload.png?upload=$n&type=$type"); addProperty("fileId", "vod$n") })
        }

        // ---- comments and praise ----
        s.route("/joint/social/interactive/findAllComment") { req ->
            Res.ok(page(comments(req.int("taskId")).sortedByDescending { time(it) }.map { commentJson(it, viewer(req)) }, req))
        }
        s.route("/joint/social/interactive/pushComment") { req ->
            if (viewer(req) <= 0) return@route fail(401, "请先登录")
            val text = req.str("content")?.takeIf { it.isNotBlank() } ?: return@route fail(4001, "评论内容不能为空")
            if (post(req.int("taskId"))?.get("deleted")?.asBoolean == true) return@route fail(4004, "内容不存在")
            val c = JsonObject().apply {
                addProperty("id", nextId("comments", "id")); addProperty("taskId", req.int("taskId")); addProperty("userId", viewer(req))
                addProperty("content", text); addProperty("createTime", now())
            }
            list("comments").add(c)
            Res.ok(commentJson(c, viewer(req)))
        }
        s.route("/joint/social/interactive/pusMultiComment") { req ->
            if (viewer(req) <= 0) return@route fail(401, "请先登录")
            val text = req.str("content")?.takeIf { it.isNotBlank() } ?: return@route fail(4001, "回复内容不能为空")
            val c = items("comments").firstOrNull { it.int("id") == req.int("commentId") } ?: return@route fail(4004, "评论不存在")
            val r = JsonObject().apply {
                addProperty("id", nextId("replies", "id")); addProperty("commentId", c.int("id")); addProperty("taskId", c.int("taskId"))
                addProperty("userId", viewer(req)); addProperty("toUserId", req.int("toUserId") ?: c.int("userId")); addProperty("content", text); addProperty("createTime", now())
            }
            list("replies").add(r)
            Res.ok(replyJson(r))
        }
        s.route("/joint/social/interactive/selectMultiComment") { req -> Res.ok(arr(replies(req.int("commentId")).sortedBy { time(it) }.map { replyJson(it) })) }
        s.route("/joint/social/interactive/thumbsupComment") { req -> Res.ok(JsonPrimitive(toggle("commentLikes", mapOf("commentId" to req.int("commentId"), "userId" to viewer(req)), true))) }
        s.route("/joint/social/interactive/cancelThumbsupComment") { req -> toggle("commentLikes", mapOf("commentId" to req.int("commentId"), "userId" to viewer(req)), false); Res.ok(JsonPrimitive(true)) }
        s.route("/joint/social/interactive/likeTask") { req ->
            if (viewer(req) <= 0) return@route fail(401, "请先登录")
            Res.ok(JsonPrimitive(toggle("likes", mapOf("taskId" to req.int("taskId"), "userId" to viewer(req)), true)))
        }
        s.route("/joint/social/interactive/cancelLikeTask") { req -> toggle("likes", mapOf("taskId" to req.int("taskId"), "userId" to viewer(req)), false); Res.ok(JsonPrimitive(true)) }
        s.route("/joint/social/interactive/findThumbsUpInfo") { req ->
            Res.ok(page(likes(req.int("taskId")).sortedByDescending { time(it) }.map { l ->
                val uid = l.int("userId")
                JsonObject().apply {
                    addProperty("thumUserId", uid); addProperty("thumNickName", nick(uid)); addProperty("thumTime", time(l))
                    addProperty("thumAvatar", avatar(uid)); add("vipList", vipList(uid))
                }
            }, req))
        }

        // ---- follows and user pages ----
        s.route("/joint/social/interactive/clickAttention") { req ->
            val other = req.int("attentionUserId") ?: return@route fail(4000, "缺少关注对象")
            if (viewer(req) <= 0) return@route fail(401, "请先登录")
            if (other == viewer(req)) return@route fail(4000, "不能关注自己")
            Res.ok(JsonPrimitive(toggle("follows", mapOf("userId" to viewer(req), "attentionUserId" to other), true)))
        }
        s.route("/joint/social/interactive/cancelAttention") { req ->
            toggle("follows", mapOf("userId" to viewer(req), "attentionUserId" to req.int("cancelUserId")), false); Res.ok(JsonPrimitive(true))
        }
        s.route("/joint/social/interactive/stuBaseInfo") { req ->
            val id = req.int("queryUserId") ?: viewer(req)
            val own = visible(viewer(req)).filter { it.int("authorId") == id }
            Res.ok(userJson(id, viewer(req)).apply {
                addProperty("userId", id)
                addProperty("attentionNum", items("follows").count { it.int("userId") == id })
                addProperty("fansNum", items("follows").count { it.int("attentionUserId") == id })
                addProperty("thumbsUpNum", own.sumOf { likes(it.int("taskId")).size }); addProperty("taskNum", own.size)
                addProperty("isTeacher", teacher(id)); add("vipList", vipList(id))
            })
        }
        s.route("/joint/social/interactive/recommendList") { req ->
            val me = viewer(req)
            val ids = when (req.str("listType")) {
                "ATTENTION" -> items("follows").filter { it.int("userId") == me }.sortedByDescending { time(it) }.mapNotNull { it.int("attentionUserId") }
                "FANS" -> items("follows").filter { it.int("attentionUserId") == me }.sortedByDescending { time(it) }.mapNotNull { it.int("userId") }
                else -> (items("users").mapNotNull { it.int("userId") } + posts().mapNotNull { it.int("authorId") }).distinct().filter { it != me && !follows(me, it) }
            }
            Res.ok(page(ids.map { userJson(it, me) }, req))
        }

        // ---- topics ----
        fun topicJson(t: JsonObject, viewer: Int) = t.deepCopy().apply {
            val id = t.int("topicId")
            addProperty("joinNum", visible(viewer).filter { it.int("topicId") == id }.mapNotNull { it.int("authorId") }.distinct().size)
            addProperty("isSubscribe", items("topicSubs").any { it.int("topicId") == id && it.int("userId") == viewer })
            addProperty("commentNum", visible(viewer).filter { it.int("topicId") == id }.sumOf { comments(it.int("taskId")).size })
        }
        s.route("/joint/social/topic/topicDetail") { req ->
            val t = topic(req.int("topicId")) ?: return@route fail(4004, "话题不存在")
            Res.ok(topicJson(t, viewer(req)))
        }
        s.route("/joint/social/topic/subscribeTopic") { req ->
            val t = topic(req.int("topicId")) ?: return@route fail(4004, "话题不存在")
            toggle("topicSubs", mapOf("topicId" to t.int("topicId"), "userId" to viewer(req)), req.int("subscribe") != 0)
            Res.ok(topicJson(t, viewer(req)))
        }
        s.route("/joint/social/topic/hotCommentTopicList") { req ->
            Res.ok(arr(items("topics").map { t -> topicJson(t, viewer(req)).apply {
                addProperty("participateNum", int("joinNum"))
                visible(viewer(req)).filter { it.int("topicId") == t.int("topicId") }.maxByOrNull { time(it) }?.let { p ->
                    addProperty("nickName", nick(p.int("authorId"))); addProperty("avatarUrl", avatar(p.int("authorId"))); addProperty("content", p.str("content"))
                }
            } }.sortedByDescending { it.int("commentNum") ?: 0 }))
        }

        // ---- check-in activity pages: the activities and their sign-ups are the act area's (ActRoutes signs up);
        // an activity's check-ins are the posts of courseType CHECK_IN whose topicId is the activity's id ----
        fun act() = store.obj("act")
        fun activity(id: Int?) = act().getAsJsonArray("activities")?.map { it.asJsonObject }?.firstOrNull { it.int("id") == id }
        fun actSigns(id: Int?) = (act().getAsJsonArray("signs") ?: JsonArray()).map { it.asJsonObject }.filter { it.int("activityId") == id }
        s.route("/small/siteApi/activity/topicInfo") { req ->
            val a = activity(req.int("activityId")) ?: return@route fail(4004, "活动不存在")
            val id = a.int("id")
            val signs = actSigns(id)
            Res.ok(JsonObject().apply {
                addProperty("activityId", id); addProperty("activityTitle", a.str("activityTitle"))
                addProperty("activityPic", a.str("picUrl")); addProperty("activityBanner", a.str("detailPic")?.substringBefore(','))
                addProperty("activityWords", "${a.str("startTime").orEmpty()} 至 ${a.str("endTime").orEmpty()}，坚持打卡，和同学们一起进步。")
                addProperty("signStatus", if (signs.any { it.int("userId") == viewer(req) }) 1 else 0); addProperty("userNum", signs.size)
                addProperty("userAvatar", signs.lastOrNull()?.str("avatar"))
                listOf("sellType", "goldNum", "productSkuId", "payPrice", "prizeAmount").forEach { add(it, a.get(it)) }
                add("skipParam", JsonObject().apply {
                    addProperty("imGroupId", a.str("imGroupId")); addProperty("imGroupName", a.str("imGroupName")); addProperty("skuId", a.int("skuId") ?: 1)
                })
            })
        }
        s.route("/small/siteApi/activity/recommendCourse") { req ->
            val sku = activity(req.int("activityId"))?.int("skuId") ?: 1
            val courses = (store.obj("learn").getAsJsonArray("publicCourses") ?: JsonArray()).map { it.asJsonObject }.filter { it.int("skuId") == sku }
            Res.ok(arr(courses.take(req.int("size") ?: 6).map { c ->
                JsonObject().apply {
                    addProperty("courseId", c.int("id")); addProperty("courseName", c.str("courseName")); addProperty("coverPic", "/static/learn.png")
                    addProperty("teacherName", c.str("teacherName")); add("labels", strs(listOf("公开课")))
                    addProperty("signNum", items("experienceSignUps").count { it.int("experienceCourseId") == c.int("id") })
                }
            }))
        }

        // ---- class homework and teachers ----
        s.route("/stApi/sartreApp/courseRound/courseInfo") { req ->
            val me = viewer(req)
            val lecturerId = req.int("lecturerId")
            if (lecturerId != null) {
                val h = items("homeworks").firstOrNull { it.int("lecturerId") == lecturerId }
                return@route Res.ok(JsonObject().apply {
                    addProperty("id", h?.int("lessonId")); addProperty("courseName", lesson(h?.int("lessonId"))?.str("courseName") ?: h?.str("courseName"))
                    addProperty("lecturerId", lecturerId); addProperty("lecturerName", nick(lecturerId)); addProperty("lecturerAvatar", avatar(lecturerId))
                    addProperty("lecturerIntro", user(lecturerId)?.str("intro") ?: "")
                })
            }
            val lessonId = req.int("classId")
            val l = lesson(lessonId)
            val h = items("homeworks").firstOrNull { it.int("lessonId") == lessonId }
            if (l == null && h == null) return@route fail(4004, "课程不存在")
            val lecturer = h?.int("lecturerId") ?: items("users").firstOrNull { it.str("nickName") == l?.str("lecturerName") }?.int("userId")
            Res.ok(JsonObject().apply {
                addProperty("brandId", l?.int("brandId") ?: 1); addProperty("id", lessonId); addProperty("courseName", l?.str("courseName") ?: h?.str("courseName"))
                addProperty("lecturerId", lecturer ?: 0); addProperty("lecturerName", l?.str("lecturerName") ?: nick(lecturer))
                addProperty("lecturerAvatar", avatar(lecturer)); addProperty("lecturerIntro", user(lecturer)?.str("intro"))
                addProperty("courseStartDate", day.format(Date(now() + (l?.int("startOffsetMin") ?: 0) * 60000L)))
                addProperty("roundId", l?.int("roundId") ?: 0); addProperty("skuId", h?.str("skuId")?.toIntOrNull() ?: 0)
                addProperty("taskType", l?.int("taskType"))
                h?.let { add("taskDetail", homeworkJson(it, me)); addProperty("roundDetailId", it.int("id")); addProperty("taskId", it.int("id")) }
            })
        }
        s.route("/stApi/sartreApp/qrCode/getQrCodeUrl") { req ->
            Res.ok(JsonPrimitive("/static/bbs_qrcode.png?source=${req.str("sourceCode")}&userId=${viewer(req)}"))
        }
        s.route("/stApi/sartreApp/dailySign/list") { req ->
            val date = req.str("date")?.takeIf { it.isNotBlank() } ?: today()
            val d = runCatching { day.parse(date) }.getOrNull() ?: return@route fail(4000, "日期格式错误")
            if (date > today()) return@route fail(4004, "这一天的日签还没有发布")
            val cards = items("dailyCards")
            val c = cards[((d.time / 86400000L) % cards.size).toInt().let { if (it < 0) it + cards.size else it }]
            Res.ok(c.deepCopy().apply {
                addProperty("date", date); addProperty("year", date.take(4))
                addProperty("qrCodeUrl", "/static/bbs_qrcode.png?source=dailySign&userId=${viewer(req)}")
            })
        }
        s.route("/joint/app/api/ad/listExistNull") { req ->
            val code = req.str("positionCode"); val sku = req.str("skuId")
            Res.ok(arr(items("ads").filter { it.str("position") == code && (it.str("skuId") == null || sku == null || it.str("skuId") == sku) }))
        }
        s.route("/joint/drainage/experience/signUp/add") { req ->
            if (viewer(req) <= 0) return@route fail(401, "请先登录")
            val done = toggle("experienceSignUps", mapOf("userId" to viewer(req), "experienceCourseId" to req.int("experienceCourseId")), true)
            Res.ok(JsonPrimitive(done))
        }

        // ---- paintings ----
        s.route("/miniMallFreeStudy/miniMallFreeStudy/painting/info") { req ->
            val o = painting(req.int("opusId")) ?: return@route fail(4004, "作品不存在")
            Res.ok(paintingJson(o, viewer(req)))
        }
        s.route("/miniMallFreeStudy/painting/recordBrowseHistory") { req ->
            val l = list("browse")
            l.firstOrNull { it.asJsonObject.int("userId") == viewer(req) && it.asJsonObject.int("opusId") == req.int("opusId") }?.let { l.remove(it) }
            l.add(JsonObject().apply { addProperty("userId", viewer(req)); addProperty("opusId", req.int("opusId")); addProperty("createTime", now()) })
            Res.ok(JsonObject().apply { addProperty("opusId", req.int("opusId")) })
        }
        s.route("/miniMallFreeStudy/painting/randomPaintingId") { Res.ok(JsonPrimitive(paintings().random().int("opusId"))) }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/memberInfo/vipByUsers") { req ->
            val vip = mineVips(viewer(req)).firstOrNull { it.int("vipType") == req.int("skuId") }
            Res.ok(JsonObject().apply {
                addProperty("skuId", req.int("skuId")); addProperty("isVip", vip != null)
                addProperty("vipName", items("skuTypes").firstOrNull { it.str("skuType") == req.str("skuId") }?.str("skuTypeName")?.let { "${it}会员" } ?: "会员")
                addProperty("expireDate", vip?.let { day.format(Date(now() + (it.int("expireOffsetDays") ?: 0) * 86400000L)) })
            })
        }
        // The key courses of a SKU: its public courses.
        s.route("/joint/api/classicalCourse/getCourse2List") { req ->
            Res.ok(arr((store.obj("learn").getAsJsonArray("publicCourses") ?: JsonArray()).map { it.asJsonObject }.filter { it.int("skuId") == req.int("skuId") }.map { c ->
                JsonObject().apply { addProperty("id", c.int("id")); addProperty("courseName", c.str("courseName")); addProperty("coverPic", "/static/learn.png"); addProperty("courseType", 5) }
            }))
        }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/memberInfo/isVip") { req ->
            val vip = paintingVip(viewer(req)); val o = painting(req.int("opusId"))
            Res.ok(JsonObject().apply {
                addProperty("isVip", vip != null); addProperty("rewardNumber", credits(viewer(req)).int("rewardNumber") ?: 0)
                addProperty("expireDate", vip?.let { day.format(Date(now() + (it.int("expireOffsetDays") ?: 0) * 86400000L)) })
                addProperty("originImageUrl", o?.str("originalImageUrl")); addProperty("lineDrawingUrl", o?.str("lineDrawingUrl"))
            })
        }
        s.route("/miniMallFreeStudy/painting/reduceRewardNumber") { req ->
            val c = credits(viewer(req)); val n = c.int("rewardNumber") ?: 0
            if (n <= 0) return@route fail(4001, "下载次数不足")
            c.addProperty("rewardNumber", n - 1)
            Res.ok(JsonPrimitive(n - 1))
        }
        s.route("/miniMallFreeStudy/painting/addRewardNumber") { req ->
            val c = credits(viewer(req))
            if (c.str("lastAddDate") == today()) return@route fail(60007, "今天已经领过了，明天再来吧")
            c.addProperty("rewardNumber", (c.int("rewardNumber") ?: 0) + 1); c.addProperty("lastAddDate", today())
            Res.ok(JsonPrimitive(c.int("rewardNumber")))
        }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/painting/homePage") { req ->
            val o = homePainting(viewer(req))
            Res.ok(pick(paintingJson(o, viewer(req)), listOf("opusId", "opusName", "opusAuthor", "opusTime", "opusContent", "headImageUrl", "praiseCount", "isPraise", "taskId")))
        }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/painting/replace") { req ->
            val all = paintings()
            val cur = req.int("opusId") ?: homePainting(viewer(req)).int("opusId")
            val at = (all.indexOfFirst { it.int("opusId") == cur } + 1).mod(all.size)
            val next = all[at]
            val l = list("homePaintings")
            l.firstOrNull { it.asJsonObject.int("userId") == viewer(req) }?.let { l.remove(it) }
            l.add(JsonObject().apply { addProperty("userId", viewer(req)); addProperty("opusId", next.int("opusId")) })
            Res.ok(JsonObject().apply {
                addProperty("opusId", next.int("opusId"))
                // The others to see, the new one first.
                add("list", arr((all.drop(at) + all.take(at)).filter { it.int("opusId") != cur }.map { pick(it, listOf("opusId", "opusName", "opusAuthor", "opusTime", "headImageUrl")) }))
            })
        }
        s.route("/miniMallFreeStudy/painting/homePaintingCategory") { Res.ok(list("homeCategories")) }
        s.route("/miniMallFreeStudy/painting/categoryChannel") { Res.ok(JsonObject().apply { add("list", list("homeCategories")) }) }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/painting/categoryScreen") { Res.ok(JsonObject().apply { add("list", list("paintingCategories")) }) }
        s.route("/miniMallFreeStudy/painting/homePaintingList") { req ->
            val v = req.str("value")?.takeIf { it.isNotBlank() }
            Res.ok(page(paintings().filter { v == null || it.str("opusCategory") == v || it.str("opusTime") == v }.map { pick(it, searchFields) }, req))
        }
        s.route("/miniMallFreeStudy/miniMallFreeStudy/painting/list") { req ->
            val text = req.str("inputText")
            Res.ok(page(paintings().filter { o ->
                listOf("opusCategory", "opusContent", "opusTime", "opusAuthor").all { f -> req.str(f).let { it == null || o.str(f) == it } } &&
                    (text == null || listOf("opusName", "opusAuthor", "opusTime").any { o.str(it)?.contains(text) == true })
            }.map { pick(it, searchFields) }, req))
        }
        s.route("/miniMallFreeStudy/painting/browseHistory") { req ->
            Res.ok(page(items("browse").filter { it.int("userId") == viewer(req) }.sortedByDescending { time(it) }
                .mapNotNull { painting(it.int("opusId")) }.map { pick(it, searchFields) }, req))
        }
        s.route("/joint/social/masterpiece/selectTaskRecordCount") { req ->
            val o = painting(req.int("opusId")) ?: return@route fail(4004, "作品不存在")
            Res.ok(pick(paintingJson(o, viewer(req)), listOf("praiseCount", "commentCount", "copyCount", "isPraise")))
        }
        s.route("/miniMallFreeStudy/painting/opusQuestionList") {
            Res.ok(JsonObject().apply { add("list", arr(items("quiz").map { q -> q.deepCopy().apply { remove("answer") } })) })
        }
        s.route("/miniMallFreeStudy/painting/judgment") { req ->
            val q = items("quiz").firstOrNull { it.int("questionId") == req.int("questionId") } ?: return@route fail(4004, "题目不存在")
            val right = q.str("answer") == req.str("answer")
            val l = list("quizAnswers")
            l.firstOrNull { it.asJsonObject.let { a -> a.int("userId") == viewer(req) && a.int("questionId") == q.int("questionId") && a.str("date") == today() } }?.let { l.remove(it) }
            l.add(JsonObject().apply { addProperty("userId", viewer(req)); addProperty("questionId", q.int("questionId")); addProperty("correct", right); addProperty("date", today()) })
            Res.ok(JsonObject().apply { addProperty("isCorrect", right); addProperty("rightAnswer", q.str("answer")) })
        }
        s.route("/miniMallFreeStudy/painting/checkCorrectRate") { req ->
            val mine = items("quizAnswers").filter { it.int("userId") == viewer(req) && it.str("date") == today() }
            Res.ok(JsonObject().apply { addProperty("correctNum", mine.count { it.get("correct").asBoolean }); addProperty("total", mine.size.coerceAtLeast(1)) })
        }

        // ---- picture frames ----
        s.route("/miniMallFreeStudy/frame/banner/list") { Res.ok(list("frameBanners")) }
        s.route("/miniMallFreeStudy/frame/effects/log") { req ->
            list("frameEffects").add(JsonObject().apply { addProperty("userId", viewer(req)); addProperty("frameName", req.str("frameName")); addProperty("createTime", now()) })
            Res.ok(JsonObject().apply { addProperty("count", items("frameEffects").count { it.int("userId") == viewer(req) }) })
        }
        s.route("/miniMallFreeStudy/frame/studentOpus") { req ->
            Res.ok(page(visible(viewer(req)).filter { (it.int("picFrameId") ?: 0) > 0 }.map { p ->
                JsonObject().apply {
                    addProperty("id", p.int("taskId")); addProperty("taskId", p.int("taskId")); addProperty("imageUrl", p.getAsJsonArray("picUrls")?.firstOrNull()?.asString)
                    addProperty("nickName", nick(p.int("authorId"))); addProperty("avatarUrl", avatar(p.int("authorId"))); addProperty("opusName", p.str("content"))
                }
            }, req))
        }
        s.route("/miniMallFreeStudy/painting/getBackgroundMusic") { Res.ok(list("music")) }

        // ---- interests ----
        s.route("/joint/social/interest/userInterest") { req ->
            val chosen = items("userInterests").filter { it.int("userId") == viewer(req) }.mapNotNull { it.int("interestId") }.toSet()
            Res.ok(JsonObject().apply {
                addProperty("status", if (chosen.isEmpty()) 1 else 0)
                add("interests", arr(items("interests").map { i -> i.deepCopy().apply { addProperty("selected", i.int("id") in chosen) } }))
            })
        }
        s.route("/joint/social/interest/saveInterest") { req ->
            val l = list("userInterests")
            l.filter { it.asJsonObject.int("userId") == viewer(req) }.forEach { l.remove(it) }
            (req.params.get("interestIds") as? JsonArray)?.forEach { id -> l.add(JsonObject().apply { addProperty("userId", viewer(req)); addProperty("interestId", id.asInt) }) }
            Res.ok(JsonPrimitive(true))
        }
    }
}

// Stand-in backend: sign-in (SMS code, carrier one-click token, password, WeChat code and phone binding,
// password reset, token check, visitor id), login devices, the login pages' agreements, and account recovery with appeals.
// The SMS code the server "sends" is kept in the store ("smsCodes") and checked there; a phone whose code
// was checked is marked "verified" for one bindPhone or cipherReset. No WeChat code is ever issued here
// ("wxCodes" stays empty), so a WeChat login can't complete.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID

object LoginRoutes : RouteGroup {
    private const val LOGIN = "userApi/api/bfUser/login"
    private const val FIND = "userApi/api/bfUser/findAccount"

    private fun login() = StubServer.store.obj("login")
    private fun map(name: String): JsonObject = login().getAsJsonObject(name) ?: JsonObject().also { login().add(name, it) }
    private fun list(name: String): JsonArray = login().getAsJsonArray(name) ?: JsonArray().also { login().add(name, it) }
    private fun users() = list("users").map { it.asJsonObject }
    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun userByPhone(phone: String?) = users().firstOrNull { phone != null && it.str("phone") == phone }

    /** The code last sent to [phone], as a test reads it. */
    fun smsCode(phone: String): String? = map("smsCodes").str(phone)

    /** The one-click login token the carrier hands out for [phone]'s SIM. */
    fun carrierToken(phone: String): String? = userByPhone(phone)?.str("carrierToken")

    private fun newCode(phone: String) = (1000..9999).random().toString().also { map("smsCodes").addProperty(phone, it) }

    /** Whether [code] is the one sent to [phone]; a matching code is used up. */
    private fun takeCode(phone: String?, code: String?): Boolean {
        if (phone.isNullOrEmpty() || code.isNullOrEmpty() || smsCode(phone) != code) return false
        map("smsCodes").remove(phone)
        return true
    }

    private fun takeVerified(phone: String?): Boolean = phone != null && map("verified").remove(phone) != null

    private fun phoneValid(phone: String?, internal: Boolean) =
        phone != null && phone.all { it.isDigit() } && if (internal) phone.length == 11 && phone.startsWith("1") else phone.length in 7..13

    private fun newUser(phone: String): JsonObject {
        val id = (users().maxOfOrNull { it.get("userId").asInt } ?: 1000) + 1
        return JsonObject().apply {
            addProperty("userId", id); addProperty("extUserId", id + 4000); addProperty("phone", phone)
        }.also { list("users").add(it) }
    }

    /** A signed-in session: a new token for [user], and the account as the app reads it. */
    private fun signIn(user: JsonObject): Res {
        user.addProperty("userToken", UUID.randomUUID().toString())
        return Res.ok(JsonObject().apply {
            listOf("userId", "extUserId").forEach { add(it, user.get(it)) }
            addProperty("userToken", user.str("userToken")); addProperty("phone", user.str("phone"))
            addProperty("openId", user.str("openId")); addProperty("isBindPhone", if (user.str("phone") != null) 1 else 0)
        })
    }

    override fun register(server: StubServer) {
        server.route("$LOGIN/sendVverifyCode") { req ->
            val phone = req.str("phone")
            if (!phoneValid(phone, req.int("isInternal") != 0)) return@route Res.fail(400, "手机号格式不正确")
            newCode(phone!!)
            Res.ok()
        }
        // SMS login signs up a phone that has no account yet.
        server.route("$LOGIN/loginByPhoneForApp") { req ->
            val phone = req.str("phone")
            if (!takeCode(phone, req.str("verifyCode"))) return@route Res.fail(400, "验证码错误")
            signIn(userByPhone(phone) ?: newUser(phone!!))
        }
        server.route("$LOGIN/checkVerifyCode") { req ->
            val phone = req.str("phone")
            if (!takeCode(phone, req.str("verifyCode"))) return@route Res.fail(400, "验证码错误")
            map("verified").addProperty(phone, true)
            Res.ok()
        }
        server.route("$LOGIN/userLoginForApp") { req ->
            val openId = map("wxCodes").str(req.str("code").orEmpty()) ?: return@route Res.fail(400, "微信授权失败")
            map("wxCodes").remove(req.str("code"))
            val user = users().firstOrNull { it.str("openId") == openId }
            if (user != null) signIn(user)
            else Res.ok(JsonObject().apply { addProperty("openId", openId); addProperty("isBindPhone", 0) })
        }
        server.route("$LOGIN/bindPhone") { req ->
            val phone = req.str("phone")
            val openId = req.str("openId")
            if (openId.isNullOrEmpty()) return@route Res.fail(400, "微信授权已失效，请重新登录")
            if (!takeVerified(phone)) return@route Res.fail(400, "请先验证手机号")
            val user = userByPhone(phone) ?: newUser(phone!!)
            user.addProperty("openId", openId)
            signIn(user)
        }
        server.route("$LOGIN/disposableLogin") { req ->
            val token = req.str("loginToken")
            val user = users().firstOrNull { token != null && it.str("carrierToken") == token } ?: return@route Res.fail(400, "一键登录失败")
            signIn(user)
        }
        server.route("$LOGIN/cipherLogin") { req ->
            val user = userByPhone(req.str("phone")) ?: return@route Res.fail(400, "账号不存在")
            if (user.str("password") == null) return@route Res.fail(400, "该账号未设置密码，请使用验证码登录")
            if (user.str("password") != req.str("password")) return@route Res.fail(400, "账号或密码错误")
            signIn(user)
        }
        server.route("$LOGIN/cipherReset") { req ->
            val phone = req.str("phone")
            val password = req.str("newPassWord")
            if (password.isNullOrEmpty()) return@route Res.fail(400, "请输入新密码")
            if (!takeVerified(phone)) return@route Res.fail(400, "请先验证手机号")
            val user = userByPhone(phone) ?: return@route Res.fail(400, "账号不存在")
            user.addProperty("password", password)
            signIn(user)
        }
        // A paid order drops the account's server-side cache (PaySuccessActivity); the stand-in keeps none.
        server.route("login/account/invalidCache") { _ -> Res.ok() }
        server.route("userApi/api/login/device/save") { req ->
            list("devices").add(req.params.deepCopy())
            Res.ok()
        }

        // The agreements the login pages link to, and their pages.
        server.route("joint/app/protocol/agreement") { req ->
            val base = "http://" + req.headers["host"] + "/joint/app/protocol/page/"
            Res.ok(JsonObject().apply { addProperty("serviceUrl", base + "service"); addProperty("privacyUrl", base + "privacy") })
        }
        server.route("joint/app/protocol/page/*") { req ->
            val page = login().getAsJsonObject("agreements").getAsJsonObject(req.path.substringAfterLast('/'))
                ?: return@route Res(404, "no such page", "text/plain")
            Res.html("<html><head><title>${page.str("title")}</title></head><body><h3>${page.str("title")}</h3><p>${page.str("text")}</p></body></html>")
        }

        // Account recovery: the code goes to the phone alone, and the server checks it.
        server.route("$FIND/sendCode") { req ->
            val phone = req.str("phone")
            if (!phoneValid(phone, true)) return@route Res.fail(400, "手机号格式不正确")
            newCode(phone!!)
            Res.ok()
        }
        server.route("$FIND/find") { req ->
            val newTel = req.str("newTel")
            if (!takeCode(newTel, req.str("verifyCode"))) return@route Res.fail(400, "验证码错误")
            val user = userByPhone(req.str("operatorTel"))
            val (resultCode, msg) = when {
                user == null -> 2 to "该手机号没有注册账号"
                user.str("realName") != req.str("userName") || user.str("idNumber") != req.str("idNumber") ->
                    1 to "姓名或身份证号与账号实名信息不一致"
                userByPhone(newTel) != null -> 2 to "新手机号已绑定其他账号"
                else -> {
                    user.addProperty("phone", newTel)
                    0 to "账号已换绑到新手机号$newTel，请使用新手机号登录"
                }
            }
            Res.ok(JsonObject().apply { addProperty("resultCode", resultCode); addProperty("msg", msg) })
        }
        server.route("$FIND/appeal") { req ->
            if (req.str("description").isNullOrBlank()) return@route Res.fail(400, "请描述您的情况")
            val appeal = req.params.deepCopy().apply { addProperty("id", list("appeals").size() + 1); addProperty("status", "pending") }
            list("appeals").add(appeal)
            Res.ok(JsonObject().apply { add("id", appeal.get("id")) })
        }
    }
}

/*
 * Stand-in backend (see StandInServer.kt): SMS codes, sign-in (password, code, WeChat), the user's
 * profile, check-in, upload, feedback, and per-user favourites, likes, history and comments.
 */
package stubs.server

import java.util.Base64
import kotlin.random.Random

private val scenes = setOf("YZMDL", "ZHDLMM", "BDSJHM")
private val phoneDigits = Regex("\\d{11}")

/** A phone number sent as digits or as Base64 of the digits. */
private fun phone(sent: String): String = sent.takeIf { it.matches(phoneDigits) }
    ?: runCatching { String(Base64.getDecoder().decode(sent)) }.getOrNull()?.takeIf { it.matches(phoneDigits) }
    ?: fail("请输入正确的手机号")

private fun Req.newPassword(): String {
    if (b("password").isEmpty() || b("password") != b("password_confirm")) fail("两次输入的密码不一致")
    return b("password")
}

internal fun Routes.accounts() {
    post("sms/sendCode") {
        val scene = b("scene").takeIf { it in scenes } ?: fail("验证码类型错误")
        val phone = phone(b("mobile"))
        val code = "%06d".format(Random.nextInt(1_000_000))
        s.smsCodes["$phone/$scene"] = code
        println("[stand-in] SMS code $code for $phone ($scene)")
        msg = "验证码已发送"
        null
    }
    post("login/account") {
        val phone = phone(b("account"))
        val mode = bInt("scene") ?: bInt("loginType") ?: if (b("password").isNotEmpty()) 1 else 2
        val user = if (mode == 1) {
            s.userByPhone(phone)?.takeIf { b("password").isNotEmpty() && it.password == b("password") } ?: fail("账号或密码错误")
        } else {
            s.useCode(phone, "YZMDL", b("code"))
            s.userByPhone(phone) ?: s.newUser(phone, "")
        }
        msg = "登录成功"
        userInfo(user, s.newToken(user))
    }
    post("login/register") {
        val phone = phone(b("account"))
        val password = newPassword()
        if (s.userByPhone(phone) != null) fail("该手机号已注册")
        s.useCode(phone, "YZMDL", b("code"))
        s.newUser(phone, password)
        msg = "注册成功"
        null
    }
    post("user/resetPassword") {
        val phone = phone(b("mobile"))
        val password = newPassword()
        val user = s.userByPhone(phone) ?: fail("账号不存在")
        s.useCode(phone, "ZHDLMM", b("code"))
        user.password = password
        msg = "密码已重置"
        null
    }
    post("login/appWxLogin") {
        // The WeChat authorization code is taken as the openid itself, with no exchange against
        // WeChat's OAuth service as a real login makes.
        val openid = b("code").ifEmpty { fail("微信授权失败") }
        val user = s.users.firstOrNull { it.wxOpenid == openid && !it.deleted }
        if (user != null) mapOf("need_bind" to 0, "user" to userInfo(user, s.newToken(user)))
        else mapOf("need_bind" to 1, "ticket" to s.newToken().also { s.wxTickets[it] = openid })
    }
    post("login/appWxBindMobile") {
        val openid = s.wxTickets[b("ticket")] ?: fail("登录已过期，请重新微信登录")
        val phone = phone(b("mobile"))
        s.useCode(phone, "BDSJHM", b("code"))
        val user = s.userByPhone(phone) ?: s.newUser(phone, "")
        user.wxOpenid = openid
        s.wxTickets.remove(b("ticket"))
        userInfo(user, s.newToken(user))
    }

    get("user/info") { userInfo(me()) }
    post("login/updateUser") {
        val user = me()
        user.nickname = b("nickname").ifEmpty { fail("请输入昵称") }
        b("avatar").takeIf { it.isNotEmpty() }?.let { user.avatar = it }
        msg = "保存成功"
        null
    }
    post("user/checkin") {
        val user = me()
        if (user.lastCheckin == today()) fail("今日已签到")
        val points = s.config.checkinPoints
        user.lastCheckin = today()
        user.userScore += points
        s.log(user, "score", "+$points", "每日签到")
        msg = "签到成功，积分+$points"
        null
    }
    get("user/qrcode") { me(); mapOf("qrcode" to "${s.origin}/media/qrcode.png") }
    post("user/setup") {
        val user = me()
        val inviter = s.users.firstOrNull { it.sn == b("sn") && !it.deleted } ?: fail("用户不存在")
        if (inviter.id == user.id) fail("不能绑定自己")
        if (user.inviterId != 0) fail("已绑定过")
        user.inviterId = inviter.id
        msg = "绑定成功"
        null
    }
    post("user/delete") {
        me().deleted = true
        msg = "账号已注销"
        null
    }
    post("upload/image") {
        me()
        val (name, mime, bytes) = part("file") ?: fail("请选择图片")
        if (!mime.startsWith("image/") || bytes.isEmpty()) fail("只能上传图片")
        val id = s.newId()
        val file = "$id." + name.substringAfterLast('.', "jpg")
        s.uploads[file] = Upload(name, mime, bytes)
        val url = "${s.origin}/uploads/$file"
        mapOf("id" to id, "cid" to 0, "type" to 10, "name" to name, "uri" to url, "url" to url)
    }
    post("fankui/add") {
        if (b("phone").isEmpty() || b("content").isEmpty()) fail("请填写联系方式和反馈内容")
        s.feedbacks += mapOf("user_id" to caller()?.id, "phone" to b("phone"), "content" to b("content"), "video_id" to b("video_id"), "create_time" to now())
        msg = "反馈成功"
        null
    }

    for ((path, label) in listOf("favorite" to "收藏", "zan" to "点赞")) {
        val marks = if (path == "favorite") state.favorites else state.zans
        post("$path/add") {
            val user = me()
            val id = contentId()
            if (marks.any { it.userId == user.id && it.contentId == id }) fail("已$label")
            marks += Mark(user.id, id)
            msg = "${label}成功"
            null
        }
        post("$path/delete") {
            val user = me()
            val id = contentId()
            if (!marks.removeIf { it.userId == user.id && it.contentId == id }) fail("未$label")
            msg = "已取消$label"
            null
        }
    }
    get("favorite/lists") { myVideos(s.favorites) }
    get("history/lists") { myVideos(s.history) }

    get("comment/lists") {
        val id = qInt("video_id")
        page(s.comments.filter { it.videoId == id }.sortedByDescending { it.createTime }) { c ->
            val author = s.users.first { it.id == c.userId }
            mapOf(
                "id" to c.id, "user_id" to c.userId, "content" to c.content, "nickname" to author.nickname,
                "avatar" to author.avatar, "create_time" to c.createTime,
            )
        }
    }
    post("comment/add") {
        val user = me()
        val content = b("content").ifEmpty { fail("请输入评论内容") }
        val id = bInt("video_id")?.takeIf { exists(it) } ?: fail("内容不存在")
        s.comments += Comment(s.newId(), id, user.id, content, now())
        msg = "发布成功"
        null
    }
}

private fun Req.exists(id: Int) = s.videos.any { it.id == id } || s.tvs.any { it.id == id }

/** The videos_id of a favourite or like request: a video or TV item. */
private fun Req.contentId() = b("videos_id").toIntOrNull()?.takeIf { exists(it) } ?: fail("内容不存在")

/** The caller's videos among [marks], the latest first. */
private fun Req.myVideos(marks: List<Mark>): Map<String, Any> {
    val user = me()
    return page(marks.filter { it.userId == user.id }.reversed().mapNotNull { m -> s.videos.firstOrNull { it.id == m.contentId } }, ::item)
}

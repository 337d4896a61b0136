/*
 * Stand-in: the in-memory state of the stand-in backend server (StandInServer.kt), loaded from
 * stubs/server/seed.json. JSON keys are the snake_case forms of the property names.
 */
package stubs.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/** What videos and TV items share: the list filters and sorts work on these. */
interface Content {
    val id: Int
    val title: String
    val titleUg: String
    val vip: Int
    val isBest: Int
    var viewNum: Int
    val createTime: String
}

/** A channel (biz "channel"), a video type of channel [cid] ("type"), an area or a year. */
class Cate(
    var id: Int = 0, var cid: Int = 0, var biz: String = "", var name: String = "", var nameUg: String = "",
    var image: String = "", var icon: String = "",
)

/** [vip] 1 = only VIP members may play it; episode ids are id * 100 + 1..[episodes]. */
class Video(
    override var id: Int = 0, var cid: Int = 0, var typeId: Int = 0, var areaId: Int = 0, var yearId: Int = 0,
    override var title: String = "", override var titleUg: String = "", var image: String = "",
    var desc: String = "", var descUg: String = "", var star: String = "", override var vip: Int = 0,
    override var isBest: Int = 0, override var viewNum: Int = 0, override var createTime: String = "",
    var actors: List<Int> = emptyList(), var episodes: Int = 1, var preview: String = "",
    /** The episodes' source when not config.video_url (an HLS playlist for one film). */
    var playUrl: String = "",
) : Content

class Tv(
    override var id: Int = 0, override var title: String = "", override var titleUg: String = "",
    var image: String = "", var desc: String = "", var descUg: String = "", var star: String = "",
    override var vip: Int = 0, override var isBest: Int = 0, override var viewNum: Int = 0,
    override var createTime: String = "",
) : Content

class Actor(
    var id: Int = 0, var name: String = "", var nameUg: String = "", var image: String = "", var sex: String = "",
    var content: String = "", var contentUg: String = "", var createTime: String = "",
)

/** [position]: banner / ads (index/index), list / detail (index/ad), channel (channel/index). */
class Ad(
    var id: Int = 0, var cid: Int? = null, var position: String = "", var title: String = "", var image: String = "",
    var href: String = "", var biz: String = "", var type: String = "", var isApp: Int = 0, var isShow: Int = 0,
    var sort: Int = 0,
)

/** [biz]: board or help. */
class Article(
    var id: Int = 0, var biz: String = "", var title: String = "", var titleUg: String = "", var content: String = "",
    var contentUg: String = "", var createTime: String = "",
)

/** [vipEnd] is set by nothing but tests; [paidMonths] (VIP bought) likewise, since no order is ever paid. */
class User(
    var id: Int = 0, var sn: String = "", var mobile: String = "", var password: String = "", var nickname: String = "",
    var avatar: String = "", var vipEnd: String? = null, var paidMonths: Int = 0, var userMoney: String = "0.00",
    var userScore: Int = 0, var lastCheckin: String = "", var groupId: Int = 0, var inviterId: Int = 0,
    var wxOpenid: String = "", var deleted: Boolean = false, var createTime: String = "",
) {
    fun isVip() = (vipEnd ?: "") > now()
}

class Comment(var id: Int = 0, var videoId: Int = 0, var userId: Int = 0, var content: String = "", var createTime: String = "")

/** A favourite, a like or a history entry of a user on a video or TV item. */
class Mark(var userId: Int = 0, var contentId: Int = 0)

/** [bizType]: score or money. */
class AccountLog(
    var id: Int = 0, var userId: Int = 0, var bizType: String = "", var tradeAmtDesc: String = "", var remark: String = "",
    var createTime: String = "",
)

/** [status]: 0 pending, 1 paid, 2 rejected. */
class Withdraw(
    var id: Int = 0, var userId: Int = 0, var amount: String = "", var account: String = "", var accountType: String = "",
    var remark: String = "", var status: String = "0", var createTime: String = "",
)

class Sku(var id: Int = 0, var name: String = "", var price: String = "", var months: Int = 0, var sort: Int = 0)

/** [type]: vip, goods or none (no prize). */
class Gift(
    var id: Int = 0, var name: String = "", var nameUg: String = "", var image: String = "", var winRate: Float = 0f,
    var sort: Int = 0, var months: Int = 0, var type: String = "",
)

class GiftRecord(var id: Int = 0, var userId: Int = 0, var giftId: Int = 0, var createTime: String = "")

class App(
    var id: Int = 0, var name: String = "", var image: String = "", var desc: String = "", var url: String = "",
    var sort: Int = 0, var isShow: Int = 0,
)

class AgentGroup(var id: Int = 0, var name: String = "", var rateFee: String = "0.00")

class Rebate(
    var id: Int = 0, var agentId: Int = 0, var memberId: Int = 0, var orderSn: String = "", var orderAmt: String = "",
    var rebateRate: String = "", var amount: String = "0.00", var status: String = "01", var statusText: String = "",
    var title: String = "", var subTitle: String = "", var createTime: String = "",
)

/** [status]: 00 pending, 01 paid, 02 rejected. */
class AgentWithdraw(
    var id: Int = 0, var agentId: Int = 0, var amount: String = "0.00", var fee: String = "0.00", var account: String = "",
    var accountType: String = "", var accountTypeText: String = "", var accountDesc: String = "", var remark: String = "",
    var status: String = "00", var statusText: String = "", var title: String = "", var subTitle: String = "",
    var createTime: String = "",
)

class AgentWithdrawConfig(
    var minAmount: String = "10.00", var feeRate: String = "0.00", var dailyLimit: Int = 3, var feeDesc: String = "",
    var arrivalDesc: String = "",
)

/** Settings and fixed texts; the JsonObjects are sent as they stand. */
class Config(
    var versionCode: Int = 0, var apkUrl: String = "", var videoUrl: String = "", var checkinPoints: Int = 10,
    var previewId: Int = 0, var homeChannels: List<Int> = emptyList(), var inviteUrl: String = "",
    var wxAppId: String = "", var about: JsonObject = JsonObject(), var policies: JsonObject = JsonObject(),
    var icp: String = "", var page: JsonObject = JsonObject(), var kefu: JsonObject = JsonObject(),
    var adVideo: JsonObject = JsonObject(), var launchAd: JsonObject = JsonObject(),
    var agentWithdraw: AgentWithdrawConfig = AgentWithdrawConfig(),
)

class Order(var orderSn: String, var userId: Int, var skuId: Int, var amount: String, var status: String, var createTime: String)

class Upload(val name: String, val mime: String, val bytes: ByteArray)

class State(
    var config: Config = Config(), var cates: List<Cate> = emptyList(), var videos: List<Video> = emptyList(),
    var tvs: List<Tv> = emptyList(), var actors: List<Actor> = emptyList(), var ads: List<Ad> = emptyList(),
    var articles: List<Article> = emptyList(), var skus: List<Sku> = emptyList(), var gifts: List<Gift> = emptyList(),
    var apps: List<App> = emptyList(), var agentGroups: List<AgentGroup> = emptyList(),
    var users: MutableList<User> = mutableListOf(), var comments: MutableList<Comment> = mutableListOf(),
    var favorites: MutableList<Mark> = mutableListOf(), var zans: MutableList<Mark> = mutableListOf(),
    var history: MutableList<Mark> = mutableListOf(), var accountLogs: MutableList<AccountLog> = mutableListOf(),
    var withdraws: MutableList<Withdraw> = mutableListOf(), var giftRecords: MutableList<GiftRecord> = mutableListOf(),
    var rebates: MutableList<Rebate> = mutableListOf(), var agentWithdraws: MutableList<AgentWithdraw> = mutableListOf(),
) {
    /** http://127.0.0.1:port of the server, the start of every URL it answers. */
    var origin = ""
    val tokens = HashMap<String, Int>()
    /** "phone/scene" to the last code sent and not yet used. */
    val smsCodes = HashMap<String, String>()
    /** WeChat sign-in ticket to the WeChat identity waiting for a phone number. */
    val wxTickets = HashMap<String, String>()
    val uploads = HashMap<String, Upload>()
    val orders = ArrayList<Order>()
    val feedbacks = ArrayList<Map<String, Any?>>()
    private var seq = 1000

    fun newId() = ++seq

    fun newToken(user: User? = null) = UUID.randomUUID().toString().replace("-", "").also { t -> user?.let { tokens[t] = it.id } }

    fun userByPhone(phone: String) = users.firstOrNull { it.mobile == phone && !it.deleted }

    fun newUser(phone: String, password: String) = newId().let { id ->
        User(id, "${10000000 + id}", phone, password, "用户" + phone.takeLast(4), "$origin/media/avatar.png", createTime = now())
    }.also { users += it }

    /** Uses up the code sent to [phone] for [scene], or fails. */
    fun useCode(phone: String, scene: String, code: String) {
        if (code.isEmpty() || smsCodes["$phone/$scene"] != code) fail("验证码错误")
        smsCodes.remove("$phone/$scene")
    }

    fun cate(id: Int) = cates.firstOrNull { it.id == id }

    fun log(user: User, biz: String, change: String, remark: String) {
        accountLogs += AccountLog(newId(), user.id, biz, change, remark, now())
    }

    companion object {
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).disableHtmlEscaping().create()!!

        /** Reads the seed, making the media paths it names ("/media/...") absolute on [origin]. */
        fun load(seed: File, origin: String): State =
            gson.fromJson(seed.readText().replace("\"/media/", "\"$origin/media/"), State::class.java).also { it.origin = origin }
    }
}

private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

fun now(): String = LocalDateTime.now().format(timeFormat)

fun today(): String = LocalDate.now().toString()

fun BigDecimal.money(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

fun Iterable<String>.total(): BigDecimal = fold(BigDecimal.ZERO) { sum, s -> sum + BigDecimal(s) }

/** A business failure: answered as {code, msg} with HTTP 200. */
class Fail(val code: Int, msg: String) : RuntimeException(msg)

fun fail(msg: String, code: Int = 0): Nothing = throw Fail(code, msg)

/*
 * Stand-in for the axik backend API, which cannot be had here. An in-memory server on the JDK's
 * com.sun.net.httpserver, on 127.0.0.1 only, answering the endpoints of ApiService under /api/ with
 * the envelope {code, msg, data} (code 1 = success, 0 = refused, 101 = not signed in, 102 = account
 * gone, 103 = content gone), over the seed data in stubs/server/seed.json and the placeholder images
 * in stubs/server/media. It is also the billing stand-in: orders stay unpaid and it makes nobody VIP.
 *
 * In-process: StandInServer.start(port = 0), then point the app at it with the system property
 * axik.baseUrl = baseUrl. On its own: see README ("The stand-in backend").
 * Paths of its own: /media/<file>, /uploads/<file>, and GET /_stub/sms?phone=..&scene=.. for the
 * last SMS code sent (there is no SMS gateway; the code is also printed).
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

typealias Handler = Req.() -> Any?

class StandInServer private constructor(private val http: HttpServer, private val dir: File) {
    /** http://127.0.0.1:port */
    val origin = "http://127.0.0.1:${http.address.port}"

    /** The app's base URL on this server. */
    val baseUrl = "$origin/api/"

    /** The live data; tests may reach into it (e.g. to make a user VIP). */
    val state = State.load(File(dir, "seed.json"), origin)

    private val routes = Routes(state).apply { catalogue(); accounts(); money() }

    init {
        http.createContext("/api/") { ex -> api(ex) }
        http.createContext("/media/") { ex ->
            val name = ex.requestURI.path.removePrefix("/media/")
            val file = File(dir, "media/$name").takeIf { '/' !in name && it.isFile }
            send(ex, if (file == null) 404 else 200, mimeOf(name), file?.readBytes() ?: ByteArray(0))
        }
        http.createContext("/uploads/") { ex ->
            val upload = state.uploads[ex.requestURI.path.removePrefix("/uploads/")]
            send(ex, if (upload == null) 404 else 200, upload?.mime ?: "text/plain", upload?.bytes ?: ByteArray(0))
        }
        http.createContext("/_stub/sms") { ex ->
            val q = query(ex.requestURI.rawQuery)
            val code = state.smsCodes["${q["phone"]}/${q["scene"]}"]
            send(ex, if (code == null) 404 else 200, JSON, State.gson.toJson(mapOf("code" to code)).toByteArray())
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun api(ex: HttpExchange) {
        val req = Req(ex, state, ex.requestBody.readBytes())
        val handler = routes.map["${ex.requestMethod} ${ex.requestURI.path.removePrefix("/api/")}"]
        val answer = JsonObject()
        try {
            if (handler == null) fail("接口不存在", 404)
            val data = req.handler()
            answer.addProperty("code", 1)
            answer.addProperty("msg", req.msg)
            answer.add("data", State.gson.toJsonTree(data.takeUnless { it == Unit }))
        } catch (e: Fail) {
            answer.addProperty("code", e.code)
            answer.addProperty("msg", e.message)
        } catch (e: RuntimeException) {
            answer.addProperty("code", 0)
            answer.addProperty("msg", "参数错误：${e.message}")
        }
        send(ex, if (handler == null) 404 else 200, JSON, State.gson.toJson(answer).toByteArray())
    }

    companion object {
        private const val JSON = "application/json; charset=utf-8"

        /** Starts on 127.0.0.1:[port] (0 = a free port) with the seed and media in [dir]. */
        fun start(port: Int = 0, dir: File = File(System.getProperty("axik.stubDir", "stubs/server"))) =
            StandInServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), dir)

        /** Runs on its own: argument 1 is the port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            println("axik stand-in backend: base URL ${start(args.firstOrNull()?.toInt() ?: 8080).baseUrl}")
        }

        private fun mimeOf(name: String) = when (name.substringAfterLast('.')) {
            "png" -> "image/png"
            "html" -> "text/html; charset=utf-8"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }

        private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }

        fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
}

class Routes(val state: State) {
    val map = HashMap<String, Handler>()
    fun get(path: String, handler: Handler) = map.put("GET $path", handler)
    fun post(path: String, handler: Handler) = map.put("POST $path", handler)
}

/** One API request, as its handler sees it. */
class Req(private val ex: HttpExchange, val s: State, private val raw: ByteArray) {
    private val query = StandInServer.query(ex.requestURI.rawQuery)
    private val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
    private val body: JsonObject by lazy {
        if (raw.isEmpty() || "json" !in type) JsonObject() else JsonParser.parseString(String(raw)).asJsonObject
    }
    private val token = ex.requestHeaders.getFirst("token").orEmpty()

    /** The msg of a successful answer. */
    var msg = "操作成功"

    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qInt(name: String): Int? = q(name)?.toInt()

    /** A body field as text, "" when absent. */
    fun b(name: String): String = body[name]?.takeUnless { it.isJsonNull }?.asString?.trim().orEmpty()
    fun bInt(name: String): Int? = b(name).takeIf { it.isNotEmpty() }?.toInt()

    /** The signed-in caller, or null (never refuses). */
    fun caller(): User? = s.tokens[token]?.let { id -> s.users.first { it.id == id } }?.takeUnless { it.deleted }

    /** The signed-in caller, else 101 (no or unknown token) or 102 (account deleted). */
    fun me(): User {
        val user = s.tokens[token]?.let { id -> s.users.first { it.id == id } } ?: fail("请先登录", 101)
        return if (user.deleted) fail("账号已注销，请重新登录", 102) else user
    }

    /** The user as UserInfo, with [token] (by default the one the request carries). */
    fun userInfo(user: User, token: String = this.token) = mapOf(
        "id" to user.id, "sn" to user.sn, "nickname" to user.nickname, "avatar" to user.avatar,
        "mobile" to user.mobile, "token" to token,
        "is_vip" to if (user.isVip()) 1 else 0, "vip_enddate" to user.vipEnd.orEmpty(),
        "user_money" to user.userMoney, "user_score" to user.userScore.toString(),
        "is_checkin" to if (user.lastCheckin == today()) 1 else 0, "group_id" to user.groupId,
    )

    /** Page page_no (from 1) of page_size items: {lists, count, page_no, page_size, extend}. */
    fun <T> page(items: List<T>, view: (T) -> Any? = { it }): Map<String, Any> {
        val no = qInt("page_no") ?: 1
        val size = qInt("page_size") ?: 12
        val lists = items.drop((no - 1) * size).take(size).map(view)
        return mapOf("lists" to lists, "count" to items.size, "page_no" to no, "page_size" to size, "extend" to emptyList<Any>())
    }

    /** The part [name] of a multipart body: file name, content type and bytes. */
    fun part(name: String): Triple<String, String, ByteArray>? {
        val boundary = "--" + type.substringAfter("boundary=", "").trim('"').ifEmpty { return null }
        val text = String(raw, Charsets.ISO_8859_1)
        return text.split(boundary).firstOrNull { "name=\"$name\"" in it.substringBefore("\r\n\r\n") }?.let { part ->
            val head = part.substringBefore("\r\n\r\n")
            Triple(
                Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty()
                    .toByteArray(Charsets.ISO_8859_1).toString(Charsets.UTF_8),
                Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1).orEmpty(),
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1),
            )
        }
    }
}

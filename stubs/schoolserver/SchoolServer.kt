// Stand-in for the school's API server: serves every ApiService path on 127.0.0.1 from the data in
// school-data.json, plus the h5 page and the downloadable files. Passwords are RSA-decrypted with the
// private key matching Constants.key; SMS codes, tokens and study progress are kept in memory.
package schoolserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher

class SchoolServer private constructor(private val http: HttpServer, private val pool: ExecutorService) {

    data class VideoSave(val token: String, val studentChooseId: String, val actId: String, val videoTime: Int, val videoAllTime: Int)
    data class ReadSave(val token: String, val studentChooseId: String, val actId: String)

    private class Session(val student: JsonObject, val studentEnrollId: String)
    private class Failure(val code: Int, val msg: String) : Exception(msg)

    val url = "http://127.0.0.1:${http.address.port}"

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data = JsonParser.parseString(resource("school-data.json").replace("{server}", url)).asJsonObject
    private val privateKey = KeyFactory.getInstance("RSA")
        .generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(resource("private_key.b64").trim())))
    private val random = SecureRandom()
    private val files = HashMap<String, ByteArray?>()

    private val smsCodes = HashMap<String, String>()
    private val sessions = HashMap<String, Session>()
    private val positions = HashMap<String, Int>() // "studentChooseId/actId" -> seconds
    private val progresses = HashMap<String, String>() // "studentChooseId/actId" -> "0".."100"
    private val videoSaveList = ArrayList<VideoSave>()
    private val readSaveList = ArrayList<ReadSave>()

    /** The SMS code last sent to [account], or null. */
    @Synchronized
    fun smsCode(account: String): String? = smsCodes[account]

    /** Every video/save call accepted, oldest first. */
    val videoSaves: List<VideoSave> @Synchronized get() = videoSaveList.toList()

    /** Every saveStudyRead call accepted, oldest first. */
    val readSaves: List<ReadSave> @Synchronized get() = readSaveList.toList()

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    private fun resource(name: String): String =
        SchoolServer::class.java.getResourceAsStream("/schoolserver/$name")!!.use { it.readBytes().toString(Charsets.UTF_8) }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path.startsWith("/files/") -> sendFile(ex, path.removePrefix("/files/"))
                path == "/h5" || path.startsWith("/h5/") -> send(ex, 200, "text/html; charset=utf-8", h5Page().toByteArray())
                else -> {
                    val body = if (ex.requestMethod == "POST") ex.requestBody.readBytes().toString(Charsets.UTF_8) else ""
                    val json = synchronized(this) { api(ex, path, body) }
                    if (json == null) send(ex, 404, "text/plain", "not found".toByteArray())
                    else send(ex, 200, "application/json; charset=utf-8", json.toByteArray())
                }
            }
        } catch (e: Exception) {
            send(ex, 500, "text/plain", e.toString().toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray, headers: Map<String, String> = emptyMap()) {
        ex.responseHeaders.add("Content-Type", type)
        headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** Answers "Range: bytes=a-" and "bytes=a-b" with 206, so paused downloads resume. */
    private fun sendFile(ex: HttpExchange, name: String) {
        val bytes = fileBytes(name) ?: return send(ex, 404, "text/plain", "no such file".toByteArray())
        val type = mapOf("pdf" to "application/pdf", "zip" to "application/zip", "apk" to "application/vnd.android.package-archive", "mp4" to "video/mp4")
            .getValue(name.substringAfterLast('.'))
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(ex.requestHeaders.getFirst("Range") ?: "")
            ?: return send(ex, 200, type, bytes, mapOf("Accept-Ranges" to "bytes"))
        val start = range.groupValues[1].toLong()
        val end = minOf(range.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE, bytes.size - 1L)
        if (start > end) return send(ex, 416, type, ByteArray(0), mapOf("Content-Range" to "bytes */${bytes.size}"))
        send(ex, 206, type, bytes.copyOfRange(start.toInt(), end.toInt() + 1), mapOf("Content-Range" to "bytes $start-$end/${bytes.size}"))
    }

    @Synchronized
    private fun fileBytes(name: String): ByteArray? = files.getOrPut(name) {
        val file = data.getAsJsonArray("files").map { it.asJsonObject }.find { str(it, "name") == name } ?: return null
        val video = acts().find { str(it, "videoUrl") == "$url/files/$name" }
        SchoolFiles.make(name, str(file, "title") ?: name, video?.get("videoLength")?.asInt ?: 0)
    }

    private fun h5Page(): String {
        val links = data.getAsJsonArray("files").map { it.asJsonObject }.filter { it.has("type") }
            .joinToString("") { "<li><a href=\"$url/files/${str(it, "name")}\">${str(it, "title")}</a></li>" }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>考试列表</title></head>" +
            "<body><h3>考试列表</h3><p>暂无考试</p><h3>学习资料</h3><ul>$links</ul></body></html>"
    }

    // ---- API ----

    /** The response JSON for an API path, or null for an unknown path. */
    private fun api(ex: HttpExchange, path: String, body: String): String? {
        val query = query(ex.requestURI.rawQuery)
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        return try {
            val result: Any? = when (path) {
                "/student_api/yt/student/api/appLogin" -> login(json)
                "/yt/student/api/chooseMajor" -> chooseMajor(json)
                "/student_api/yt/student/api/getUserNoSmsCode" -> sendSmsCode(query["userNo"])
                "/student_api/yt/student/api/resetPassword" -> resetPassword(json)
                "/student_api/yt/student/api/getAppVersionInfo" -> data.get("version")
                "/yt/student/userInfo" -> userInfo(session(ex))
                "/yt/student/act/getChapterActList" -> chapterList(session(ex), query["termCourseId"], query["studentChooseId"])
                "/yt/student/video/queryById" -> videoInfo(session(ex), query["actId"], query["studentChooseId"])
                "/yt/student/video/save" -> saveVideo(token(ex), session(ex), json)
                "/yt/student/act/getActReadInfo" -> readInfo(session(ex), query["actId"], query["studentChooseId"])
                "/yt/student/act/saveStudyRead" -> saveRead(token(ex), session(ex), json)
                else -> return null
            }
            answer(200, "操作成功", result)
        } catch (f: Failure) {
            answer(f.code, f.msg, null)
        }
    }

    private fun answer(code: Int, msg: String, data: Any?): String {
        val out = JsonObject()
        out.addProperty("code", code)
        out.addProperty("msg", msg)
        out.add("data", gson.toJsonTree(data))
        return gson.toJson(out)
    }

    private fun login(body: JsonObject): JsonObject {
        val student = student(str(body, "username"))
        if (student == null || decrypt(str(body, "password")) != str(student, "password")) throw Failure(500, "账号或密码错误")
        return JsonObject().apply {
            addProperty("key", 1)
            add("collegeList", student.get("collegeList"))
        }
    }

    private fun chooseMajor(body: JsonObject): Map<String, String> {
        val userId = str(body, "userId")
        val enrollId = str(body, "studentEnrollId")
        val student = students().find { s ->
            colleges(s).any { c -> str(c, "userId") == userId && majors(c).any { str(it, "studentEnrollId") == enrollId } }
        } ?: throw Failure(500, "未找到该专业的学籍信息")
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = Session(student, enrollId!!)
        return mapOf("token" to token)
    }

    private fun sendSmsCode(account: String?): Any? {
        if (account.isNullOrEmpty() || student(account) == null) throw Failure(500, "账号不存在")
        smsCodes[account] = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
        return null
    }

    private fun resetPassword(body: JsonObject): Any? {
        val account = str(body, "userName")
        val student = student(account) ?: throw Failure(500, "账号不存在")
        if (str(body, "phone") != str(student, "phone")) throw Failure(500, "手机号与账号不匹配")
        if (str(body, "smsCode").isNullOrEmpty() || str(body, "smsCode") != smsCodes[account]) throw Failure(500, "验证码错误")
        val password = decrypt(str(body, "password"))
        if (password.isNullOrEmpty()) throw Failure(500, "密码格式错误")
        student.addProperty("password", password)
        smsCodes.remove(account)
        return null
    }

    private fun userInfo(session: Session): JsonObject {
        val info = session.student.getAsJsonObject("info").deepCopy()
        colleges(session.student).forEach { c ->
            majors(c).find { str(it, "studentEnrollId") == session.studentEnrollId }?.let { m ->
                info.addProperty("orgName", str(c, "orgName"))
                info.addProperty("majorName", str(m, "majorName"))
                info.addProperty("majorLevel", str(m, "majorLevel"))
            }
        }
        return info
    }

    private fun chapterList(session: Session, termCourseId: String?, chooseId: String?): List<Map<String, Any?>> {
        val choice = choice(session, chooseId)
        if (str(choice, "termCourseId") != termCourseId) throw Failure(500, "课程不存在")
        val course = data.getAsJsonArray("courses").map { it.asJsonObject }.first { str(it, "termCourseId") == termCourseId }
        return course.getAsJsonArray("chapters").map { it.asJsonObject }.map { ch ->
            mapOf(
                "chapterId" to str(ch, "chapterId"),
                "chapterName" to str(ch, "chapterName"),
                "actList" to ch.getAsJsonArray("acts").map { it.asJsonObject }.map { act ->
                    mapOf(
                        "actId" to str(act, "actId"),
                        "actName" to str(act, "actName"),
                        "actType" to act.get("actType").asInt,
                        "progress" to (progresses["$chooseId/${str(act, "actId")}"] ?: "0")
                    )
                }
            )
        }
    }

    private fun videoInfo(session: Session, actId: String?, chooseId: String?): Map<String, Any?> {
        val act = act(choice(session, chooseId), actId, 1)
        val key = "$chooseId/$actId"
        val progress = progresses[key] ?: "0"
        val point = str(act, "actPoint") ?: "0"
        return mapOf(
            "videoUrl" to str(act, "videoUrl"),
            "mustTime" to act.get("mustTime").asInt,
            "videoTime" to (positions[key] ?: 0),
            "actPoint" to point,
            "progress" to progress,
            "score" to (point.toInt() * progress.toInt() / 100).toString()
        )
    }

    private fun saveVideo(token: String, session: Session, body: JsonObject): Any? {
        val chooseId = str(body, "studentChooseId")
        val actId = str(body, "actId")
        val act = act(choice(session, chooseId), actId, 1)
        val time = body.get("videoTime")?.takeUnless { it.isJsonNull }?.asInt ?: throw Failure(500, "参数错误")
        val allTime = body.get("videoAllTime")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        val length = act.get("videoLength").asInt
        val position = time.coerceIn(0, length)
        val key = "$chooseId/$actId"
        positions[key] = position
        val percent = if (position >= length) 100 else position * 100 / length
        // Progress never goes back when the student rewinds.
        progresses[key] = maxOf(percent, progresses[key]?.toInt() ?: 0).toString()
        videoSaveList.add(VideoSave(token, chooseId!!, actId!!, time, allTime))
        return null
    }

    private fun readInfo(session: Session, actId: String?, chooseId: String?): Map<String, Any?> {
        val act = act(choice(session, chooseId), actId, 2)
        return mapOf("actId" to actId, "actName" to str(act, "actName"), "content" to str(act, "content"))
    }

    private fun saveRead(token: String, session: Session, body: JsonObject): Any? {
        val chooseId = str(body, "studentChooseId")
        val actId = str(body, "actId")
        act(choice(session, chooseId), actId, 2)
        progresses["$chooseId/$actId"] = "100"
        readSaveList.add(ReadSave(token, chooseId!!, actId!!))
        return null
    }

    // ---- lookups ----

    private fun token(ex: HttpExchange): String = ex.requestHeaders.getFirst("token") ?: ""

    private fun session(ex: HttpExchange): Session = sessions[token(ex)] ?: throw Failure(401, "登录已失效，请重新登录")

    private fun students() = data.getAsJsonArray("students").map { it.asJsonObject }

    private fun student(account: String?) = students().find { str(it, "account") == account }

    private fun colleges(student: JsonObject) = student.getAsJsonArray("collegeList").map { it.asJsonObject }

    private fun majors(college: JsonObject) = college.getAsJsonArray("majorList").map { it.asJsonObject }

    private fun acts() = data.getAsJsonArray("courses").flatMap { c ->
        c.asJsonObject.getAsJsonArray("chapters").flatMap { it.asJsonObject.getAsJsonArray("acts").map { a -> a.asJsonObject } }
    }

    /** The course choice [chooseId] of the session's enrollment. */
    private fun choice(session: Session, chooseId: String?): JsonObject =
        data.getAsJsonArray("choices").map { it.asJsonObject }
            .find { str(it, "studentChooseId") == chooseId && str(it, "studentEnrollId") == session.studentEnrollId }
            ?: throw Failure(500, "未找到选课信息")

    /** The act [actId] of the chosen course, which must be of [type]. */
    private fun act(choice: JsonObject, actId: String?, type: Int): JsonObject {
        val course = data.getAsJsonArray("courses").map { it.asJsonObject }.first { str(it, "termCourseId") == str(choice, "termCourseId") }
        return course.getAsJsonArray("chapters").flatMap { it.asJsonObject.getAsJsonArray("acts").map { a -> a.asJsonObject } }
            .find { str(it, "actId") == actId && it.get("actType").asInt == type }
            ?: throw Failure(500, "未找到该学习活动")
    }

    private fun decrypt(base64: String?): String? = try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        cipher.doFinal(Base64.getMimeDecoder().decode(base64)).toString(Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1. */
        fun start(): SchoolServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val pool = Executors.newCachedThreadPool()
            val server = SchoolServer(http, pool)
            http.executor = pool
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        private fun str(obj: JsonObject, name: String): String? =
            obj.get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

        private fun query(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
    }
}

/** Starts the stand-in school server and prints its url, for trying the app by hand. */
fun main() {
    val server = SchoolServer.start()
    println(server.url)
}

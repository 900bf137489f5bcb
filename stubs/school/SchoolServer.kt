/*
 * Stand-in for the school's server (https://<host>.example/index.php/parent_api/...), which can't
 * be had here. A small HTTP server on 127.0.0.1, on a port chosen when it starts, answers every
 * endpoint the app calls in the shapes the app parses. Each answer is computed while it runs from
 * the seed data file beside it (seed.json), which it loads fresh on every start: rows are filtered
 * by the parent or student asked for, unread notifications counted and marked read, violation
 * points summed, push tokens stored, children linked by token, logins checked.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class SchoolServer(seed: File = File("stubs/school/seed.json")) {

    /** The seed's tables; the server changes them as the app writes. */
    val db: JsonObject = Gson().fromJson(seed.readText(), JsonObject::class.java)

    /** Push tokens by id_parent, as save_fcm_token stores them. */
    val fcmTokens = mutableMapOf<String, String>()

    /** How many requests have been answered. */
    @Volatile
    var answered = 0
        private set

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/index.php/parent_api/") { exchange ->
            val endpoint = exchange.requestURI.path.removePrefix("/index.php/parent_api/")
            val params = form(exchange.requestURI.rawQuery) + form(exchange.requestBody.readBytes().decodeToString())
            val body = synchronized(this) { answer(endpoint, params) }?.toString()?.toByteArray()
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
            answered++
        }
    }

    /** Starts serving and routes the app's *.example hosts here. */
    fun start(): SchoolServer {
        server.start()
        ExampleHostRouter.install(port)
        return this
    }

    fun stop() = server.stop(0)

    private fun form(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun rows(table: String): List<JsonObject> = db.getAsJsonArray(table).map { it.asJsonObject }

    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun childrenOf(idParent: String?) = rows("children").filter { idParent != null && it.text("id_parent") == idParent }

    private fun notificationsOf(idParent: String?) = rows("notifications").filter { it.text("id_parent") == idParent }

    private fun jsonArrayOf(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

    /** The rows of [table] that belong to the parent's children, each with the child's name. */
    private fun ofChildren(table: String, idParent: String?): JsonArray {
        val names = childrenOf(idParent).associate { it.text("id_siswa") to it.text("nama_siswa") }
        return jsonArrayOf(rows(table).filter { it.text("id_siswa") in names }.map { row ->
            row.deepCopy().apply { addProperty("nama_siswa", names[row.text("id_siswa")]) }
        })
    }

    private fun success(data: JsonElement? = null, more: JsonObject.() -> Unit = {}) = JsonObject().apply {
        addProperty("status", "success")
        if (data != null) add("data", data)
        more()
    }

    private fun failure(message: String) = JsonObject().apply {
        addProperty("status", "error")
        addProperty("message", message)
    }

    private fun answer(endpoint: String, p: Map<String, String>): JsonObject? = when (endpoint.substringBefore('/')) {
        "get_children_api" -> success(jsonArrayOf(childrenOf(endpoint.substringAfter('/', "")).map { child ->
            child.deepCopy().apply { remove("token"); remove("id_parent") }
        }))
        "get_unread_count" -> success { addProperty("unread_count", notificationsOf(p["id_parent"]).count { !it.get("is_read").asBoolean }) }
        "get_notifications" -> success(jsonArrayOf(notificationsOf(p["id_parent"]).sortedByDescending { it.text("created_at") }))
        "mark_as_read" -> {
            notificationsOf(p["id_parent"]).forEach { it.addProperty("is_read", true) }
            success()
        }
        "get_attendance" -> success(ofChildren("attendance", p["id_parent"]))
        "get_exam_scores" -> success(ofChildren("exam_scores", p["id_parent"]))
        "get_riwayat_kegiatan" -> success(ofChildren("kegiatan", p["id_parent"]))
        "get_pelanggaran_siswa" -> pelanggaran(p["id_siswa"])
        "save_fcm_token" -> {
            val idParent = p["id_parent"]
            val token = p["fcm_token"]
            if (idParent.isNullOrEmpty() || token.isNullOrEmpty()) failure("id_parent dan fcm_token wajib diisi")
            else {
                fcmTokens[idParent] = token
                success()
            }
        }
        "login_parent" -> {
            val parent = rows("parents").firstOrNull { it.text("email") == p["email"] && it.text("password") == p["password"] }
            if (parent == null) failure("Email atau password salah")
            else success(JsonObject().apply {
                addProperty("id_parent", parent.text("id_parent"))
                addProperty("nama_parent", parent.text("nama_parent"))
            })
        }
        "link_child" -> {
            val child = rows("children").firstOrNull { it.text("token") == p["token"] }
            when {
                child == null || p["id_parent"].isNullOrEmpty() -> failure("Token tidak valid")
                child.text("id_parent") != null -> failure("Token sudah digunakan")
                else -> {
                    child.addProperty("id_parent", p["id_parent"])
                    success { addProperty("message", "${child.text("nama_siswa")} berhasil ditautkan") }
                }
            }
        }
        else -> null
    }

    /** Here status is a boolean, unlike the other endpoints. */
    private fun pelanggaran(idSiswa: String?): JsonObject {
        val siswa = rows("children").firstOrNull { it.text("id_siswa") == idSiswa }
            ?: return JsonObject().apply { addProperty("status", false); addProperty("message", "Siswa tidak ditemukan") }
        val own = rows("pelanggaran").filter { it.text("id_siswa") == idSiswa }
        return JsonObject().apply {
            addProperty("status", true)
            addProperty("nama_siswa", siswa.text("nama_siswa"))
            addProperty("total_poin", own.sumOf { it.text("poin")?.toIntOrNull() ?: 0 })
            add("data", jsonArrayOf(own))
            add("master_pelanggaran", db.getAsJsonArray("master_pelanggaran"))
        }
    }
}

// Stand-in for the app's backend server (which can't be had here): a small in-memory server on loopback, written from the app's callers.
//
// This file is the HTTP side: it serves every /api/... path, /api/auth/bridge-token (the
// admin host's token endpoint, on the same server) and the uploaded images, and it holds the
// hooks tests use. The endpoints themselves and their state live in BackendState.kt.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

class BackendStub private constructor(
    private val server: HttpServer,
    private val pool: ExecutorService,
) {
    /** "http://127.0.0.1:PORT"; the app's "https://api.backend.example" and "https://admin.example" become this. */
    val base: String = "http://127.0.0.1:${server.address.port}"

    /** All in-memory data; every access is made while holding its monitor. */
    internal val state = BackendState { base }

    @Volatile private var rejectNextToken = false

    companion object {
        /** Starts serving on 127.0.0.1:[port]; 0 picks a free port (read it from [base]). */
        fun start(port: Int = 0): BackendStub {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
            val stub = BackendStub(server, pool)
            server.executor = pool
            server.createContext("/") { ex -> stub.handle(ex) }
            server.start()
            return stub
        }
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    // ── test hooks ──────────────────────────────────────────────

    /**
     * The next request that carries a token (a "secret" key in its JSON body, or the X-Secret
     * header of an upload) is refused once with HTTP 403 {"error": "token expired"}, as a server
     * does with an expired token. Api.postJson and Api.uploadImage then fetch a fresh token from
     * /api/auth/bridge-token and resend once; that resend is served normally.
     */
    fun rejectTokenOnce() { rejectNextToken = true }

    /** How many tokens /api/auth/bridge-token has issued. */
    val tokensIssued: Int get() = synchronized(state) { state.tokens.size }

    /** Whether [token] was issued by this server. */
    fun isIssuedToken(token: String): Boolean = synchronized(state) { token in state.tokens }

    /** The token ("secret" / X-Secret) sent with the most recent API request, null before any. */
    @Volatile var lastSecret: String? = null
        private set

    /** The code last sent to [phone] by /api/auth/send-sms and not yet used, or null. */
    fun smsCode(phone: String): String? = synchronized(state) { state.smsCodes[phone]?.code }

    /**
     * Puts an activity into the store behind /api/activity/list and /api/activity/detail, as
     * /api/activity/create does without its deposit rule. Fields are the ones the app's parser reads
     * (title, category, price, capacity, startTime, ...); returns the new id.
     */
    fun addActivity(activity: JSONObject, hostPhone: String): String =
        synchronized(state) { state.addActivity(activity, hostPhone) }

    /**
     * Puts a service owned by [providerPhone] into the store behind /api/service/list and
     * /api/service/detail in any state the server holds (title, price, guaranteeDeposit, status
     * active|pending_guarantee|suspended|closed, needReplenish, location, lat, lng, ...; status
     * defaults to active); returns the new id.
     */
    fun addService(service: JSONObject, providerPhone: String): String =
        synchronized(state) { state.addService(service, providerPhone) }

    /** The reviews the stand-in holds for service order [orderId] (phone, star, tags, text, anonymous). */
    fun reviews(orderId: String): List<JSONObject> =
        synchronized(state) { state.svc.reviews.filter { it.optString("orderId") == orderId }.map { JSONObject(it.toString()) } }

    /** Adds a notice for [phone] (type like|comment|follow|system), as the server's own messages. */
    fun addNotice(phone: String, type: String, detail: String, actorName: String = ""): String =
        synchronized(state) { state.addNotice(phone, type, actorName, "", detail) }

    /** Publishes app version [version] as the operator would; the app's next update check finds it. */
    fun publishAppVersion(version: String) {
        synchronized(state) { state.routes.getValue("/api/app/publish")(JSONObject().put("version", version)) }
    }

    // ── HTTP ───────────────────────────────────────────────────

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val method = ex.requestMethod.uppercase()
            when {
                path.startsWith("/uploads/") && (method == "GET" || method == "HEAD") -> serveUpload(ex, path)
                !path.startsWith("/api/") -> sendJson(ex, 404, err("not found"))
                method != "POST" -> sendJson(ex, 405, err("method not allowed"))
                path == "/api/upload" -> upload(ex)
                else -> postJson(ex, path)
            }
        } catch (e: Exception) {
            runCatching { sendJson(ex, 500, err("server error: ${e.javaClass.simpleName}")) }
        } finally {
            ex.close()
        }
    }

    private fun postJson(ex: HttpExchange, path: String) {
        val route = state.routes[path] ?: return sendJson(ex, 404, err("not found"))
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        val body = try {
            if (text.isEmpty()) JSONObject() else JSONObject(text)
        } catch (_: Exception) {
            return sendJson(ex, 400, err("request body is not a JSON object"))
        }
        if (path != "/api/auth/bridge-token" && body.has("secret")) {
            lastSecret = body.optString("secret", "")
            if (takeRejection()) return sendJson(ex, 403, err("token expired"))
        }
        val reply = try {
            synchronized(state) { route(body) }
        } catch (f: Fail) {
            return sendJson(ex, f.status, err(f.message ?: "error"))
        }
        sendJson(ex, 200, reply)
    }

    /** Api.uploadOnce: raw image bytes as the body, Content-Type image/..., X-Secret and X-Phone headers. */
    private fun upload(ex: HttpExchange) {
        val secret = ex.requestHeaders.getFirst("X-Secret")
        val bytes = ex.requestBody.readBytes()
        if (secret != null) {
            lastSecret = secret
            if (takeRejection()) return sendJson(ex, 403, err("token expired"))
        }
        val type = (ex.requestHeaders.getFirst("Content-Type") ?: "").substringBefore(';').trim().lowercase()
        val reply = try {
            synchronized(state) { state.storeUpload(bytes, type) }
        } catch (f: Fail) {
            return sendJson(ex, f.status, err(f.message ?: "error"))
        }
        sendJson(ex, 200, reply)
    }

    private fun serveUpload(ex: HttpExchange, path: String) {
        val up = synchronized(state) { state.uploads[path.removePrefix("/uploads/")] }
            ?: return sendJson(ex, 404, err("not found"))
        ex.responseHeaders.set("Content-Type", up.contentType)
        if (ex.requestMethod.uppercase() == "HEAD") {
            ex.responseHeaders.set("Content-Length", up.bytes.size.toString())
            ex.sendResponseHeaders(200, -1)
            return
        }
        ex.sendResponseHeaders(200, up.bytes.size.toLong())
        ex.responseBody.write(up.bytes)
    }

    private fun takeRejection(): Boolean = synchronized(this) {
        if (!rejectNextToken) return false
        rejectNextToken = false
        true
    }

    private fun err(message: String) = JSONObject().put("error", message)

    private fun sendJson(ex: HttpExchange, status: Int, o: JSONObject) {
        val bytes = o.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}

/** Serves on port args[0] (default 8787) until killed. */
fun main(args: Array<String>) {
    val stub = BackendStub.start(args.firstOrNull()?.toIntOrNull() ?: 8787)
    println(stub.base)
}

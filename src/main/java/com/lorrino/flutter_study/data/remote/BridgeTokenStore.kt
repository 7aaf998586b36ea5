/*
 * Keeps a bearer token in memory and SharedPreferences, obtaining it by POSTing the app's signing
 * fingerprint and device id. init restores a stored token that still has more than
 * REFRESH_AHEAD_MS left. current and forceRefresh refresh synchronously on worker threads. On the
 * main thread they only schedule a background refresh and return the existing value. doRefresh is
 * the only writer of cached, cachedExp and the preferences, and a failed fetch leaves all three
 * unchanged.
 */
package com.lorrino.flutter_study.data.remote

import com.lorrino.flutter_study.AppConfig
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Looper
import android.provider.Settings
import com.lorrino.flutter_study.legal.Consent
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 访问令牌缓存。
 *
 * 流程：POST `/api/auth/bridge-token` 换取 token，缓存到内存与 SharedPreferences。
 * 换 token 会把设备 id + 签名指纹发给服务端，
 * **仅在 `Consent.hasAgreed()` 之后才会请求**，才有设备数据出域。
 */
object BridgeTokenStore {
    private const val PREF = "bridge_token"
    private const val KEY_TOKEN = "token"
    private const val KEY_EXP = "exp" // epoch ms
    /** 提前多少毫秒视为即将过期（到点就刷新） */
    private const val REFRESH_AHEAD_MS = 60_000L

    /**
     * Null until init runs, and while it is null current and forceRefresh return the cached value
     * without fetching.
     */
    @Volatile private var appContext: Context? = null
    @Volatile private var cached: String? = null
    @Volatile private var cachedExp: Long = 0L
    /**
     * Allows at most one background refresh thread from scheduleRefresh; synchronous refreshes in
     * current and forceRefresh are serialized by the object lock instead.
     */
    private val refreshing = AtomicBoolean(false)

    fun init(ctx: Context) {
        appContext = ctx.applicationContext
        // 读持久化的缓存，进程重启后仍复用
        val sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val t = sp.getString(KEY_TOKEN, null)
        val e = sp.getLong(KEY_EXP, 0L)
        // Example: with now at 1,000,000 ms, a stored exp of 1,050,000 falls inside the 60,000 ms
        // margin and is ignored, so the first current() fetches a new token.
        if (!t.isNullOrEmpty() && e > System.currentTimeMillis() + REFRESH_AHEAD_MS) {
            cached = t
            cachedExp = e
        }
    }

    /** 仅在用户已同意时预热（后台刷新），避免协议前出域 */
    fun warmUp() {
        if (!Consent.hasAgreed() || appContext == null) return
        scheduleRefresh()
    }

    /** 取一个可用 token（同步，可能触发刷新）；取不到返回空串 */
    fun current(): String {
        val now = System.currentTimeMillis()
        val hit = cached
        // A token expiring within the next REFRESH_AHEAD_MS counts as expired here.
        if (!hit.isNullOrEmpty() && cachedExp > now + REFRESH_AHEAD_MS) return hit
        val ctx = appContext ?: return cached ?: ""
        // 同步 fetch 在主线程会阻塞 UI → 主线程上改为后台刷新、暂时复用旧 token（可能为空）
        if (Looper.getMainLooper() == Looper.myLooper()) {
            scheduleRefresh(); return cached ?: ""
        }
        // Re-checks under the lock so threads waiting behind a refresh reuse its token instead of
        // fetching again; now is still the time taken before waiting.
        synchronized(this) {
            val again = cached
            if (!again.isNullOrEmpty() && cachedExp > now + REFRESH_AHEAD_MS) return again
            doRefresh(ctx)
        }
        // If doRefresh failed, this is the older token or empty.
        return cached ?: ""
    }

    /** 强制刷新 */
    fun forceRefresh(): String {
        val ctx = appContext ?: return cached ?: ""
        if (Looper.getMainLooper() == Looper.myLooper()) {
            scheduleRefresh(); return cached ?: ""
        }
        synchronized(this) {
            // Clearing first means a failed fetch leaves no in-memory token; the old value is not
            // restored.
            cached = null
            cachedExp = 0L
            doRefresh(ctx)
        }
        return cached ?: ""
    }

    private fun scheduleRefresh() {
        if (!Consent.hasAgreed()) return
        if (!refreshing.compareAndSet(false, true)) return
        // finally resets the flag even if doRefresh throws, so later calls can schedule again.
        Thread { try { appContext?.let { doRefresh(it) } } finally { refreshing.set(false) } }.start()
    }

    private fun doRefresh(ctx: Context) {
        val res = fetchToken(ctx) ?: return
        cached = res.token
        cachedExp = res.expiresAt
        // apply writes asynchronously. A failure to persist is swallowed because the in-memory
        // token is already set.
        try {
            ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, res.token)
                .putLong(KEY_EXP, res.expiresAt)
                .apply()
        } catch (_: Exception) {}
    }

    private data class TokenResult(val token: String, val expiresAt: Long)

    /** POST /api/auth/bridge-token；成功返回 token + 绝对过期时间，失败返回 null */
    private fun fetchToken(ctx: Context): TokenResult? {
        // 双重保险：未同意不出域
        if (!Consent.hasAgreed()) return null
        return try {
            val json = JSONObject().apply {
                put("platform", "android")
                put("appSignatureSha256", appSignatureSha256(ctx) ?: "")
                put("deviceId", deviceId(ctx))
                put("attestationToken", JSONObject.NULL)
            }
            val conn = (URL(AppConfig.backendUrl("https://admin.example/api/auth/bridge-token")).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                doOutput = true
                connectTimeout = 15000
                readTimeout = 15000
            }
            val text = try {
                conn.outputStream.use { it.write(json.toString().toByteArray(Charsets.UTF_8)) }
                // Non-2xx bodies are read from errorStream, so the ok flag decides; a missing stream
                // throws and is caught as a failure.
                (if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream)!!
                    .bufferedReader(Charsets.UTF_8).use { it.readText() }
            } finally {
                conn.disconnect()
            }
            val d = JSONObject(text)
            if (!d.optBoolean("ok", false)) return null
            val token = d.optString("token", "")
            // expiresIn is in seconds with a default of 1800; for example, 1800 gives an absolute
            // expiry 1,800,000 ms after now.
            val expiresIn = d.optLong("expiresIn", 1800L)
            if (token.isEmpty()) return null
            TokenResult(token, System.currentTimeMillis() + expiresIn * 1000L)
        } catch (_: Exception) { null }
    }

    /** 首个 apk 签名证书的 SHA-256（hex，小写，无冒号） */
    private fun appSignatureSha256(ctx: Context): String? {
        return try {
            val pkg = ctx.packageName
            // API 28 and later read signingInfo, older releases read the signatures field, and
            // either way only the first signer is hashed.
            val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
                        else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
            val info = ctx.packageManager.getPackageInfo(pkg, flags)
            val sigs: Array<Signature> = if (Build.VERSION.SDK_INT >= 28) {
                info.signingInfo?.apkContentsSigners ?: emptyArray()
            } else {
                @Suppress("DEPRECATION") info.signatures ?: emptyArray()
            }
            val s = sigs.firstOrNull() ?: return null
            val digest = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
            // Masking with 0xff maps negative bytes to 00..ff, so each byte becomes exactly two
            // hex digits.
            digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
        } catch (_: Exception) { null }
    }

    private fun deviceId(ctx: Context): String = try {
        // A failure or a null id becomes "unknown", so the request body always carries a deviceId.
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
    } catch (_: Exception) { "unknown" }
}

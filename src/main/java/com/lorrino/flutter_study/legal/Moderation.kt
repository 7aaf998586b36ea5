/*
 * Screens user text before publishing, keeps a local audit trail with one record per line, and
 * forwards reports to the server. check runs localScan first and only calls the server when the
 * local pass finds nothing. A local block is written to the audit file, while server outages or
 * errors let the content through. logPublish and logDelete append records through writeLocalAudit.
 * That method, purgeExpired and readLocalAudits all need init to have stored a Context first;
 * otherwise they do nothing or return empty. Every suspend entry point switches to the IO
 * dispatcher.
 */
package com.lorrino.flutter_study.legal

import android.content.Context
import com.lorrino.flutter_study.data.remote.Api
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 服务端内容审核 + 发布留痕 + 投诉上报（合规 / 记录保存与审计）。
 * 流程：本地敏感词预筛 → 服务端审核
 *      → 服务端不可用或异常时放行并进人工复核队列 → 每条发布写本地+服务端审计日志。
 */
object Moderation {

    /**
     * label carries the category name from the local scan or the server. category is "local" or
     * "privacy" for local rejections and whatever the server sends otherwise. Both stay null for
     * the fallback results of check.
     */
    data class CheckResult(val pass: Boolean, val message: String, val label: String? = null, val category: String? = null)

    /** 发布留痕记录（半年保存，本地也存一份便于审计） */
    data class AuditRecord(
        val contentId: String,
        val contentType: String,
        val scene: String,
        val text: String,
        val imageHashes: List<String>,
        val auditResult: String,   // 如 pass / blocked:类别 / deleted-by-user
        val action: String,        // published / blocked / deleted
        val ts: Long
    )

    // 本地兜底敏感词（服务端词库为准，这里只做即时预筛）
    private val SENSITIVE_WORDS = listOf(
        "约炮", "一夜情", "约吗", "色情", "裸聊", "找小姐",
        "博彩", "赌博", "彩票", "开户", "刷单", "返利",
        "日结兼职", "贷款", "办证", "发票", "迷药", "枪支",
        "毒品", "冰毒", "加微信", "加微", "加v", "私聊我", "扫码进群", "低价出售"
    )

    /**
     * Holds one JSON object per line in the app's internal files directory; writeLocalAudit
     * appends to it and purgeExpired rewrites it.
     */
    private const val AUDIT_FILE = "content_audit.jsonl"
    /**
     * 180 days times 86,400,000 ms per day gives 15,552,000,000 ms, used both for retainUntil and
     * for the purge cutoff.
     */
    private const val RETENTION_DAYS = 180L
    /**
     * Stores the application context rather than the caller's; it is null until init runs.
     */
    private var appContext: Context? = null

    /** App 启动时调用，注入 Context 供本地审计落盘 */
    fun init(context: Context) { appContext = context.applicationContext }

    // ---------- 本地预筛 ----------

    /** 本地预筛：命中敏感词或联系方式即拒 */
    fun localScan(text: String): CheckResult? {
        // Whitespace-only input trims to empty and counts as clean.
        val t = text.trim()
        if (t.isEmpty()) return null
        for (w in SENSITIVE_WORDS) {
            // The first list word found triggers a rejection, but the category is chosen from the
            // whole text by the when branches in order. Text with both a gambling word and a drug
            // word is labelled gambling. A word that no branch checks falls through to the last
            // category.
            if (t.contains(w, ignoreCase = true)) {
                // 类别按整段文本判断，而不只看命中的词
                val category = when {
                    t.contains("约炮") || t.contains("一夜情") || t.contains("色情") || t.contains("裸聊") || t.contains("找小姐") -> "色情低俗"
                    t.contains("博彩") || t.contains("赌博") || t.contains("彩票") -> "赌博博彩"
                    t.contains("毒品") || t.contains("冰毒") || t.contains("迷药") || t.contains("枪支") -> "违禁品"
                    t.contains("刷单") || t.contains("返利") || t.contains("贷款") || t.contains("办证") || t.contains("发票") -> "诈骗引流"
                    else -> "垃圾营销"
                }
                return CheckResult(
                    false,
                    "内容含「$category」信息，请修改后重新发布",
                    label = category,
                    category = "local"
                )
            }
        }
        // 联系方式 / 隐私泄露
        if (Regex("1[3-9]\\d{9}").containsMatchIn(t) || Regex("\\d{6,}").containsMatchIn(t)) {
            // Reached when the text has an 11-digit number starting with 1 and then 3–9, or any
            // run of six or more digits, such as "1234567".
            return CheckResult(false, "请勿在内容中留下联系方式，保护个人隐私", label = "隐私泄露", category = "privacy")
        }
        // Null means no local objection, and check then asks the server.
        return null // 本地看起来没问题 → 交给服务端再审一次
    }

    // ---------- 服务端审核 ----------

    /** 完整审核：本地预筛 → 服务端审核 → 结果。服务端不通则转人工队列（不阻塞商家）。
     *  [images] 随审核请求一并提交给服务端的图片内容。 */
    suspend fun check(
        contentType: String, text: String, scene: String,
        imageHashes: List<String> = emptyList(),
        images: List<String> = emptyList()
    ): CheckResult = withContext(Dispatchers.IO) {
        // 1. 本地预筛
        localScan(text)?.let { local ->
            // 本地就拒了，也记一条留痕
            writeLocalAudit(AuditRecord(newContentId(), contentType, scene, text, imageHashes, "blocked:${local.label}", "blocked", System.currentTimeMillis()))
            // This non-local return from the inline let leaves withContext, so locally rejected
            // text never reaches the server.
            return@withContext local
        }
        // 2. 服务端审核
        try {
            // Images go only to the server; the local audit keeps hashes only.
            val r = Api.moderationCheck(contentType, text, imageHashes, scene, images)
            // Any response with an "error" key passes, with label and category left null.
            if (r.has("error")) {
                // 服务端暂不可用 → 放行但入人工复核队列（商家不等待）
                return@withContext CheckResult(true, "审核服务暂不可用，内容进入人工复核队列")
            }
            // A response without "pass" counts as approved.
            val pass = r.optBoolean("pass", true)
            // Blank label or category strings become null, and a rejection without "message" gets
            // an empty message.
            CheckResult(
                pass = pass,
                message = if (pass) "审核通过" else r.optString("message", ""),
                label = r.optString("label", "").takeIf { it.isNotBlank() },
                category = r.optString("category", "").takeIf { it.isNotBlank() }
            )
        } catch (e: Exception) {
            // Network or parsing failures also pass; only the message tells them apart from a
            // server approval.
            CheckResult(true, "审核异常，内容进入人工复核队列") // 不因服务端异常阻塞商家
        }
    }

    /** 发布留痕：本地写一条并上报服务端，返回内容 ID */
    suspend fun logPublish(
        contentType: String, text: String, scene: String,
        imageHashes: List<String> = emptyList(), auditResult: String = "pass"
    ): String = withContext(Dispatchers.IO) {
        // Generated once so the local and server records share the same ID.
        val contentId = newContentId()
        // 本地留痕（半年）
        writeLocalAudit(AuditRecord(contentId, contentType, scene, text, imageHashes, auditResult, "published", System.currentTimeMillis()))
        // 服务端留痕（失败不影响发布）
        try { Api.moderationLog(contentId, contentType, text, imageHashes, auditResult) } catch (_: Exception) {}
        // Returned even when the server log call failed, because that failure is swallowed.
        contentId
    }

    /** 删除留痕（用户主动删除也要记录） */
    suspend fun logDelete(contentId: String, contentType: String) = withContext(Dispatchers.IO) {
        // Delete records carry empty text, no hashes and the scene "user-delete", and nothing is
        // sent to the server.
        writeLocalAudit(AuditRecord(contentId, contentType, "user-delete", "", emptyList(), "deleted-by-user", "deleted", System.currentTimeMillis()))
    }

    // ---------- 投诉上报 ----------

    suspend fun report(targetType: String, targetId: String, targetUserId: String?, reason: String, detail: String): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                val json = Api.report(targetType, targetId, targetUserId, reason, detail)
                // Success carries "ticket", which may be empty. A missing or false "ok" wraps the
                // server's "error" text, or a default message, in the failure.
                if (json.optBoolean("ok", false)) Result.success(json.optString("ticket", ""))
                else Result.failure(Exception(json.optString("error", "举报提交失败，请稍后重试")))
            } catch (e: Exception) {
                // Exceptions are returned inside the Result rather than thrown.
                Result.failure(e)
            }
        }

    // ---------- 工具 ----------

    fun newContentId(): String =
        "C" + System.currentTimeMillis().toString(36).uppercase() + (0..9999).random().toString().padStart(4, '0')

    /** 图片哈希（指纹留痕，非内容） */
    fun fingerprint(bytes: ByteArray): String {
        // SHA-256 yields 32 bytes, so the hex string is 64 characters long.
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        // Java's formatter prints a negative byte such as -1 as "ff".
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Failures are swallowed so auditing never blocks publishing.
     */
    private fun writeLocalAudit(record: AuditRecord) {
        try {
            val ctx = appContext ?: return
            val file = File(ctx.filesDir, AUDIT_FILE)
            val json = JSONObject().apply {
                put("contentId", record.contentId)
                put("contentType", record.contentType)
                put("scene", record.scene)
                // Text is capped at 2000 characters, so readLocalAudits may return a shortened
                // text.
                put("text", record.text.take(2000))
                // readLocalAudits splits this string and drops blanks, so an empty list
                // round-trips as empty.
                put("imageHashes", record.imageHashes.joinToString(","))
                put("auditResult", record.auditResult)
                put("action", record.action)
                put("ts", record.ts)
                // A record at ts 0 gets 15,552,000,000 here, but purgeExpired recomputes its
                // cutoff from ts and ignores this field.
                put("retainUntil", record.ts + RETENTION_DAYS * 86400000L)
            }
            file.appendText(json.toString() + "\n")
        } catch (_: Exception) {}
    }

    /** 清理超过留存期（180 天）的本地审计记录（合规留存期到自动销毁）。 */
    fun purgeExpired() {
        try {
            val ctx = appContext ?: return
            val file = File(ctx.filesDir, AUDIT_FILE)
            if (!file.exists()) return
            val cutoff = System.currentTimeMillis() - RETENTION_DAYS * 86400000L
            // Lines that fail to parse, or that lack ts and so read as 0, are dropped too.
            val kept = file.readLines().filter { line ->
                try { JSONObject(line).optLong("ts", 0) >= cutoff } catch (_: Exception) { false }
            }
            // An empty result leaves an empty file rather than a lone newline.
            file.writeText(kept.joinToString("\n") + if (kept.isEmpty()) "" else "\n")
        } catch (_: Exception) {}
    }

    /** 读取本地审计日志（最新的在前，最多 [limit] 条） */
    fun readLocalAudits(limit: Int = 50): List<AuditRecord> {
        return try {
            val ctx = appContext ?: return emptyList()
            val file = File(ctx.filesDir, AUDIT_FILE)
            if (!file.exists()) return emptyList()
            // Reversing puts the newest lines first. Because take runs before parsing, unreadable
            // lines shorten the result below limit. A negative limit makes take throw, and the
            // outer catch returns an empty list.
            file.readLines().reversed().take(limit).mapNotNull {
                try {
                    val j = JSONObject(it)
                    // Missing fields read as empty strings, and ts reads as 0.
                    AuditRecord(
                        contentId = j.optString("contentId"),
                        contentType = j.optString("contentType"),
                        scene = j.optString("scene"),
                        text = j.optString("text"),
                        imageHashes = j.optString("imageHashes").split(",").filter { f -> f.isNotBlank() },
                        auditResult = j.optString("auditResult"),
                        action = j.optString("action"),
                        ts = j.optLong("ts")
                    )
                } catch (_: Exception) { null }
            }
        } catch (_: Exception) { emptyList() }
    }
}

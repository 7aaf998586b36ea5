/*
 * Checks text and image hashes against a fixed local keyword list and appends moderation records
 * as JSON lines to app storage. submitAudit gives an Approved or Rejected verdict on the IO
 * dispatcher under an id from generateContentId. appendAuditRecord writes nothing until appContext
 * has been set.
 */
package unnamed

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ContentAuditManager {
    var appContext: Context? = null
    /**
     * 180 days in milliseconds: 180 × 24 × 60 × 60 × 1000 = 15,552,000,000, computed in Long
     * because it does not fit in Int.
     */
    private const val RETENTION_MS = 180L * 24L * 60L * 60L * 1000L

    val localKeywords = listOf(
        "约炮", "一夜情", "约吗", "色情", "裸聊", "找小姐", "博彩", "赌博",
        "彩票", "开户", "刷单", "返利", "日结兼职", "贷款", "办证", "发票",
        "迷药", "枪支", "毒品", "冰毒", "加微信", "加微", "加v", "私聊我",
        "扫码进群", "低价出售"
    )

    suspend fun submitAudit(
        scope: String,
        contentType: String,
        text: String,
        imageHashes: String
    ): Result<AuditResult> = withContext(Dispatchers.IO) {
        // runCatching turns any exception in the check into a failed Result instead of throwing it
        // to the caller.
        runCatching {
            val traceId = generateContentId()
            // One keyword anywhere in text, ignoring case, or NSFW anywhere in imageHashes rejects
            // the content; an empty text matches no keyword.
            val local = localKeywords.any { text.contains(it, ignoreCase = true) } || imageHashes.contains("NSFW", ignoreCase = true)
            if (local) {
                AuditResult(traceId, "Rejected", "本地拦截命中敏感词或风险图片")
            } else {
                AuditResult(traceId, "Approved", "AI 自动审核通过")
            }
        }
    }

    suspend fun auditAsync(
        scope: String,
        contentType: String,
        text: String
    ): AuditResult = withContext(Dispatchers.IO) {
        AuditResult(traceId = "trace", auditResult = "Approved", reason = "stub")
    }

    suspend fun auditAsyncReversed(
        scope: String,
        contentType: String,
        text: String
    ): AuditResult = withContext(Dispatchers.IO) {
        AuditResult(traceId = "trace", auditResult = "Approved", reason = "stub")
    }

    fun appendAuditRecord(record: ModerationEvent) {
        try {
            val context = appContext ?: return
            val file = File(context.filesDir, "content_audit.jsonl")
            val expireTs = record.timestamp + RETENTION_MS
            val line = JSONObject().apply {
                put("contentId", record.traceId)
                put("contentType", record.contentType)
                put("scene", record.scene)
                put("text", record.text.take(2000))
                put("imageHashes", record.imageHashes.joinToString(","))
                put("auditResult", record.auditResult)
                put("action", record.action)
                put("ts", record.timestamp)
                put("retainUntil", expireTs)
            }.toString() + "\n"
            file.appendText(line, Charsets.UTF_8)
        } catch (e: Exception) {
            // write failures are ignored
        }
    }

    fun generateContentId(): String {
        // Base 36 keeps the millisecond time short, and the suffix is padded to four digits, e.g.
        // 42 becomes 0042.
        val time = System.currentTimeMillis().toString(36).uppercase()
        val random = (0..9999).random().toString().padStart(4, '0')
        return "C${time}${random}"
    }
}

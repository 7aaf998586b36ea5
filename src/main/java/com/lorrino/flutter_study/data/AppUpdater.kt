/*
 * Turns an update JSON object into an AppUpdateInfo, then downloads the APK it names into
 * app-specific external storage on an IO coroutine. After checking the file's size and its
 * optional MD5, it hands the file to the system package installer through a FileProvider content
 * URI. A non-null result from parse is what downloadAndInstall expects as input. Progress and
 * outcome callbacks are switched onto the main dispatcher, and failures are reported through
 * onDone as short reason strings.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * App 内更新：解析更新信息 → 下载 APK → MD5 校验 → 拉起系统安装器。
 */
object AppUpdater {

    /**
     * Returns null when versionCode is missing or not positive, or when apk is blank; for example,
     * {"versionCode":0,"apk":"x"} gives null. Other missing fields fall back to empty strings or
     * false.
     */
    fun parse(o: JSONObject): AppUpdateInfo? {
        val vc = o.optInt("versionCode", 0)
        val apk = o.optString("apk", "")
        if (vc <= 0 || apk.isBlank()) return null
        return AppUpdateInfo(
            version = o.optString("version", ""),
            versionCode = vc,
            apk = apk,
            md5 = o.optString("md5", ""),
            force = o.optBoolean("force", false),
            notes = o.optString("notes", ""),
            notesEn = o.optString("notesEn", ""),
        )
    }

    private fun md5Of(file: File): String {
        val md = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buf = ByteArray(8192)
            // Hashes the file in 8 KB chunks; read returns -1 at end of stream, which stops the
            // loop.
            while (true) {
                val n = input.read(buf)
                if (n <= 0) break
                md.update(buf, 0, n)
            }
        }
        // Each digest byte becomes two lowercase hex digits, so the 16 MD5 bytes give a
        // 32-character string.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * 下载并触发系统安装。回调在主线程中执行。
     * onProgress(0..100) 可能频繁调用；ok 为 false 时 err 给出失败原因。
     */
    fun downloadAndInstall(
        context: Context,
        info: AppUpdateInfo,
        onProgress: (Int) -> Unit,
        onDone: (ok: Boolean, err: String) -> Unit,
    ) {
        // A new IO scope is created for each call, and nothing here cancels it, so the download
        // keeps running independently of the caller's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dir = File(context.getExternalFilesDir("download"), "apk")
                dir.mkdirs()
                // The file name is fixed, and any earlier copy is deleted so the size and MD5
                // checks below only see bytes from this request.
                val out = File(dir, "date-update.apk")
                if (out.exists()) out.delete()

                val conn = (URL(info.apk).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15_000
                    readTimeout = 30_000
                    instanceFollowRedirects = true
                    requestMethod = "GET"
                }
                try {
                    conn.connect()
                    val code = conn.responseCode
                    // A non-2xx status ends the job with "HTTP <code>" before any body is read.
                    if (code !in 200..299) {
                        withContext(Dispatchers.Main) { onDone(false, "HTTP ${conn.responseCode}") }
                        return@launch
                    }
                    // contentLength is -1 when the server does not send a length; in that case no
                    // progress is posted until the final 100.
                    val total = conn.contentLength
                    var done = 0L
                    var lastPct = -1
                    conn.inputStream.use { input ->
                        FileOutputStream(out).use { output ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n <= 0) break
                                output.write(buf, 0, n)
                                done += n
                                if (total > 0) {
                                    // The percentage is capped at 99 so that 100 is only sent
                                    // after verification; for example, 5,000,000 of 10,000,000
                                    // bytes gives 50. A value is posted only when the whole-number
                                    // percentage changes.
                                    val pct = (done * 100 / total).toInt().coerceIn(0, 99)
                                    if (pct != lastPct) {
                                        lastPct = pct
                                        withContext(Dispatchers.Main) { onProgress(pct) }
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // This also runs on the HTTP-error return above.
                    conn.disconnect()
                }

                // A file under 1024 bytes is treated as a failed download.
                if (!out.exists() || out.length() < 1024) {
                    withContext(Dispatchers.Main) { onDone(false, "empty") }
                    return@launch
                }
                // A blank md5 skips verification; on a mismatch, the file is deleted before
                // reporting.
                if (info.md5.isNotBlank()) {
                    val actual = md5Of(out)
                    if (!actual.equals(info.md5, ignoreCase = true)) {
                        out.delete()
                        withContext(Dispatchers.Main) { onDone(false, "md5") }
                        return@launch
                    }
                }

                withContext(Dispatchers.Main) {
                    onProgress(100)
                    try {
                        // The authority must equal a FileProvider declared as the package name
                        // plus ".fileprovider".
                        val uri: Uri = FileProvider.getUriForFile(
                            context, context.packageName + ".fileprovider", out,
                        )
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(uri, "application/vnd.android.package-archive")
                            // The read grant lets the installer open the content URI; NEW_TASK
                            // allows starting from a context that is not an Activity.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        onDone(true, "")
                    } catch (e: Exception) {
                        onDone(false, e.message ?: "install")
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the download, the checks or the posted callbacks end up here; a
                // null message is reported as "network".
                withContext(Dispatchers.Main) { onDone(false, e.message ?: "network") }
            }
        }
    }
}

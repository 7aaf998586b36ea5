/*
 * Maps the package that installed this app to a channel label. init must run first: it asks
 * PackageManager for the installer with the call that suits the API level, classifies it by
 * keyword, keeps the result in a field and stores it in private preferences. channel() then reads
 * that field.
 */
package com.lorrino.flutter_study.data

import android.content.Context
import android.os.Build

/**
 * 安装来源识别：取「安装本包的来源包名」并映射为渠道标签。
 *
 * 映射口径（init 时探测并缓存）：
 *  - PackageInstaller（自助侧载）、com.tencent.mm、无来源 → android-direct
 *  - 包名含 honor/huawei/xiaomi/oppo/vivo/tencent/samsung/meizu/360/baidu/wandoujia 等关键字 → 对应渠道
 */
object InstallSource {
    private const val PREF = "date_install"
    private const val KEY = "channel"

    /**
     * Stays null until init runs; volatile so a value set on one thread is seen by readers on
     * other threads.
     */
    @Volatile private var cached: String? = null

    /** 探测安装来源，缓存并写入偏好设置（写入失败忽略）。 */
    fun init(ctx: Context) {
        val app = ctx.applicationContext
        val v = detect(app)
        cached = v
        try {
            app.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, v).apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Before init, or after a failed detection, callers still get android-direct.
     */
    fun channel(): String = cached ?: "android-direct"

    private fun detect(ctx: Context): String {
        // No installer, or a lookup that threw, yields android-direct.
        val installer = installerPackage(ctx) ?: return "android-direct"
        val p = installer.lowercase()
        return when {
            // Checks run top to bottom, so order matters: the exact com.tencent.mm match is caught
            // before the broader tencent test, and com.hihonor.appmarket hits honor before any
            // later rule.
            p.contains("packageinstaller") -> "android-direct"
            p == "com.tencent.mm" -> "android-direct"   // 微信安装的包，即 android-direct
            p.contains("hihonor") || p.contains("honor") -> "honor"
            p.contains("huawei") -> "huawei"
            p.contains("xiaomi") -> "xiaomi"
            p.contains("heytap") || p.contains("oppo") || p.contains("coloros") -> "oppo"
            p.contains("bbk") || p.contains("vivo") -> "vivo"
            p.contains("qqdownloader") || p.contains("tencent") -> "tencent"
            p.contains("samsung") -> "samsung"
            p.contains("meizu") -> "meizu"
            p.contains("qihoo") || p.contains("360") -> "qihoo"
            p.contains("baidu") -> "baidu"
            p.contains("wandoujia") -> "wandoujia"
            else -> "android-direct"
        }
    }

    private fun installerPackage(ctx: Context): String? = try {
        val pm = ctx.packageManager
        val pkg = ctx.packageName
        // getInstallSourceInfo exists from API 30; older devices use the deprecated call.
        if (Build.VERSION.SDK_INT >= 30) {
            pm.getInstallSourceInfo(pkg).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(pkg)
        }
    } catch (e: Exception) {
        null
    }
}

/*
 * Hosts the Compose UI and prepares shared stores before showing it: consent and moderation
 * storage with expired data purged, InstallSource only after consent, then session, token store
 * and messages. Each resume sends a throttled heartbeat on a background thread that reports
 * activity and refreshes the invite code.
 */
package com.lorrino.flutter_study

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.lorrino.flutter_study.data.InstallSource
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.BridgeTokenStore
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.legal.Consent
import com.lorrino.flutter_study.legal.Moderation
import com.lorrino.flutter_study.share.ShareManager

class MainActivity : ComponentActivity() {

    // 上次心跳时间，用于 10 分钟节流；onResume 时触发心跳。
    private var lastBeatAt = 0L

    /**
     * 把 LocaleManager 处理后的 Context 作为 base context。
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 先初始化同意状态与内容审核存储，并清理过期数据。
        // 未同意前不初始化 InstallSource。
        Consent.init(this)
        Moderation.init(this)
        Moderation.purgeExpired()
        // Without prior consent InstallSource stays uninitialised for this launch, even if the
        // user agrees later.
        if (Consent.hasAgreed()) {
            InstallSource.init(this)
        }
        Session.init(this)
        // 初始化令牌存储并预热。
        BridgeTokenStore.init(this)
        BridgeTokenStore.warmUp()
        Msg.init(this)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT,
            ),
            navigationBarStyle = SystemBarStyle.light(
                android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT,
            ),
        )
        setContent { AppRoot() }
    }

    override fun onResume() {
        super.onResume()
        beat()
    }

    /**
     * 心跳：已同意且已登录、距上次心跳 ≥10 分钟时，在后台线程上报活跃，
     * 并顺带刷新邀请码。失败一律忽略。
     */
    private fun beat() {
        if (!Consent.hasAgreed() || !Session.isLoggedIn) return
        val now = System.currentTimeMillis()
        // 10 分钟 (600_000 ms) 节流。
        if (now - lastBeatAt < 600_000L) return
        // Stamped before the thread runs, so a failed heartbeat still blocks retries for ten
        // minutes; e.g. a beat at t=0 skips a resume at t=300000 ms.
        lastBeatAt = now
        Thread {
            // Separate runCatching blocks let the invite refresh run even when the activity report
            // throws.
            runCatching { Api.userActive() }
            runCatching {
                val code = Api.inviteProfile().optString("code", "")
                // A missing or blank code leaves the stored invite code unchanged.
                if (code.isNotBlank()) ShareManager.inviteCode = code
            }
        }.start()
    }
}

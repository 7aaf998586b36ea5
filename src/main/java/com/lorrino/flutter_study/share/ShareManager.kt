/*
 * Sends share cards to WeChat through its open SDK, falling back to a webpage card or the system
 * share sheet. One IWXAPI client and the app id it was registered with are kept as shared state,
 * and every WeChat share call runs init again before it sends. shareContentToWechat builds a
 * mini-program card, taking the page path from miniProgramPath and the fallback page from
 * shareUrl. When sending that card fails, it hands over to shareToWechat. Both card builders
 * attach a JPEG thumbnail from buildThumb. inviteCode is read by both URL builders, so it must be
 * set before a share for it to appear in the links.
 */
package com.lorrino.flutter_study.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信分享管理器
 * 支持：页面类型、小程序卡片、参数互通
 */
object ShareManager {
    /**
     * Both scene values go straight into SendMessageToWX.Req.scene, where the SDK treats 0 as a
     * chat session and 1 as the timeline.
     */
    const val SCENE_FRIEND = 0
    const val SCENE_TIMELINE = 1

    private const val TAG = "ShareManager"

    private const val WECHAT_APP_ID = "wx_placeholder_app_id"
    private const val MINI_PROGRAM_ID = "gh_placeholder"

    /**
     * api and registeredAppId decide together whether init must build a new client; they are
     * assigned together only after registerApp returns.
     */
    private var api: IWXAPI? = null
    private var registeredAppId: String = ""

    /**
     * 初始化微信 SDK
     */
    fun init(ctx: Context, appId: String) {
        // 允许更换 appId 时重新初始化
        if (api != null && registeredAppId == appId) return
        // The application context is used so that the long-lived singleton client does not hold on
        // to an Activity.
        val wxapi = WXAPIFactory.createWXAPI(ctx.applicationContext, appId, true)
        wxapi.registerApp(appId)
        api = wxapi
        registeredAppId = appId
    }

    fun isWechatInstalled(ctx: Context): Boolean {
        // init runs first so the check has a client; a null api gives false.
        init(ctx, WECHAT_APP_ID)
        return api?.isWXAppInstalled == true
    }

    /** 邀请码 */
    @Volatile
    var inviteCode: String = ""

    /**
     * 生成分享落地页 URL
     */
    fun shareUrl(activityId: String?): String {
        val base = "https://www.share-landing.example/"
        val params = mutableListOf<String>()
        // A null or blank activityId drops its parameter. With activityId "42" and inviteCode
        // "abc" the result is base?activity=42&inv=abc; with neither set it is the bare base URL.
        if (!activityId.isNullOrBlank()) params.add("activity=$activityId")
        if (inviteCode.isNotBlank()) params.add("inv=$inviteCode")
        val query = if (params.isEmpty()) "" else "?${params.joinToString("&")}"
        return "$base$query"
    }

    /**
     * 生成小程序页面路径
     */
    fun miniProgramPath(c: ShareContent): String {
        // Ids and the invite code pass through Uri.encode, so characters such as & or = in them
        // cannot split the query.
        val enc: (String) -> String = { Uri.encode(it) }
        val path = when (c.kind) {
            ShareKind.ACTIVITY -> "pages/detail/detail?type=activity&id=${enc(c.id)}"
            ShareKind.SERVICE  -> "pages/detail/detail?type=service&id=${enc(c.id)}"
            ShareKind.WISH     -> "pages/detail/detail?type=wish&id=${enc(c.id)}"
            ShareKind.POST     -> "pages/post/post?id=${enc(c.id)}"
            ShareKind.CIRCLE   -> "pages/circle/detail?key=${enc(c.id)}"
            ShareKind.USER     -> "pages/profile/user?phone=${enc(c.id)}"
        }
        // Every path above already has a '?' query, so further parameters join with '&'; POST with
        // id "a b" gives "pages/post/post?id=a%20b&from=app", plus "&inv=…" when an invite code is
        // set.
        val baseParams = "$path&from=app"
        return if (inviteCode.isNotBlank()) "$baseParams&inv=${enc(inviteCode)}" else baseParams
    }

    // ===== 统一分享入口 =====

    fun shareContentToWechat(
        ctx: Context,
        scene: Int,
        c: ShareContent
    ): ShareResult {
        val appCtx = ctx.applicationContext
        val appId = WECHAT_APP_ID
        val miniId = MINI_PROGRAM_ID
        val landingUrl = shareUrl(if (c.kind == ShareKind.ACTIVITY) c.id else null)

        // 优先走小程序卡片（miniId 以 gh_ 开头才是合法原始 ID；否则退回网页链接）
        if (miniId.isBlank() || !miniId.startsWith("gh_")) {
            Log.w(TAG, "小程序原始ID未配置，微信分享降级为网页链接")
            return shareToWechat(appCtx, scene, c.title, c.desc, landingUrl)
        }

        init(appCtx, appId)
        // A null api means init did not complete; every ShareResult reason is text meant to be
        // shown to the user.
        val wx = api ?: return ShareResult(false, "微信 SDK 初始化失败")
        if (!wx.isWXAppInstalled) {
            return ShareResult(false, "未检测到微信客户端，请先安装微信")
        }
        try {
            val mini = WXMiniProgramObject().apply {
                webpageUrl = landingUrl
                userName = miniId
                path = miniProgramPath(c)
                // Type 0 selects the released build of the mini program.
                miniprogramType = 0
            }
            val msg = WXMediaMessage(mini).apply {
                // The title is cut to 64 characters and the description to 512, the same limits
                // shareToWechat applies.
                title = c.title.take(64)
                description = c.desc.take(512)
                thumbData = buildThumb(appCtx)
            }
            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("mini")
                this.message = msg
                this.scene = scene
            }
            // A false here does not return; control falls past the try to the webpage fallback
            // below, just as it does after an exception.
            val ok = wx.sendReq(req)
            if (ok) return ShareResult(true, "已打开微信，请选择发送对象")
            Log.w(TAG, "小程序卡片 sendReq=false，尝试降级网页分享")
        } catch (e: Exception) {
            Log.e(TAG, "share mini program error", e)
        }
        // 降级为网页链接
        return shareToWechat(appCtx, scene, c.title, c.desc, landingUrl)
    }

    /**
     * 微信分享 - 页面卡片
     */
    fun shareToWechat(
        ctx: Context,
        scene: Int,
        title: String,
        description: String,
        url: String
    ): ShareResult {
        val appCtx = ctx.applicationContext
        val appId = WECHAT_APP_ID
        init(appCtx, appId)
        val wx = api ?: return ShareResult(false, "微信 SDK 初始化失败")
        if (!wx.isWXAppInstalled) {
            return ShareResult(false, "未检测到微信客户端，请先安装微信")
        }
        try {
            val webpage = WXWebpageObject().apply { webpageUrl = url }
            val msg = WXMediaMessage(webpage).apply {
                this.title = title.take(64)
                this.description = description.take(512)
                thumbData = buildThumb(appCtx)
                if (thumbData == null) {
                    Log.w(TAG, "thumbData 生成失败，微信可能拒绝分享")
                }
            }
            val req = SendMessageToWX.Req().apply {
                transaction = buildTransaction("webpage")
                this.message = msg
                this.scene = scene
            }
            val ok = wx.sendReq(req)
            if (ok) return ShareResult(true, "已打开微信，请选择发送对象")
            Log.w(TAG, "sendReq=false appId=$appId scene=$scene")
            // A rejected request returns advice to check the platform app's review status and its
            // package name and signature.
            return ShareResult(
                false,
                "调起微信失败：请确认开放平台应用已审核通过、包名与签名（MD5 b28bde5d2b6dab30536268011b76dfb2）一致"
            )
        } catch (e: Exception) {
            Log.e(TAG, "shareToWechat error", e)
            // The reason uses the exception message or, when that is null, the exception's simple
            // class name.
            return ShareResult(false, "分享失败：${e.message ?: e.javaClass.simpleName}")
        }
    }

    /**
     * The app icon, or a solid square if the icon fails, is encoded as JPEG at quality 80 and
     * re-encoded at 75% scale each pass until it fits THUMB_MAX_BYTES. The scales run 1, 0.75,
     * 0.5625 … 0.178, 0.1335; at 0.1335 the bytes are returned whatever their size, so there are
     * at most eight encodings. Any exception yields the solid square's JPEG.
     */
    private fun buildThumb(ctx: Context): ByteArray {
        try {
            var bmp = iconBitmap(ctx)
            if (bmp == null) {
                bmp = solidThumb()
            }
            var scale = 1.0f
            while (true) {
                // Neither side goes below 48 px, whatever the scale.
                val w = (bmp.width * scale).toInt().coerceAtLeast(48)
                val h = (bmp.height * scale).toInt().coerceAtLeast(48)
                // At scale 1 the source bitmap is compressed directly without making a scaled
                // copy.
                val scaled = if (scale == 1.0f) bmp
                else Bitmap.createScaledBitmap(bmp, w, h, true)
                val baos = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                val bytes = baos.toByteArray()
                if (bytes.size <= THUMB_MAX_BYTES || scale < 0.15f) {
                    return bytes
                }
                scale *= 0.75f
            }
        } catch (e: Exception) {
            Log.w(TAG, "buildThumb failed，使用纯色兜底", e)
            return jpegOf(solidThumb())
        }
    }

    private fun iconBitmap(ctx: Context): Bitmap? {
        return try {
            val d = ctx.packageManager.getApplicationIcon(ctx.packageName)
            // Drawables with no intrinsic size report a non-positive value and are drawn at
            // 144×144.
            val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else 144
            val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else 144
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            // draw paints only inside the bounds, so they must cover the whole bitmap.
            d.setBounds(0, 0, w, h)
            d.draw(canvas)
            if (bmp.width > 0 && bmp.height > 0) bmp else null
        } catch (e: Exception) {
            Log.w(TAG, "iconBitmap failed", e)
            null
        }
    }

    private fun solidThumb(): Bitmap {
        val bmp = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)
        Canvas(bmp).drawColor(0xFF7B61FF.toInt())
        return bmp
    }

    private fun jpegOf(bmp: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        return baos.toByteArray()
    }

    /**
     * 30 KB, i.e. 30720 bytes, is the size buildThumb tries to stay under.
     */
    private const val THUMB_MAX_BYTES = 30 * 1024

    /**
     * 复制链接到剪贴板
     */
    fun copyLink(ctx: Context, url: String): Boolean {
        return try {
            // Any failure, including the cast, returns false.
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Date", url))
            true
        } catch (_: Exception) { false }
    }

    /**
     * 系统分享面板
     */
    fun systemShare(ctx: Context, title: String, description: String, url: String) {
        try {
            // The shared text has three lines: title, description, URL. The title also goes in as
            // the subject.
            val text = "$title\n$description\n$url"
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, text)
            }
            // The chooser is shown on every call; exceptions are caught and nothing is reported
            // back.
            ctx.startActivity(Intent.createChooser(intent, "分享活动"))
        } catch (_: Exception) { }
    }

    /**
     * 智能分享：优先微信，失败则系统分享
     */
    fun shareSmart(
        ctx: Context,
        scene: Int,
        title: String,
        description: String,
        url: String
    ): ShareResult {
        // The system sheet opens only after a WeChat failure, and the WeChat result is still
        // returned so the caller can show its reason.
        val result = shareToWechat(ctx, scene, title, description, url)
        if (!result.ok) {
            systemShare(ctx, title, description, url)
        }
        return result
    }

    private fun buildTransaction(type: String): String {
        // The id is the type, an underscore, then the current milliseconds, such as "mini_"
        // followed by the time.
        val now = System.currentTimeMillis()
        return "${type}_$now"
    }

    /**
     * 从 URL 提取域名
     */
    fun hostOf(url: String): String {
        return try {
            val uri = Uri.parse(url)
            uri.host ?: ""
        } catch (_: Exception) { "" }
    }
}

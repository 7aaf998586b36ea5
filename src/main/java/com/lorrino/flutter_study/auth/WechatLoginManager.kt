/*
 * Wraps the WeChat SDK for login: one registered API instance is created lazily and reused,
 * isInstalled probes it, and startLogin sends a user-info authorisation request.
 */
package com.lorrino.flutter_study.auth

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信 Android SDK 封装。
 *
 * 授权场景：`snsapi_userinfo`。
 */
object WechatLoginManager {
    private var cachedApi: IWXAPI? = null

    private fun apiOf(ctx: Context): IWXAPI {
        cachedApi?.let { return it }
        // 创建并注册 API 实例，之后复用缓存
        val api = WXAPIFactory.createWXAPI(
            ctx.applicationContext,
            com.lorrino.flutter_study.AppConfig.WECHAT_APP_ID,
            /* checkSignature */ true,
        )
        api.registerApp(com.lorrino.flutter_study.AppConfig.WECHAT_APP_ID)
        cachedApi = api
        return api
    }

    fun isInstalled(ctx: Context): Boolean {
        // Any SDK exception, including during first creation, reports not installed.
        return runCatching { apiOf(ctx).isWXAppInstalled }.getOrDefault(false)
    }

    /** 返回 null=已拉起，string=人话化错误。 */
    fun startLogin(ctx: Context): String? {
        val api = apiOf(ctx)
        if (!api.isWXAppInstalled) return "未检测到微信，请使用手机号登录"
        // A zero or negative supported API level is treated as an outdated WeChat.
        if (api.wxAppSupportAPI <= 0) return "当前微信版本过低，请升级后再试"

        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "date_login"
        }
        // Null only means the request was sent; the authorisation outcome is not returned here.
        return if (api.sendReq(req)) null else "拉起微信失败，请重试或改用手机号登录"
    }
}

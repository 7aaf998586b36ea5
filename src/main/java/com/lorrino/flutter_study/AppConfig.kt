/*
 * Central constants for the backend root address and the WeChat app and mini-program identifiers,
 * read directly by other code.
 */
package com.lorrino.flutter_study

/**
 * 全局只读配置。
 * 后端地址与微信相关的 AppID 统一放在这里。
 */
object AppConfig {

    /** 后端服务根地址。 */
    const val BACKEND_BASE = "https://admin.backend.example"

    /** 微信开放平台 AppID（移动应用），微信登录时使用。 */
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    /** 微信小程序配置。 */
    const val MINI_PROGRAM_APP_ID = "YOUR_MINI_PROGRAM_APP_ID"
    const val MINI_PROGRAM_USER_NAME = "YOUR_MINI_PROGRAM_USER_NAME"

    /**
     * The backend setting: when the system property "backend.base" is set (for example
     * http://127.0.0.1:8787, the stand-in on loopback), it replaces the scheme and host of every
     * backend and token address; without it the addresses stay as written.
     */
    fun backendUrl(url: String): String =
        System.getProperty("backend.base")?.let { url.replaceFirst(Regex("^https://[^/]+"), it) } ?: url
}

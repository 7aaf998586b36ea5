package com.lorrino.flutter_study.ui.nav

import androidx.annotation.StringRes

/**
 * 发布菜单中的一个入口。
 */
internal data class PublishMenuEntry(
    val key: String,
    val emoji: String,
    @StringRes val titleRes: Int,
    @StringRes val descRes: Int,
)

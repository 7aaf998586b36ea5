package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.legal.Moderation

/**
 * 发布前文本合规预审。
 */
internal suspend fun moderateText(text: String, kind: MutableState<PublishKind>): Moderation.CheckResult =
    Moderation.check("post", text, "publish-${kind.value.key}")

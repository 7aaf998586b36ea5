/*
 * Holds fixed composable content for the circle screens as top-level lambda values. Each one is
 * created once and reused wherever a screen passes it into a slot. The receiver type matches the
 * slot it fills: RowScope for button-style content, LazyItemScope for a lazy list item, and none
 * for plain slots such as titles, labels and hints.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextTertiary

internal val circleApplySubmitText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.circle_apply_submit))
}

internal val circleApplyCancelText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.cancel))
}

internal val circleApplyTitleText = @Composable {
    Text(text = stringResource(id = R.string.circle_apply_title))
}

internal val circleApplyNameLabel = @Composable {
    Text(text = stringResource(id = R.string.circle_apply_name))
}

internal val circleApplyNameHint = @Composable {
    Text(text = stringResource(id = R.string.circle_apply_name_hint))
}

internal val circleApplyReasonLabel = @Composable {
    Text(text = stringResource(id = R.string.circle_apply_reason))
}

/**
 * This hint uses a literal string in the tertiary theme color at 13sp, so it does not follow the
 * app's string resources.
 */
internal val circleChatPlaceholder = @Composable {
    Text(
        text = "和同圈的人说点什么…", color = TextTertiary,
        fontSize = 13.sp,
    )
}

/**
 * Because of the LazyItemScope receiver, this can only serve as the body of a lazy list item.
 */
internal val circlePostsEmptyTip: @Composable LazyItemScope.() -> Unit = {
    CenterTip("圈里还没有人发言，来做第一个")
}

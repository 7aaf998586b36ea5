/*
 * Holds two shared composable lambdas for the language switch: one draws the cancel label and the
 * other draws the medium-weight title.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.lorrino.flutter_study.R

// 语言切换按钮用到的可组合内容：取消按钮文字与标题。
internal object `ComposableSingletons$LanguageQuickButtonKt` {
    /**
     * Typed as a RowScope extension, so it fits only slots that supply a Row receiver, such as
     * button content.
     */
    internal val `lambda$_1788039186`: @Composable RowScope.() -> Unit = {
        Text(
            text =
                stringResource(R.string.cancel)
        )
    }

    /**
     * Has no receiver, so it fits any plain composable slot.
     */
    internal val `lambda$_2019055947`: @Composable () -> Unit = {
        Text(
            text =
                stringResource(R.string.language_switch_title),
            fontWeight =
                FontWeight.Medium,
        )
    }

}

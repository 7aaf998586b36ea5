/*
 * Holds fixed composable lambdas that each draw a single Text whose string comes from an app
 * string resource, so a screen can pass them as slot content instead of building a new lambda on
 * every composition. Those typed with a RowScope receiver fit slots that place their content in a
 * row, such as the content of Material3 buttons. The others have no receiver and fit plain slots
 * such as dialog titles, bodies and field labels. Where fontSize is omitted, the size comes from
 * the surrounding text style.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R

/**
 * Each property is set once, when the object is first used, so every reference gets the same
 * lambda instance and nothing here holds changing state.
 */
internal object ComposableSingletonsCorpCircleScreenKt {
    /**
     * stringResource is read each time the lambda is composed, so after a configuration change,
     * such as a new locale, the text is read again on the next composition.
     */
    internal val retryText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.common_retry))
    }

    internal val needRealNameTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.cc_need_realname_title))
    }

    /**
     * The cancel label appears in three separate properties here and below; they draw the same
     * text, so changing one changes only the place that uses it.
     */
    internal val needRealNameCancelText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val needRealNameBody: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.cc_need_realname_body))
    }

    internal val joinCancelText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cancel))
    }

    /**
     * Setting 12.sp overrides the size that the enclosing text style would otherwise give.
     */
    internal val qrSaveText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cc_qr_save), fontSize = 12.sp)
    }

    internal val introLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_intro), fontSize = 12.sp)
    }

    /**
     * This label and the one at the intro placeholder use 13.sp, one step larger than the 12.sp
     * labels.
     */
    internal val namePlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_name_ph), fontSize = 13.sp)
    }

    internal val joinText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cc_join_btn))
    }

    internal val removeTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_remove))
    }

    internal val copyCodeText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_copy), fontSize = 12.sp)
    }

    internal val removeConfirmText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.confirm))
    }

    internal val needRealNameGoText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cc_need_realname_go))
    }

    internal val title: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_title))
    }

    internal val removeQuestion: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_remove_confirm))
    }

    /**
     * The same text is also defined in a second property further down; both use the same RowScope
     * form.
     */
    internal val buyPlanText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.corp_plan_buy))
    }

    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cancel))
    }

    internal val postPlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.cc_post_ph), fontSize = 12.sp)
    }

    internal val copyLinkText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.cc_qr_copy_link), fontSize = 12.sp)
    }

    internal val joinTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.cc_join_title))
    }

    internal val needServiceBuyPlanText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.corp_plan_buy))
    }

    internal val nameLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_name), fontSize = 12.sp)
    }

    internal val codePlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_code_ph), fontSize = 12.sp)
    }

    internal val introPlaceholder: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.corp_circle_intro_ph), fontSize = 13.sp)
    }

    /**
     * This label uses the default text size, like the other RowScope entries that set no fontSize.
     */
    internal val qrOkText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.common_ok))
    }
}

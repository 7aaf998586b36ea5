/*
 * Holds one composable lambda that draws the organisation badge label: a string resource in
 * BrandPurplePressed, 10 sp, medium weight. Because it is a val on an object, every caller shares
 * the same lambda instance.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed

// 组织徽章文字的可组合内容。
internal object `ComposableSingletons$CommonKt` {
    /**
     * It reads the label through stringResource, so it must run inside composition, and it follows
     * the current locale. The padding is 5 dp horizontal and 1 dp vertical.
     */
    internal val `lambda$1901414394`: @Composable () -> Unit = {
        Text(
            text =
                stringResource(R.string.badge_org),
            modifier =
                Modifier.padding(
                    horizontal = 5.dp,
                    vertical = 1.dp,
                ),
            color =
                BrandPurplePressed,
            fontSize =
                10.sp,
            fontWeight =
                FontWeight.Medium,
        )
    }

}

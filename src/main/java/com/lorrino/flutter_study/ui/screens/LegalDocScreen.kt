/*
 * Shows one offline legal document full screen: a header row with a back arrow and the title over
 * the scrollable text. The caller picks the title and the text (see LegalDoc); back, from the arrow
 * or the system, calls onBack.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextSecondary

/** 法律文档全文页（隐私政策 / 用户协议等）。 */
@Composable
fun LegalDocScreen(title: String, content: String, onBack: () -> Unit) {
    // Routes system back to the same onBack as the arrow, so both ways of leaving behave the same
    // while this screen is composed.
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Status-bar padding is applied to the header row only; the body below starts under the
        // header and needs no inset of its own.
        Row(
            Modifier.fillMaxWidth().statusBarsPadding()
                .padding(start = 6.dp, end = 12.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onBackground)
            }
            // No maxLines is set, so a long title wraps onto more lines and pushes the body down.
            Text(title, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
        }
        // The whole document is a single Text inside verticalScroll, so it is laid out in full
        // rather than lazily. The padding comes after the scroll modifier, so it belongs to the
        // scrolled content and moves with the text.
        Text(
            content,
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
            color = TextSecondary,
            fontSize = 13.sp,
            lineHeight = 21.sp,
        )
    }
}

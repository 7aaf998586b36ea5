/*
 * About (version, operator, contact email and the legal documents, each opened through Doc) and
 * Help (the common questions with their answers, then how to reach us).
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.legal.LegalContentEn
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/** 关于我们。 */
@Composable
fun AboutScreen(onBack: () -> Unit, onOpenDoc: (LegalDoc) -> Unit) {
    // The top bar stays fixed. Only the inner column below it scrolls.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.about_title), onBack)
        // The padding comes after `verticalScroll`, so it insets the scrolled content. It does not
        // shrink the scroll viewport.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 12.dp)) {
            Column(Modifier.fillMaxWidth().padding(vertical = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The launcher icon is clipped to a 16 dp rounded square at 72 dp.
                Image(painterResource(R.mipmap.ic_launcher), null, Modifier.size(72.dp).clip(RoundedCornerShape(16.dp)))
                Text(stringResource(R.string.app_name), Modifier.padding(top = 8.dp), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                // The label and `Session.appVersion` are joined with one space. If the version is
                // empty, the line shows only the label and the space.
                Text(stringResource(R.string.settings_version) + " " + Session.appVersion, color = TextTertiary, fontSize = 12.sp)
            }
            InfoCard {
                // The empty `onClick` makes this a display-only row. The operator text comes from
                // a constant, not a string resource, so it reads the same in either app language.
                SettingRow(title = stringResource(R.string.about_operator), onClick = {}) { Text(LegalContentEn.OPERATOR, color = TextTertiary, fontSize = 12.sp) }
                // A divider is placed only between the two rows, so none sits at the card's edges.
                GroupDivider()
                SettingRow(title = stringResource(R.string.about_email), onClick = {}) { Text(LegalContentEn.CONTACT_EMAIL, color = TextTertiary, fontSize = 12.sp) }
            }
            InfoCard {
                // The documents are listed in this fixed order. The `i > 0` divider gives three
                // dividers for four rows.
                listOf(LegalDoc.PRIVACY, LegalDoc.AGREEMENT, LegalDoc.RULES, LegalDoc.MINOR).forEachIndexed { i, doc ->
                    if (i > 0) GroupDivider()
                    // The tapped `LegalDoc` is handed to the caller, which decides how the
                    // document is opened.
                    SettingRow(title = stringResource(doc.titleRes), onClick = { onOpenDoc(doc) })
                }
            }
        }
    }
}

/** 帮助与反馈。 */
@Composable
fun HelpScreen(onBack: () -> Unit) {
    // Each pair is a question resource and its answer resource. Adding a pair adds one more
    // question block to the card.
    val faq = listOf(
        R.string.help_q1 to R.string.help_a1,
        R.string.help_q2 to R.string.help_a2,
        R.string.help_q3 to R.string.help_a3,
        R.string.help_q4 to R.string.help_a4,
    )
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.help_title), onBack)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 12.dp)) {
            InfoCard {
                // Dividers go before every entry but the first, as in the About documents card.
                faq.forEachIndexed { i, (q, a) ->
                    if (i > 0) GroupDivider()
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(q), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        // The answer sits 6 dp under its question, in the secondary colour with a
                        // 20 sp line height so longer answers stay readable.
                        Text(stringResource(a), Modifier.padding(top = 6.dp), color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp)
                    }
                }
            }
            InfoCard {
                // This is the same display-only email row as on the About screen, from the same
                // constant.
                SettingRow(title = stringResource(R.string.about_email), onClick = {}) { Text(LegalContentEn.CONTACT_EMAIL, color = TextTertiary, fontSize = 12.sp) }
            }
        }
    }
}

/**
 * Each section card is a full-width column with a 12 dp gap above it.
 */
@Composable
private fun InfoCard(content: @Composable () -> Unit) {
    // The top padding comes before the background, so the 12 dp gap stays outside the rounded
    // surface. Swapping the two would paint the gap as well.
    Column(Modifier.fillMaxWidth().padding(top = 12.dp).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))) {
        content()
    }
}

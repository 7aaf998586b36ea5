/*
 * A small language button for top bars. Tapping it opens a dialog listing LocaleManager's choices
 * (follow the system, Chinese, English) with the current one marked; picking another stores it and
 * recreates the activity so every string is loaded again in the new language.
 */
package com.lorrino.flutter_study.ui.components

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight

// 语言快捷切换：跟随系统 / 中文 / English。
@Composable
fun LanguageQuickButton() {
    // The dialog needs this context for two things: reading and storing the choice, and recreating
    // the screen. It is cast to Activity for the recreate step. If the cast fails, the new
    // language is still stored, but nothing is recreated.
    val context = LocalContext.current
    // The flag lives in `remember`, not `rememberSaveable`. After `recreate()` the button is
    // composed again with the dialog closed.
    var open by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(BrandPurpleLight)
            .clickable { open = true },
        contentAlignment = Alignment.Center,
    ) {
        // This description is the one label a screen reader gives the whole tappable box.
        Image(painterResource(R.drawable.ic_language), stringResource(R.string.language_switch_title), Modifier.size(20.dp))
    }
    if (open) {
        // The stored choice is read again on each composition while the dialog shows. It marks the
        // selected row and decides below whether a tap changes anything.
        val current = LocaleManager.language(context)
        AlertDialog(
            onDismissRequest = { open = false },
            title = { Text(stringResource(R.string.language_switch_title), fontWeight = FontWeight.Medium) },
            text = {
                Column {
                    // Each pair holds the value `LocaleManager` stores and the label shown for it.
                    // The list order is the order the rows appear in the dialog.
                    listOf(
                        LocaleManager.SYSTEM to R.string.language_system,
                        LocaleManager.ZH to R.string.language_zh,
                        LocaleManager.EN to R.string.language_en,
                    ).forEach { (language, labelRes) ->
                        Row(
                            Modifier.fillMaxWidth().clickable {
                                // The dialog closes on every tap, even on the choice already
                                // marked.
                                open = false
                                // 同一语种不重建页面
                                if (language != current) {
                                    // The choice must be stored before `recreate()`, because the
                                    // new activity's contexts read the language from preferences
                                    // when they are built.
                                    LocaleManager.setLanguage(context, language)
                                    (context as? Activity)?.recreate()
                                }
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // `onClick` is null, so the radio only shows the state. The tap is
                            // handled by the row's `clickable`, which covers the label too.
                            RadioButton(selected = language == current, onClick = null)
                            // Labels come from resources, so they appear in the language currently
                            // applied, not in their own language.
                            Text(stringResource(labelRes))
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { open = false }) { Text(stringResource(R.string.cancel)) }
            },
        )
    }
}

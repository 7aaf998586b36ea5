/*
 * What I published and how its review went: the audit records Moderation keeps on this device
 * (newest first, kept 180 days), each with its kind, its state (published / blocked / deleted),
 * its text, its content id and the fingerprints of its images.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.legal.Moderation
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 内容发布记录。 */
@Composable
fun ContentLogScreen(onBack: () -> Unit) {
    val records = remember { Moderation.readLocalAudits() }
    val format = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.content_log_title), onBack)
        if (records.isEmpty()) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.content_log_empty), color = TextTertiary, fontSize = 13.sp)
                Text(stringResource(R.string.content_log_empty_sub), Modifier.padding(top = 6.dp), color = TextTertiary, fontSize = 12.sp)
            }
            return@Column
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
            item { Text(stringResource(R.string.content_log_desc), Modifier.padding(bottom = 12.dp), color = TextTertiary, fontSize = 11.sp, lineHeight = 18.sp) }
            items(records) { r ->
                Column(
                    Modifier.fillMaxWidth().padding(bottom = 10.dp)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp)).padding(12.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(
                                when (r.contentType) {
                                    "post" -> R.string.content_log_post
                                    "comment" -> R.string.content_log_comment
                                    "chat" -> R.string.content_log_chat
                                    else -> R.string.content_log_content
                                },
                            ),
                            fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(Modifier.width(8.dp))
                        when (r.action) {
                            "blocked" -> StatusChip(stringResource(R.string.content_log_blocked), ErrorRed)
                            "deleted" -> StatusChip(stringResource(R.string.content_log_deleted), TextTertiary)
                            else -> StatusChip(stringResource(R.string.content_log_published), SuccessGreen)
                        }
                        Spacer(Modifier.weight(1f))
                        Text(format.format(Date(r.ts)), color = TextTertiary, fontSize = 11.sp)
                    }
                    Text(
                        r.text.ifBlank { stringResource(R.string.content_log_no_text) },
                        Modifier.padding(vertical = 6.dp), color = TextSecondary, fontSize = 13.sp, maxLines = 4,
                    )
                    Text(stringResource(R.string.content_log_content_id) + ": " + r.contentId, color = TextTertiary, fontSize = 11.sp)
                    if (r.imageHashes.isNotEmpty()) {
                        Text(
                            stringResource(R.string.content_log_img_fp) + ": " + r.imageHashes.joinToString { it.take(12) },
                            color = TextTertiary, fontSize = 11.sp,
                        )
                    }
                }
            }
        }
    }
}

/*
 * The block list (settings → block list): the users I blocked, one card each with an unblock
 * button (its label is the settings singletons' unblockText). The list is Session.blockedUsers,
 * which the Me tab (the way here, through Settings) replaces with the server's list through
 * Session.loadRemoteState; Session.unblock drops a user here and on the server.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.avatarColorOf
import com.lorrino.flutter_study.data.remote.maskedPhone
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * The screen shows the blocked users, or an empty message. Each card's button removes that user
 * through `Session.unblock`.
 */
@Composable
fun BlockListScreen(onBack: () -> Unit) {
    // `toList` copies the set of blocked ids. The loop below then walks a fixed list while an
    // unblock changes `Session.blockedUsers`. The cards change only when the screen is composed
    // again.
    val blocked = Session.blockedUsers.toList()
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.block_title), onBack)
        // With no blocked ids, a centred message replaces the list entirely.
        if (blocked.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.block_empty), color = TextSecondary, fontSize = 13.sp)
            }
        } else {
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                // 每个被拉黑的用户一张卡片，顺序同列表
                blocked.forEach { id ->
                    val name = Session.blockedNames[id].orEmpty().ifBlank { maskedPhone(id) }
                    // The name comes from `Session.blockedNames`. When that entry is missing or
                    // blank, the masked id is used instead, so both text lines of the card can
                    // show the same masked number.
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    ) {
                        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The avatar letter is the name's first character, and its colour is
                            // derived from the whole name. With the masked-id fallback, the letter
                            // is the id's first shown character.
                            Avatar(name.take(1), avatarColorOf(name), 40.dp)
                            Spacer(Modifier.width(12.dp))
                            // `weight(1f)` gives the texts all the width left over, which pushes
                            // the unblock button to the row's end.
                            Column(Modifier.weight(1f)) {
                                Text(name, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                                // The second line always shows the masked id, whatever name was
                                // found.
                                Text(maskedPhone(id), color = TextTertiary, fontSize = 12.sp)
                            }
                            // 按钮文字是设置页 singletons 里的「解除拉黑」
                            OutlinedButton(onClick = { Session.unblock(id) }, content = unblockText)
                        }
                    }
                }
            }
        }
    }
}

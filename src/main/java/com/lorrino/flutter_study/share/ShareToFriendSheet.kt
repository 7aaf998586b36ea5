/*
 * Shows a bottom sheet that fetches the mutual-friend list once, off the main thread, and then
 * shows a spinner, an empty-state message or a scrollable list of friends. Three pieces of
 * remembered state drive the UI: the friends list, the loading flag and the sending flag. Tapping
 * a row turns the ShareContent into a JSON payload and sends it on the IO dispatcher. The sheet
 * then resets the sending flag, shows a toast with the result and closes itself only when the send
 * succeeded.
 */
package com.lorrino.flutter_study.share

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 「发给朋友」底部弹窗：列出 mutual 好友，点一个以 type=share 发出分享消息。
 */
@Composable
fun ShareToFriendSheet(content: ShareContent, onDismiss: () -> Unit) {
    // The context is captured during composition because the Toast and getString calls later run
    // inside a coroutine, outside composition.
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    // A snapshot state list is used so that clear and addAll trigger recomposition of the list
    // branch.
    val friends = remember { mutableStateListOf<FriendItem>() }
    // Starts as true so the spinner shows before the fetch finishes, and it is set to false after
    // the fetch even when the fetch threw.
    var loading by remember { mutableStateOf(true) }
    var sending by remember { mutableStateOf(false) }

    // The Unit key runs the fetch once each time the sheet enters composition, so recompositions
    // never fetch again.
    LaunchedEffect(Unit) {
        val list = withContext(Dispatchers.IO) {
            val out = ArrayList<FriendItem>()
            // Any exception from the network or from parsing is swallowed, and the entries already
            // added are kept. The UI then shows that partial list, or the empty message if nothing
            // was added.
            try {
                val j = Api.mutualList()
                val arr = j.optJSONArray("list")
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        // Entries that are not JSON objects are skipped.
                        val o = arr.optJSONObject(i) ?: continue
                        val phone = o.optString("phone", "")
                        // Entries with a blank phone, or with the same phone as the current
                        // session, are dropped, so the user never appears in their own list.
                        if (phone.isNotBlank() && phone != Session.phone) {
                            // Tries "nickName" first and falls back to "nickname". For example,
                            // {"nickName":"","nickname":"Li"} gives "Li". If both are blank, the
                            // next line uses "同好".
                            val rawName = o.optString("nickName", "").ifBlank { o.optString("nickname", "") }
                            val name = rawName.ifBlank { "同好" }
                            out.add(FriendItem(phone = phone, name = name))
                        }
                    }
                }
            } catch (_: Exception) { }
            out
        }
        // Runs back on the effect's original context after withContext returns. clear comes before
        // addAll so the list is replaced rather than appended to.
        friends.clear()
        friends.addAll(list)
        loading = false
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
        ) {
            Text(stringResource(R.string.chat_share_pick_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth(), textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            Spacer(Modifier.height(4.dp))
            // The description's format argument is the content title cut to its first 20
            // characters.
            Text(stringResource(R.string.chat_share_pick_desc, content.title.take(20)), color = TextTertiary, fontSize = 11.sp, modifier = Modifier.fillMaxWidth(), textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            Spacer(Modifier.height(14.dp))

            // The branches are checked in order: loading comes first, so the empty message can
            // only show once the fetch has finished.
            when {
                loading -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = BrandPurple, strokeWidth = 2.dp)
                }
                friends.isEmpty() -> Text(
                    stringResource(R.string.chat_share_no_friend),
                    color = TextSecondary, fontSize = 12.sp,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 28.dp),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                )
                else -> LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                    items(friends) { f ->
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable(enabled = !sending) {
                                    // This checks the flag again inside the handler, as a second
                                    // guard alongside enabled = !sending.
                                    if (sending) return@clickable
                                    // The flag is set synchronously, before the coroutine starts,
                                    // so a quick second tap is rejected even before the send
                                    // begins.
                                    sending = true
                                    scope.launch {
                                        val (sent, errMsg) = withContext(Dispatchers.IO) {
                                            try {
                                                // The payload sends kind as content.kind.value, and
                                                // the other fields come straight from ShareContent.
                                                val sc = JSONObject().apply {
                                                    put("kind", content.kind.value)
                                                    put("id", content.id)
                                                    put("title", content.title)
                                                    put("desc", content.desc)
                                                    put("cover", content.cover)
                                                    put("emoji", content.emoji)
                                                }
                                                val res = Api.chatSend(
                                                    peerPhone = f.phone, type = "share", share = sc,
                                                )
                                                // The server's error text is kept only if it is
                                                // non-blank, so the toast can show it.
                                                val err = res.optString("error").takeIf { it.isNotBlank() }
                                                // Success means only that the response has no
                                                // "error" key. For example, {"error":""} gives
                                                // sent=false and errMsg=null, so the generic failure
                                                // string is shown.
                                                Pair(res.has("error").not(), err)
                                            } catch (_: Exception) { Pair(false, null) }
                                        }
                                        // Runs on the composition scope after the IO block
                                        // returns, so sending is reset whatever the result was,
                                        // before the toast appears.
                                        sending = false
                                        Toast.makeText(
                                            context,
                                            if (sent) context.getString(R.string.chat_share_sent)
                                            else errMsg ?: context.getString(R.string.chat_share_fail),
                                            Toast.LENGTH_SHORT,
                                        ).show()
                                        // The sheet closes only on success. After a failure it
                                        // stays open, and since sending is already false, another
                                        // friend can be tapped.
                                        if (sent) onDismiss()
                                    }
                                }
                                .padding(horizontal = 4.dp, vertical = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 圆形头像 + 名字，点一行直接发
                            Box(
                                Modifier.size(38.dp).clip(CircleShape)
                                    .background(BrandPurpleLight),
                                contentAlignment = Alignment.Center,
                            ) { Text(f.name.take(1), color = BrandPurple, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
                            Spacer(Modifier.width(12.dp))
                            // Shows the full name, while the avatar circle above shows only its
                            // first character.
                            Text(f.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                        }
                    }
                }
            }
        }
    }
}

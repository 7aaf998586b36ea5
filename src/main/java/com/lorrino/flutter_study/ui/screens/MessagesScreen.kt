/*
 * Renders the messages tab. It has a top bar with a back button, a language button and a "+" menu.
 * Below that sit a quick-access grid, a warning banner and a lazy list of conversations drawn from
 * ChatStore's state. On first composition it asks PostStore, ChatStore and UnreadStore to load,
 * and every recomposition reads their current flags and lists. The "+" menu can start an image
 * picker whose result goes through decodeQrFromUri on the IO dispatcher and ends up in a dialog.
 * Long-pressing a row stores that conversation as the action target, which opens
 * ConversationActions; each action calls ChatStore and then clears the target.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.zIndex
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.lorrino.flutter_study.data.remote.ChatStore
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.data.remote.UnreadStore
import com.lorrino.flutter_study.ui.components.LanguageQuickButton
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.EnumMap

/** 消息 · 对话列表 */
@Composable
fun MessagesScreen(
    onBack: () -> Unit,
    onOpenChat: (id: String) -> Unit,
    onOpenCert: () -> Unit,
    onOpenOrders: () -> Unit = {},
    onOpenNotices: () -> Unit = {},
    onOpenFriends: () -> Unit = {},
    showBack: Boolean = true,
    onCreateGroup: () -> Unit = {},
    onScan: () -> Unit = {},
    onOpenUser: (id: String) -> Unit = {},
) {
    val ctx = LocalContext.current
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the click lambdas or the coroutine below, which capture these values instead.
    val groupToast = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_group_toast)
    val scanEmpty = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_scan_empty)
    val scanPick = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_scan_pick)
    // LaunchedEffect(Unit) runs once when the screen enters composition, not on every
    // recomposition, and ensure finishes before refresh starts because both run in sequence in one
    // coroutine.
    LaunchedEffect(Unit) {
        PostStore.ensure()
        ChatStore.refresh()
    }
    // Read during composition and handed to the notices cell, where any value of zero or less
    // hides the badge.
    val noticeUnread = UnreadStore.unreadNotice
    // A separate effect, so this refresh runs alongside the one above instead of waiting for it.
    LaunchedEffect(Unit) { UnreadStore.refresh(true) }

    // One flag drives three things: the "+" button colours, the popup menu and the full-screen tap
    // catcher drawn after the list.
    var showMenu by remember { mutableStateOf(false) }
    // A non-null value means the result dialog is showing; both the OK button and dismissal set it
    // back to null.
    var alertMessage by remember { mutableStateOf<String?>(null) }
    // 长按会话的操作面板目标
    var actionId by remember { mutableStateOf<String?>(null) }
    var actionName by remember { mutableStateOf("") }
    var actionPinned by remember { mutableStateOf(false) }
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // When the user cancels the picker, uri is null and nothing happens: no dialog and no state
    // change.
    val pickQr = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia(),
    ) { uri: android.net.Uri? ->
        if (uri != null) {
            // rememberCoroutineScope is tied to this composition. The bitmap decode is moved to
            // the IO dispatcher, and the assignment to alertMessage runs back in the scope's own
            // context.
            scope.launch {
                val raw = withContext(Dispatchers.IO) { decodeQrFromUri(ctx, uri) }
                // A null result and a blank result both become the "nothing found" text, so a
                // completed pick always opens the dialog.
                alertMessage = raw?.takeIf { it.isNotBlank() }
                    ?: scanEmpty
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
    ) {
        // AlertDialog opens its own window, so placing it before the Column does not put it behind
        // the list.
        if (alertMessage != null) {
            AlertDialog(
                onDismissRequest = { alertMessage = null },
                confirmButton = { TextButton(onClick = { alertMessage = null }) { Text("OK") } },
                title = { Text("Scan Result") },
                text = { Text(alertMessage ?: "") },
            )
        }

        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When showBack is false the weighted Spacer still pushes the right-hand cluster
                // to the end of the row.
                if (showBack) IconButton(onClick = onBack) { Text("‹", color = BrandPurplePressed, fontSize = 26.sp) }
                Spacer(Modifier.weight(1f))
                // 右侧：语种快捷 + ＋ 加号
                Box(Modifier.zIndex(40f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LanguageQuickButton()
                        Spacer(Modifier.width(8.dp))
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (showMenu) BrandPurple else BrandPurpleLight)
                                .clickable { showMenu = !showMenu },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "＋",
                                color = if (showMenu) androidx.compose.ui.graphics.Color.White else BrandPurplePressed,
                                fontSize = 22.sp,
                            )
                        }
                    }
                    // Popup 脱离布局，不挤压语种按钮
                    if (showMenu) {
                        // The popup is anchored to the top end of its parent Box. IntOffset is in
                        // pixels, not dp, so the drop distance on screen changes with display
                        // density.
                        Popup(
                            alignment = Alignment.TopEnd,
                            offset = IntOffset(0, 110),
                            onDismissRequest = { showMenu = false },
                        ) {
                            Column(
                                modifier = Modifier
                                    .width(160.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(MaterialTheme.colorScheme.surface),
                            ) {
                                // Each menu item first sets showMenu to false, so the popup and
                                // the tap catcher disappear before the action runs.
                                DropItem(emoji = "👥", label = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_group)) {
                                    showMenu = false
                                    onCreateGroup()
                                    Toast.makeText(ctx, groupToast, Toast.LENGTH_SHORT).show()
                                }
                                // Scan runs the onScan callback and shows a hint toast, then opens
                                // the system photo picker limited to images. The chosen image is
                                // handled by the pickQr callback above.
                                DropItem(emoji = "⛶", label = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_scan)) {
                                    showMenu = false
                                    onScan()
                                    Toast.makeText(ctx, scanPick, Toast.LENGTH_SHORT).show()
                                    pickQr.launch(
                                        androidx.activity.result.PickVisualMediaRequest(
                                            androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The bottom content padding leaves 110 dp of empty scroll space after the last
            // conversation.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 110.dp)) {
                item {
                    MessageQuickGrid(
                        onOrders = onOpenOrders,
                        onNotices = onOpenNotices,
                        onFriends = onOpenFriends,
                        noticeUnread = noticeUnread,
                    )
                }
                item { OffPlatformBanner() }

                // 实名门禁 + 基础状态
                if (ChatStore.needRealName) {
                    // This card shows only while ChatStore.needRealName is true; tapping its last
                    // text line calls onOpenCert.
                    item {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 20.dp)
                                .background(Color(0xFFF3EFFF), RoundedCornerShape(12.dp))
                                .padding(16.dp),
                        ) {
                            Text(androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.chat_cert_gate_title), color = BrandPurple, fontWeight = FontWeight.Bold)
                            Text(androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.chat_cert_gate_desc), color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                            Text(androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.chat_cert_gate_btn), color = BrandPurple, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp).clickable { onOpenCert() })
                        }
                    }
                }
                // The three status lines form one exclusive chain, and all of them are skipped
                // while the real-name gate is shown or when any conversation exists. Loading is
                // checked first, so an empty list that is still loading shows "Loading…" even if
                // failed is also set.
                if (!ChatStore.needRealName && ChatStore.loading && ChatStore.conversations.isEmpty()) {
                    item { Text("Loading…", color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp)) }
                } else if (!ChatStore.needRealName && ChatStore.failed && ChatStore.conversations.isEmpty()) {
                    item { Text("Load failed. Pull down to refresh.", color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp)) }
                } else if (!ChatStore.needRealName && ChatStore.conversations.isEmpty()) {
                    item { Text("No messages yet", color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp)) }
                }

                // The list is rendered after the status lines in every case. LazyColumn keys must
                // be unique, so two conversations with the same id would fail here.
                val convs = ChatStore.conversations
                items(convs.size, key = { convs[it].id }) { i ->
                    val c = convs[i]
                    // 在线态：取角标（空/横杠即不显示）→ 系统
                    val onlineText: String? = when {
                        // The online label takes c.role and drops empty values and "—". Peer "1"
                        // then falls back to "系统"; other peers get no label. Example: role ""
                        // gives null for an ordinary peer but "系统" for peer "1". System rows never
                        // get a label.
                        c.type == "system" -> null
                        c.peerId == "1" -> c.role
                            .takeIf { it.isNotEmpty() && it != "—" } ?: "系统"
                        else -> c.role
                            .takeIf { it.isNotEmpty() && it != "—" }
                    }
                    // Only peer "1" gets a coloured online label; every other row passes null.
                    val onlineColor: androidx.compose.ui.graphics.Color? = when {
                        c.type == "system" -> null
                        c.peerId == "1" -> AccentPink
                        else -> null
                    }
                    // The badge colour follows a fixed priority: a system row beats a mention, and
                    // a mention beats pinned. So a pinned row with a mention gets AccentPink, not
                    // TextTertiary.
                    val badge: androidx.compose.ui.graphics.Color? = when {
                        c.type == "system" -> AccentPink
                        c.mention -> AccentPink
                        c.pinned -> TextTertiary
                        else -> null
                    }
                    // The avatar text is "系" for system rows, otherwise the first character of the
                    // name, or "?" when the name is empty. Peer "1" is always passed as a vendor,
                    // whatever c.isVendor says.
                    ConversationItem(
                        avatarUrl = c.avatar.ifEmpty { null },
                        emoji = if (c.type == "system") "🔔" else null,
                        avatar = if (c.type == "system") "系" else c.name.take(1).ifEmpty { "?" },
                        name = c.name.ifEmpty { "(未命名)" },
                        preview = c.lastMessage.ifEmpty { "" },
                        time = c.lastTime,
                        unread = c.unread,
                        isVendor = c.isVendor || c.peerId == "1",
                        isMuted = c.isMuted,
                        pinned = c.pinned,
                        onlineText = onlineText,
                        onlineColor = onlineColor,
                        badgeColor = badge,
                        mention = c.mention,
                        // 点会话进聊天；点头像进对方主页（见 onAvatarClick）。
                        onClick = OpenChatAction(onOpenChat, c),
                        onAvatarClick = {
                            if (c.isVendor) onOpenChat(c.id) else if (c.type != "system" && c.peerId != "1") onOpenUser(c.peerId)
                        },
                        // 长按对话：弹操作面板
                        onLongClick = { actionId = c.id; actionName = c.name.ifEmpty { "(未命名)" }; actionPinned = c.pinned },
                    )
                }
            }
        }

        // Drawn after the Column at zIndex 25, this transparent full-screen box takes any tap
        // outside the popup and closes the menu. The Popup lives in its own window, so this box
        // does not block it.
        if (showMenu) {
            Box(Modifier.fillMaxSize().zIndex(25f).clickable { showMenu = false })
        }

        // 会话操作面板
        if (actionId != null) {
            // Each action reads actionId at the moment of the tap, applies it to ChatStore, and
            // then nulls it, which removes this dialog on the next recomposition.
            ConversationActions(
                name = actionName,
                pinned = actionPinned,
                onTogglePin = { actionId?.let { ChatStore.togglePin(it) }; actionId = null },
                onMarkRead = { actionId?.let { ChatStore.markRead(it) }; actionId = null },
                onDelete = { actionId?.let { ChatStore.hide(it) }; actionId = null },
                onDismiss = { actionId = null },
            )
        }
    }
}

/** 会话长按操作：置顶/取消置顶 · 标记已读 · 删除会话 */
@Composable
private fun ConversationActions(
    name: String,
    pinned: Boolean,
    onTogglePin: () -> Unit,
    onMarkRead: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A stateless dialog: a title line, then pin, mark-read and delete rows that only forward to
    // the caller, who must close it. An empty name falls back to a generic title string, and long
    // names are cut to one line with an ellipsis.
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surface),
        ) {
            Text(
                text = name.ifEmpty { androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_action_title) },
                maxLines = 1,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                color = TextTertiary,
                fontSize = 12.sp,
            )
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
            // The label comes from the pinned value copied at long-press, so it reads "unpin"
            // exactly when the row was pinned at that moment.
            Text(
                text = if (pinned) androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_unpin) else androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_pin),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onTogglePin() }
                    .padding(horizontal = 20.dp, vertical = 15.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
            )
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
            Text(
                text = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_mark_read),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onMarkRead() }
                    .padding(horizontal = 20.dp, vertical = 15.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
            )
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
            // Delete is coloured AccentPink to set it apart from the neutral rows; what it does is
            // decided by the onDelete the caller passes in.
            Text(
                text = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_del_conv),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onDelete() }
                    .padding(horizontal = 20.dp, vertical = 15.dp),
                color = AccentPink,
                fontSize = 15.sp,
            )
        }
    }
}

/**
 * A single popup menu row. The whole row, padding included, is the click target, because clickable
 * comes before padding in the modifier chain.
 */
@Composable
private fun DropItem(emoji: String, label: String, onClick: () -> Unit) {
    Row(
        Modifier.clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(emoji, fontSize = 16.sp)
        Spacer(Modifier.width(10.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Three cells of equal width, since each gets weight(1f), spaced 12 dp apart. Only the notices
 * cell receives a badge count; the other two keep the default of 0.
 */
@Composable
private fun MessageQuickGrid(
    onOrders: () -> Unit,
    onNotices: () -> Unit,
    onFriends: () -> Unit,
    noticeUnread: Int,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        QuickCell(
            emoji = "📋",
            label = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_orders),
            tint = androidx.compose.ui.graphics.Color(0xFFEFEBFF),
            iconColor = androidx.compose.ui.graphics.Color(0xFF7B61FF),
            modifier = Modifier.weight(1f),
            onClick = onOrders,
        )
        QuickCell(
            emoji = "🔔",
            label = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_notice),
            tint = androidx.compose.ui.graphics.Color(0xFFFFF4E5),
            iconColor = androidx.compose.ui.graphics.Color(0xFFFF9800),
            modifier = Modifier.weight(1f),
            onClick = onNotices,
            badge = noticeUnread,
        )
        QuickCell(
            emoji = "🤝",
            label = androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_friends),
            tint = androidx.compose.ui.graphics.Color(0xFFE8F5E9),
            iconColor = androidx.compose.ui.graphics.Color(0xFF43A047),
            modifier = Modifier.weight(1f),
            onClick = onFriends,
        )
    }
}

/**
 * An icon tile with an optional count badge in its top-right corner. The badge is drawn only for
 * counts above zero, and anything over 99 is shown as "99+". For example, 7 shows "7" and 150
 * shows "99+".
 */
@Composable
private fun QuickCell(
    emoji: String,
    label: String,
    tint: androidx.compose.ui.graphics.Color,
    iconColor: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: Int = 0,
) {
    // clip comes before clickable, so the touch ripple stays inside the rounded corners.
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(tint),
            contentAlignment = Alignment.Center,
        ) {
            Text(emoji, fontSize = 20.sp)
            if (badge > 0) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 4.dp, y = (-4).dp)
                        .clip(CircleShape)
                        .background(AccentPink)
                        .padding(horizontal = 4.dp),
                ) {
                    Text(if (badge > 99) "99+" else "$badge", color = androidx.compose.ui.graphics.Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp)
    }
}

/**
 * One conversation row: a 48 dp round avatar (the picture when avatarUrl is given, else the emoji,
 * else the avatar text), then the name with the vendor, muted and pinned marks and the time, the
 * online label, and the preview (with an "@" mark when mentioned) beside the unread badge, which
 * takes badgeColor or AccentPink and shows "99+" above 99. Tap and long press go to onClick and
 * onLongClick; the avatar has its own onAvatarClick.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun ConversationItem(
    avatarUrl: String?,
    emoji: String?,
    avatar: String,
    name: String,
    preview: String,
    time: String,
    unread: Int,
    isVendor: Boolean,
    isMuted: Boolean,
    pinned: Boolean,
    onlineText: String?,
    onlineColor: Color?,
    badgeColor: Color?,
    mention: Boolean,
    onClick: () -> Unit,
    onAvatarClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(48.dp).clip(CircleShape).background(BrandPurpleLight).clickable(onClick = onAvatarClick),
            contentAlignment = Alignment.Center,
        ) {
            when {
                avatarUrl != null -> com.lorrino.flutter_study.ui.components.RemoteImageFill(avatarUrl, Modifier.fillMaxSize())
                emoji != null -> Text(emoji, fontSize = 22.sp)
                else -> Text(avatar, color = BrandPurplePressed, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    name,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (isVendor) com.lorrino.flutter_study.ui.components.OrgBadge(Modifier.padding(start = 6.dp))
                if (isMuted) Text(" 🔕", fontSize = 11.sp)
                if (pinned) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_pin_tag),
                        color = TextTertiary,
                        fontSize = 10.sp,
                        modifier = Modifier.background(MaterialTheme.colorScheme.background, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
                    )
                }
                Spacer(Modifier.weight(1f))
                Text(time, color = TextTertiary, fontSize = 11.sp)
            }
            if (onlineText != null) Text(onlineText, color = onlineColor ?: TextTertiary, fontSize = 11.sp)
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                if (mention) Text("[@] ", color = AccentPink, fontSize = 13.sp)
                Text(
                    preview,
                    color = TextSecondary,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                if (unread > 0) {
                    Box(Modifier.clip(CircleShape).background(badgeColor ?: AccentPink).padding(horizontal = 6.dp)) {
                        Text(if (unread > 99) "99+" else "$unread", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * A fixed warning strip with no inputs or state; its text comes from a string resource and wraps
 * with a 17 sp line height.
 */
@Composable
private fun OffPlatformBanner() {
    Row(
        Modifier
            .fillMaxWidth()
            .background(androidx.compose.ui.graphics.Color(0xFFFFF8E1))
            .padding(horizontal = 16.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("⚠️", fontSize = 13.sp)
        Spacer(Modifier.width(8.dp))
        Text(
            androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.msg_no_offplatform),
            color = androidx.compose.ui.graphics.Color(0xFF8D6E63),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )
    }
}

/**
 * Blocking work, meant for the IO dispatcher. It opens the picked image, decodes it to a bitmap,
 * shrinks it so the longer edge is at most 1200 px, turns the pixels into a luminance source and
 * asks ZXing for a QR code only. A stream that cannot be opened or an image that cannot be decoded
 * gives null, and any exception, including ZXing failing to find a code, is caught and also gives
 * null.
 */
internal fun decodeQrFromUri(context: Context, uri: android.net.Uri): String? = try {
    context.contentResolver.openInputStream(uri)?.use { input ->
        val bitmap = BitmapFactory.decodeStream(input) ?: return null
        val maxEdge = 1200
        // scale is the longer edge divided by 1200. A 3000x2000 image gives 2.5 and becomes
        // 1200x800, while an 800x600 image gives about 0.67 and is left as is. coerceAtLeast(1)
        // stops very thin images from reaching zero: 5000x2 becomes 1200x1, not 1200x0.
        val scale = maxOf(bitmap.width, bitmap.height) / maxEdge.toFloat()
        val scaled = if (scale > 1f) {
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width / scale).toInt().coerceAtLeast(1),
                (bitmap.height / scale).toInt().coerceAtLeast(1),
                true,
            )
        } else {
            bitmap
        }
        // One Int per pixel in ARGB form, which is what RGBLuminanceSource expects. After scaling
        // this is at most 1200x1200 entries, but the full-size bitmap has already been decoded
        // before the scaling step.
        val pixels = IntArray(scaled.width * scaled.height)
        scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
        val source = RGBLuminanceSource(scaled.width, scaled.height, pixels)
        // HybridBinarizer turns the luminance values into black and white using local thresholds,
        // which copes better with uneven lighting in photos than a single global cut-off.
        val binary = BinaryBitmap(HybridBinarizer(source))
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // Limiting the formats to QR_CODE stops the reader from trying other barcode types.
        // TRY_HARDER trades extra decode time for a better chance of finding a code in a poor
        // image.
        hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        hints[DecodeHintType.TRY_HARDER] = true
        // decode throws when no code is found rather than returning null. The catch below turns
        // that into null, which the caller then shows as the "nothing found" message.
        MultiFormatReader().decode(binary, hints).text
    }
} catch (_: Exception) {
    null
}

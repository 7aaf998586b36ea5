/*
 * Shows one post in full. The screen has a header with share, report and block actions, the author
 * row, images or a gradient placeholder, the text with topic chips, and a
 * like/dislike/favorite/comment-count row. Below that come the comment thread and a bottom
 * composer that supports replies and @-mentions. Taps change remembered Compose state at once,
 * then launch a coroutine on the remembered scope that calls NetClient.api on Dispatchers.IO. Two
 * LaunchedEffects keyed on post.id record the view and load comments and favorite status. The
 * login, mention, block and notice dialogs are composed after the main column, so they appear over
 * it whenever their state is set.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.share.ShareContent
import com.lorrino.flutter_study.share.ShareIconButton
import com.lorrino.flutter_study.share.ShareKind
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.OrgBadge
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen-local comment model. Root comments hold their replies in `replies`, and reloadComments
 * always gives replies an empty list, so the tree is at most two levels deep. avatarColor,
 * avatarPhoto and avatarUrl are all derived from the same author fields, and postId keeps its
 * empty default here.
 */
private data class Comment(
    val id: String,
    val authorName: String,
    val avatarColor: Color,
    val avatarPhoto: Int?,
    val avatarUrl: String = "",
    val time: String,
    val hearts: Int,
    val liked: Boolean,
    val text: String,
    val replies: List<Comment>,
    val postId: String = "",
)

/**
 * Takes the post to show plus navigation callbacks. onReportComment and onOpenTopic default to
 * no-ops, so callers that omit them get rows whose taps do nothing.
 */
@Composable
fun PostDetailScreen(
    post: Post,
    onBack: () -> Unit,
    onOpenUser: (String) -> Unit,
    onReport: (String) -> Unit,
    onReportComment: (String) -> Unit = {},
    onOpenTopic: (String) -> Unit = {},
) {
    // The like and dislike flags and counts are seeded once from post. After that, only the
    // action-row click handlers change them. Their remember calls have no key.
    var liked by remember { mutableStateOf(post.liked) }
    var likes by remember { mutableStateOf(post.likes) }
    var disliked by remember { mutableStateOf(post.disliked) }
    var dislikes by remember { mutableStateOf(post.dislikes) }
    // When true, the login-required AlertDialog just below is shown. Both its confirm and dismiss
    // paths set it back to false.
    var loginDialog by remember { mutableStateOf(false) }
    var topicSaved by remember { mutableStateOf(false) }
    var commentText by remember { mutableStateOf("") }
    var menuOpen by remember { mutableStateOf(false) }
    var blockDialog by remember { mutableStateOf(false) }
    // Any non-null text here is shown by the notice dialog at the end of the screen. A newer
    // message replaces an older one, and dismissing sets it back to null.
    var notice by remember { mutableStateOf<String?>(null) }
    // This scope is tied to the composition, so coroutines launched from clicks are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    if (loginDialog) {
        AlertDialog(
            onDismissRequest = { loginDialog = false },
            confirmButton = {
                TextButton(onClick = { loginDialog = false }) { Text(stringResource(R.string.ok)) }
            },
            title = { Text(stringResource(R.string.login_required_title)) },
            text = { Text(stringResource(R.string.login_required_text)) },
        )
    }
    // Captured so that click lambdas, which are not composable and cannot call stringResource, can
    // still resolve strings through context.getString.
    val context = LocalContext.current
    // Runs once per post id. The history title is the first 60 characters of the text, so a
    // 200-character post stores only characters 0 to 59, and a shorter post is stored whole.
    LaunchedEffect(post.id) {
        ViewHistory.record(context, HistoryEntry("post", post.id, post.text.take(60), post.authorName, ""))
    }
    // 评论按帖子加载
    val comments = remember(post.id) { mutableStateListOf<Comment>() }
    // Starts as true so the loading text appears before the first reload has finished.
    var commentsLoading by remember { mutableStateOf(true) }
    // Sets loading, then launches a fetch of roots plus a reply map and rebuilds the list from it.
    // Because runCatching catches errors, a failed fetch leaves the current list untouched, and
    // loading is cleared on either path. It is called from the entry effect and again after a
    // comment is sent successfully.
    fun reloadComments() {
        commentsLoading = true
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    NetClient.api.comments("post", post.id, Session.phone)
                }
            }.onSuccess { res ->
                comments.clear()
                // Each root becomes a Comment whose replies are looked up in res.replies by the
                // root's id. A missing key gives an empty list. For example, roots [A, B] with
                // replies {A: [x, y]} give A two replies and B none.
                comments.addAll(res.roots.map { r ->
                    Comment(
                        r.id, r.authorName, avatarPalette(r.authorName), avatarRes(r.authorAvatar), r.authorAvatar,
                        r.timeText, r.likes, r.liked, r.text,
                        res.replies[r.id]?.map { c ->
                            Comment(c.id, c.authorName, avatarPalette(c.authorName), avatarRes(c.authorAvatar), c.authorAvatar, c.timeText, c.likes, c.liked, c.text, emptyList())
                        } ?: emptyList(),
                    )
                })
            }
            // Reached after both success and failure, because the exception has already been
            // caught.
            commentsLoading = false
        }
    }
    // Keyed on post.id, so opening another post clears it. When it is set, its id is sent as
    // parentId and the composer shows the replying banner.
    var replyTarget by remember(post.id) { mutableStateOf<Comment?>(null) }
    var mentionDialog by remember(post.id) { mutableStateOf(false) }
    var mentionLoading by remember(post.id) { mutableStateOf(false) }
    // Holds the candidate names returned by the server for the picker. mentions, just below,
    // collects the names actually chosen, which are sent with the next comment and cleared after a
    // successful send.
    val mentionUsers = remember(post.id) { mutableStateListOf<String>() }
    val mentions = remember(post.id) { mutableStateListOf<String>() }
    // 打开 @ 选择框并加载可提及的用户
    fun openMention() {
        // Without a logged-in phone, this shows the login notice instead of opening the picker.
        if (Session.phone.isEmpty()) {
            notice = context.getString(R.string.login_required_text)
            return
        }
        // The dialog opens at once and shows the loading text until the request ends. On failure,
        // candidates from an earlier load stay in the list.
        mentionDialog = true
        mentionLoading = true
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    NetClient.api.mentionCandidates(Session.phone, post.id)
                }
            }.onSuccess { users ->
                mentionUsers.clear()
                mentionUsers.addAll(users)
            }
            mentionLoading = false
        }
    }
    // 进入帖子时加载评论；已登录时查询收藏状态
    LaunchedEffect(post.id) {
        // reloadComments launches its own coroutine and returns immediately, so the favorite
        // lookup below runs alongside the comment fetch.
        reloadComments()
        if (Session.phone.isNotEmpty()) {
            val on = withContext(Dispatchers.IO) {
                // A favorite counts as found when the returned id is non-empty. Any exception
                // counts as not saved.
                runCatching { NetClient.api.findFavTopic(Session.phone, post.id).id.isNotEmpty() }.getOrDefault(false)
            }
            topicSaved = on
        }
    }
    // 作者标识：手机号为空时用作者名
    val authorKey = post.authorPhone.ifBlank { post.authorName }
    // Each root counts itself plus its replies. For example, two roots with 3 and 0 replies give
    // 5. The same number feeds both the action row and the comments header.
    val commentCount = comments.sumOf { it.replies.size + 1 }

    // The middle column gets weight 1f, so the header and the composer stay fixed while only the
    // content between them scrolls.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButtonBack(onBack)
            Text(
                stringResource(R.string.post_detail_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            // Shares the post id, the first 60 characters of the text and the author name, with a
            // fixed emoji as its icon.
            ShareIconButton(
                ShareContent(ShareKind.POST, post.id, post.text.take(60), post.authorName, null, "📝"),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            // The Box gives the DropdownMenu the icon button as its anchor.
            Box {
                IconButton(onClick = { menuOpen = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Closes the menu first, then hands the post id to the caller.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.feed_fab_report)) },
                        onClick = { menuOpen = false; onReport(post.id) },
                    )
                    // Only opens the confirmation dialog. The actual block happens when that
                    // dialog is confirmed.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.feed_fab_block)) },
                        onClick = { menuOpen = false; blockDialog = true },
                    )
                }
            }
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)

        // weight(1f) fills the space left between header and composer, and verticalScroll lets
        // content longer than that space scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // author row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable { onOpenUser(authorKey) }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(
                    initial = post.authorInitial,
                    color = post.avatarColor,
                    size = 44.dp,
                    imageUrl = post.authorAvatar,
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(post.authorName, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                        if (post.isOrg) { Spacer(Modifier.width(6.dp)); OrgBadge() }
                    }
                    Spacer(Modifier.height(3.dp))
                    Text(post.timeText, fontSize = 11.sp, color = TextTertiary)
                }
                // The label is chosen during composition from Session.isBlocked(authorKey). The
                // button's click only shows the followed notice.
                val followLabel = if (Session.isBlocked(authorKey)) {
                    stringResource(R.string.post_detail_blocked)
                } else {
                    stringResource(R.string.post_detail_follow)
                }
                GradientButton(
                    followLabel,
                    { notice = context.getString(R.string.post_detail_followed) },
                    Modifier.width(72.dp),
                    height = 32.dp,
                )
            }
            // Real image URLs take precedence. The gradient placeholder is drawn only when there
            // are no images and all three placeholder fields are non-null.
            if (post.images.isNotEmpty()) {
                // 图片等比不裁剪，限高避免过长
                Column(
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    for (url in post.images) {
                        RemoteImageFill(
                            url = url,
                            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 460.dp),
                            ContentScale.Fit,
                        )
                    }
                }
            } else if (post.imageStart != null && post.imageEnd != null && post.imageIconRes != null) {
                // Fixed 220 dp band with a linear gradient from imageStart to imageEnd and the
                // icon centered at 88 dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp)
                        .background(Brush.linearGradient(listOf(post.imageStart, post.imageEnd))),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        painter = painterResource(post.imageIconRes),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center).size(88.dp),
                        tint = Color.White.copy(alpha = 0.92f),
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(16.dp),
            ) {
                Text(post.text, fontSize = 15.sp, lineHeight = 25.sp, color = MaterialTheme.colorScheme.onSurface)
                // Topic chips sit in a single non-wrapping Row. A tap passes the bare topic name
                // to onOpenTopic, while the label adds the '#'.
                if (post.topics.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (topic in post.topics) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(FillLight)
                                    .clickable { onOpenTopic(topic) }
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                                contentAlignment = Alignment.Center,
                            ) { Text("#$topic", fontSize = 12.sp, color = BrandPurple) }
                        }
                    }
                }
                Spacer(Modifier.height(14.dp))
                // action row
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Like toggles optimistically. The flag flips and the count moves by one, and
                    // `on` captures the new value before the coroutine starts, so the request
                    // carries the state at tap time. For example, liked false with 10 likes
                    // becomes true with 11, and on=true is sent. A failure shows the
                    // login-required text.
                    Row(modifier = Modifier.clickable {
                        liked = !liked
                        likes += if (liked) 1 else -1
                        val on = liked
                        scope.launch {
                            runCatching { withContext(Dispatchers.IO) {
                                NetClient.api.toggleLike(mapOf("authPhone" to Session.phone, "targetKind" to "post", "targetId" to post.id, "on" to on))
                            } }.onFailure { notice = context.getString(R.string.login_required_text) }
                        }
                    }, verticalAlignment = Alignment.CenterVertically) {
                        Icon(if (liked) Icons.Default.Favorite else Icons.Default.FavoriteBorder, contentDescription = stringResource(R.string.feed_cd_like), modifier = Modifier.size(18.dp), tint = if (liked) AccentPink else TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(likes.toString(), fontSize = 13.sp, color = TextTertiary)
                    }
                    Spacer(Modifier.width(18.dp))
                    // Dislike requires login and otherwise follows the same optimistic pattern,
                    // sending kind "dislike" with an active flag. A failure shows the exception's
                    // own message.
                    Row(modifier = Modifier.clickable {
                        if (Session.phone.isEmpty()) {
                            loginDialog = true
                        } else {
                            disliked = !disliked
                            dislikes += if (disliked) 1 else -1
                            val on = disliked
                            scope.launch {
                                runCatching { withContext(Dispatchers.IO) {
                                    NetClient.api.setBehaviorState(mapOf("phone" to Session.phone, "itemType" to "post", "itemId" to post.id, "kind" to "dislike", "active" to on))
                                } }.onFailure { notice = it.message }
                            }
                        }
                    }, verticalAlignment = Alignment.CenterVertically) {
                        Text(if (disliked) "👎" else "👇", fontSize = 17.sp, color = if (disliked) BrandPurple else TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(dislikes.toString(), fontSize = 13.sp, color = TextTertiary)
                    }
                    Spacer(Modifier.width(18.dp))
                    // The favorite toggle requires login. A request is sent only when the state
                    // turns to saved: addFavTopic receives the first 40 characters of the text as
                    // name, the author name as desc and the post id as refId.
                    Row(modifier = Modifier.clickable {
                        if (Session.phone.isEmpty()) {
                            notice = context.getString(R.string.login_required_text)
                            return@clickable
                        }
                        topicSaved = !topicSaved
                        if (topicSaved) {
                            scope.launch {
                                runCatching { withContext(Dispatchers.IO) { NetClient.api.addFavTopic(mapOf("authPhone" to Session.phone, "name" to post.text.take(40), "desc" to post.authorName, "icon" to "📝", "refId" to post.id)) } }
                            }
                        }
                    }, verticalAlignment = Alignment.CenterVertically) {
                        Text(if (topicSaved) "★" else "☆", fontSize = 17.sp, color = if (topicSaved) BrandPurple else TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(stringResource(if (topicSaved) R.string.fav_saved else R.string.fav_save), fontSize = 12.sp, color = if (topicSaved) BrandPurple else TextTertiary)
                    }
                    Spacer(Modifier.width(22.dp))
                    // Shows the count only and has no click action.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(painterResource(R.drawable.ic_comment), contentDescription = stringResource(R.string.feed_cd_comment), modifier = Modifier.size(17.dp), tint = TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(commentCount.toString(), fontSize = 13.sp, color = TextTertiary)
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // comments
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(16.dp),
            ) {
                // Uses the same derived commentCount, so replies are included in the header total.
                Text(
                    stringResource(R.string.post_detail_comment_count, commentCount),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(Modifier.height(12.dp))
                // Tapping reply on a root makes that root the reply target. Report passes that
                // comment's id.
                for (c in comments) {
                    CommentRow(c, { replyTarget = c }, { onReportComment(c.id) }, onOpenUser)
                    if (c.replies.isNotEmpty()) {
                        // Replies are indented 42 dp inside a rounded tinted panel, and the panel
                        // is only drawn when there is at least one reply.
                        Column(
                            modifier = Modifier
                                .padding(start = 42.dp, bottom = 4.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(FillLight)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        ) {
                            for (r in c.replies) {
                                // Replying to a reply targets the reply itself, so that reply's id
                                // becomes parentId.
                                ReplyRow(r, { replyTarget = r }, { onReportComment(r.id) })
                            }
                        }
                    }
                    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                }
                // The loading text takes precedence over the empty text. During a reload, comments
                // already in the list stay visible above it.
                if (commentsLoading) {
                    Text(stringResource(R.string.loading), fontSize = 12.sp, color = TextTertiary)
                } else if (comments.isEmpty()) {
                    Text(stringResource(R.string.post_detail_no_comments), fontSize = 12.sp, color = TextTertiary)
                }
            }
            Spacer(Modifier.height(20.dp))
        }
        // 输入区
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            // The banner shows only while a reply target is set. Its ✕ clears the target, which
            // returns the composer to a top-level comment.
            replyTarget?.let { target ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.post_detail_replying, target.authorName),
                        modifier = Modifier.weight(1f),
                        fontSize = 11.sp,
                        color = BrandPurple,
                    )
                    Text(
                        "✕",
                        modifier = Modifier.clickable { replyTarget = null }.padding(horizontal = 8.dp, vertical = 2.dp),
                        fontSize = 12.sp,
                        color = TextTertiary,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The round @ button opens the mention picker through openMention, including its
                // login check.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(17.dp))
                        .background(FillLight)
                        .clickable { openMention() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text("@", fontSize = 15.sp, color = BrandPurple, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.width(8.dp))
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 40.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(FillLight)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The hint is drawn under the text field only while the text is empty, and its
                    // wording depends on whether a reply target is set.
                    if (commentText.isEmpty()) {
                        Text(
                            stringResource(if (replyTarget != null) R.string.post_detail_reply_hint else R.string.post_detail_comment_hint),
                            fontSize = 13.sp,
                            color = TextTertiary,
                        )
                    }
                    BasicTextField(
                        value = commentText,
                        onValueChange = { commentText = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                        cursorBrush = SolidColor(BrandPurplePressed),
                    )
                }
                Spacer(Modifier.width(10.dp))
                // The fifth positional argument enables the button only when the text is not
                // blank, and 38.dp is its height.
                GradientButton(
                    stringResource(R.string.send),
                    {
                        // Sending requires login, and without one the login dialog opens instead.
                        if (Session.phone.isEmpty()) {
                            loginDialog = true
                        } else {
                            // 发评论：写入后端并刷新评论列表
                            val body = commentText
                            // The text, target and mention list are copied before launching, so
                            // edits made while the request runs do not change what is sent.
                            val target = replyTarget
                            val mentioned = mentions.toList()
                            scope.launch {
                                runCatching { withContext(Dispatchers.IO) {
                                    // parentId is an empty string for a top-level comment. A
                                    // status of "ok" clears the text, target and mentions and then
                                    // reloads the list. Any other status goes through reasonText
                                    // into the notice, and an exception shows the login-required
                                    // text.
                                    NetClient.api.postComment(mapOf(
                                        "authPhone" to Session.phone, "targetKind" to "post", "targetId" to post.id,
                                        "text" to body, "parentId" to (target?.id ?: ""), "mentions" to mentioned,
                                    ))
                                } }
                                    .onSuccess { r ->
                                        if (r.status == "ok") { commentText = ""; replyTarget = null; mentions.clear(); reloadComments() }
                                        else notice = reasonText(r.status)
                                    }
                                    .onFailure { notice = context.getString(R.string.login_required_text) }
                            }
                        }
                    },
                    Modifier.width(72.dp),
                    commentText.isNotBlank(),
                    38.dp,
                )
            }
        }
    }
    // While candidates load, the picker shows the loading text. Otherwise it lists each name as a
    // tappable "@name" row, and the only button is cancel.
    if (mentionDialog) {
        AlertDialog(
            onDismissRequest = { mentionDialog = false },
            confirmButton = {
                TextButton(onClick = { mentionDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.post_detail_mention_title)) },
            text = {
                if (mentionLoading) {
                    Text(stringResource(R.string.loading), fontSize = 12.sp, color = TextTertiary)
                } else {
                    Column {
                        for (name in mentionUsers) {
                            Text(
                                "@$name",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Each tap appends the name to mentions, even if it is
                                        // already there, and adds "@name " to the end of the text.
                                        // For example, "hi " plus Ann becomes "hi @Ann ".
                                        mentions += name
                                        commentText += "@$name "
                                        mentionDialog = false
                                    }
                                    .padding(vertical = 8.dp),
                            )
                        }
                    }
                }
            },
        )
    }
    // Confirming calls Session.block with the same authorKey used by the author row, closes the
    // dialog and shows the blocked notice. Cancel just closes it.
    if (blockDialog) {
        AlertDialog(
            onDismissRequest = { blockDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    Session.block(authorKey)
                    blockDialog = false
                    notice = context.getString(R.string.post_detail_blocked)
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { blockDialog = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(post.authorName) },
            text = { Text(stringResource(R.string.post_detail_block_text)) },
        )
    }
    // One dialog serves every notice set anywhere on the screen, and both OK and dismiss clear it.
    notice?.let { msg ->
        AlertDialog(
            onDismissRequest = { notice = null },
            confirmButton = {
                TextButton(onClick = { notice = null }) { Text(stringResource(R.string.ok)) }
            },
            text = { Text(msg, fontSize = 13.sp) },
        )
    }
}

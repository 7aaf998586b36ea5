/*
 * Builds the comment tree for a post from JSON and labels each comment's age. parseComments walks
 * the top-level list and parses each entry with parseComment, then attaches its replies one
 * level deep. parseComment turns the creation timestamp into a relative label through
 * fmtCommentTime, which compares it against the current clock.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.share.ShareContent
import com.lorrino.flutter_study.share.ShareIconButton
import com.lorrino.flutter_study.share.ShareKind
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.OrgBadge
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.backIcon
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.blockActionButtonText as blockLabel
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.blockMessageText
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.blockUserText
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.cancelButtonText as dismissLabel
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.closeButtonText as closeLabel
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.mentionPickText
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.moreIcon
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.needRealnameBody
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.needRealnameTitle
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.okButtonText
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsPostDetailScreen.reportTitle
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Top-level helpers for the post detail screen: parsing comments and their replies from
// JSON, and formatting a comment's creation time.

private fun parseComments(o: JSONObject): List<Comment> {
    val arr = o.optJSONArray("list") ?: return emptyList()
    val list = mutableListOf<Comment>()
    for (i in 0 until arr.length()) {
        // Entries that are not JSON objects are skipped silently.
        val item = arr.optJSONObject(i) ?: continue
        val top = parseComment(item)
        val repliesArr = item.optJSONArray("replies")
        val replies = mutableListOf<Comment>()
        if (repliesArr != null) {
            for (j in 0 until repliesArr.length()) {
                // Replies are parsed flat, so any replies nested inside a reply are ignored.
                repliesArr.optJSONObject(j)?.let { replies.add(parseComment(it)) }
            }
        }
        // A missing or empty replies array still yields an empty list.
        list.add(top.copy(replies = replies))
    }
    return list
}

private fun parseComment(o: JSONObject) = Comment(
    id = o.optString("id"),
    phone = o.optString("phone"),
    authorName = o.optString("name").ifEmpty { "同好" },
    initial = o.optString("name").ifEmpty { "同好" }.take(1).ifEmpty { "友" },
    text = o.optString("text"),
    replyToName = o.optString("replyToName"),
    mine = o.optBoolean("mine", false),
    timeText = fmtCommentTime(o.optLong("createdAt", 0L))
)

private fun fmtCommentTime(ts: Long): String {
    // A missing createdAt defaults to 0, which gives an empty label.
    if (ts <= 0) return ""
    val now = System.currentTimeMillis()
    val diff = now - ts
    return when {
        diff < 60_000L -> "刚刚"
        // Integer division truncates, so a diff of 150_000 ms shows as 2 minutes; future
        // timestamps give a negative diff and fall into the first branch.
        diff < 3_600_000L -> "${diff / 60_000L} 分钟前"
        diff < 86_400_000L -> "${diff / 3_600_000L} 小时前"
        else -> "${diff / 86_400_000L} 天前"
    }
}

/*
 * Shows one post in full. The screen has a header with share, report and block actions, the author
 * row, images or a gradient placeholder, the text with topic chips, and a
 * like/dislike/favorite/comment-count row. Below that come the comment thread and a bottom
 * composer that supports replies and @-mentions. Taps change remembered Compose state at once,
 * then launch a coroutine on the remembered scope that calls Api on Dispatchers.IO. Two
 * LaunchedEffects keyed on post.id record the view and load comments and favorite status. The
 * login, mention, block and notice dialogs are composed after the main column, so they appear over
 * it whenever their state is set.
 */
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
    // action-row click handlers change them. They are saved with the back stack entry, so coming
    // back from a topic or a profile keeps them rather than the list's older copy of the post.
    val likedState = rememberSaveable { mutableStateOf(post.liked) }; val liked by likedState
    val likesState = rememberSaveable { mutableStateOf(post.likes) }; val likes by likesState
    val dislikedState = rememberSaveable { mutableStateOf(post.disliked) }; val disliked by dislikedState
    val dislikesState = rememberSaveable { mutableStateOf(post.dislikes) }; val dislikes by dislikesState
    // When true, the login-required AlertDialog just below is shown. Both its confirm and dismiss
    // paths set it back to false.
    val loginDialogState = remember { mutableStateOf(false) }; var loginDialog by loginDialogState
    val topicSavedState = remember { mutableStateOf(false) }; var topicSaved by topicSavedState
    val commentTextState = remember { mutableStateOf("") }; val commentText by commentTextState
    val menuOpenState = remember { mutableStateOf(false) }; var menuOpen by menuOpenState
    val blockDialogState = remember { mutableStateOf(false) }; var blockDialog by blockDialogState
    // Set by a comment or a dislike that the server refuses until the user has a real name.
    val showNeedCertState = remember { mutableStateOf(false) }; var showNeedCert by showNeedCertState
    // Any non-null text here is shown by the notice dialog at the end of the screen. A newer
    // message replaces an older one, and dismissing sets it back to null.
    val noticeState = remember { mutableStateOf<String?>(null) }; var notice by noticeState
    // This scope is tied to the composition, so coroutines launched from clicks are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    if (loginDialog) {
        AlertDialog(
            onDismissRequest = { loginDialog = false },
            confirmButton = { CloseTextButton(loginDialogState) },
            title = { Text(stringResource(R.string.login_required_title)) },
            text = { Text(stringResource(R.string.post_detail_need_login)) },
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
    val commentsLoadingState = remember { mutableStateOf(true) }; val commentsLoading by commentsLoadingState
    // Keyed on post.id, so opening another post clears it. When it is set, its id is sent as
    // parentId and the composer shows the replying banner.
    val replyTargetState = remember(post.id) { mutableStateOf<Comment?>(null) }; var replyTarget by replyTargetState
    val mentionDialogState = remember(post.id) { mutableStateOf(false) }; var mentionDialog by mentionDialogState
    val mentionLoadingState = remember(post.id) { mutableStateOf(false) }
    // Holds the candidate names returned by the server for the picker. mentions, just below,
    // collects the names actually chosen, which are sent with the next comment and cleared after a
    // successful send.
    val mentionUsers = remember(post.id) { mutableStateListOf<MentionUser>() }
    val mentions = remember(post.id) { mutableStateListOf<MentionUser>() }
    // 进入帖子时加载评论；已登录时查询收藏状态
    LaunchedEffect(post.id) {
        // reloadComments launches its own coroutine and returns immediately, so the favorite
        // lookup below runs alongside the comment fetch.
        reloadComments(scope, post, comments, commentsLoadingState)
        if (Session.phone.isNotEmpty()) {
            val on = withContext(Dispatchers.IO) {
                // Any exception counts as not saved.
                isFavorited(post)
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
                ShareContent(ShareKind.POST, post.id, post.text.take(60), post.authorName, "", "📝"),
                tint = MaterialTheme.colorScheme.onSurface,
            )
            // The Box gives the DropdownMenu the icon button as its anchor.
            Box {
                IconButton(onClick = { menuOpen = true }) { moreIcon() }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Closes the menu first, then hands the post id to the caller.
                    DropdownMenuItem(
                        text = reportTitle,
                        onClick = { dismissMenuAndSelect(onReport, post, menuOpenState) },
                    )
                    // Only opens the confirmation dialog. The actual block happens when that
                    // dialog is confirmed.
                    DropdownMenuItem(
                        text = blockUserText,
                        onClick = { menuOpen = false; blockDialog = true },
                    )
                    // 作者本人可删除自己的帖子：删除后刷新动态列表并返回。
                    if (post.authorPhone.isNotEmpty() && post.authorPhone == Session.phone) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.delete)) },
                            onClick = { menuOpen = false; scope.launch { deletePost(context, post, noticeState, onBack) } },
                        )
                    }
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
                    url = post.authorAvatar,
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
                // The label is chosen during composition from Session.isBlocked(authorKey) and
                // FollowStore. The button's click follows the author as the user profile's Follow
                // does, then shows the followed notice (or the store's message).
                val followLabel = if (Session.isBlocked(authorKey)) {
                    stringResource(R.string.post_detail_blocked)
                } else if (FollowStore.isFollowing(authorKey)) {
                    stringResource(R.string.post_detail_followed)
                } else {
                    stringResource(R.string.post_detail_follow)
                }
                GradientButton(
                    followLabel,
                    {
                        scope.launch {
                            val (ok, message) = withContext(Dispatchers.IO) { setFollowingOnIo(context, authorKey, true) }
                            notice = if (ok) context.getString(R.string.post_detail_followed) else message
                        }
                    },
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
                    // likePost then takes the server's liked/likes or rolls back with a notice.
                    Row(modifier = Modifier.clickable {
                        toggleLike(scope, likedState, likesState, post, context, noticeState)
                    }, verticalAlignment = Alignment.CenterVertically) {
                        Icon(if (liked) Icons.Default.Favorite else Icons.Default.FavoriteBorder, contentDescription = stringResource(R.string.feed_cd_like), modifier = Modifier.size(18.dp), tint = if (liked) AccentPink else TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(likes.toString(), fontSize = 13.sp, color = TextTertiary)
                    }
                    Spacer(Modifier.width(18.dp))
                    // Dislike requires login and otherwise follows the same optimistic pattern
                    // (toggleBookmark → dislikePost); a needRealName reply opens the real-name dialog.
                    Row(modifier = Modifier.clickable {
                        if (Session.phone.isEmpty()) {
                            loginDialog = true
                        } else {
                            toggleBookmark(scope, dislikedState, dislikesState, post, showNeedCertState, noticeState)
                        }
                    }, verticalAlignment = Alignment.CenterVertically) {
                        Text(if (disliked) "👎" else "👇", fontSize = 17.sp, color = if (disliked) BrandPurple else TextTertiary)
                        Spacer(Modifier.width(5.dp)); Text(dislikes.toString(), fontSize = 13.sp, color = TextTertiary)
                    }
                    Spacer(Modifier.width(18.dp))
                    // The favorite toggle requires login (toggleFavorite); the server's favorited
                    // value then decides the star and the notice (applySaveResult).
                    Row(modifier = Modifier.clickable {
                        toggleFavorite(context, scope, noticeState, topicSavedState, post)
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
                    CommentRow(c, { selectComment(c, replyTargetState) }, { notifyCommentId(onReportComment, c) }, onOpenUser)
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
                                ReplyRow(r, { selectCommentFromMenu(r, replyTargetState) }, { notifyCommentIdFromMenu(onReportComment, r) })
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
                        .clickable { openMention(context, scope, noticeState, mentionDialogState, mentionLoadingState, post, mentionUsers) },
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
                        onValueChange = { commentTextState.value = it },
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
                            // 发评论：审核后写入后端并刷新评论列表
                            submitComment(mentions, scope, commentTextState, replyTargetState, context, noticeState, post, showNeedCertState, comments, commentsLoadingState)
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
            confirmButton = { CloseMentionPickerButton(mentionDialogState) },
            title = mentionPickText,
            text = { MentionPickerContent(mentionUsers, mentionLoadingState, mentions, mentionDialogState, commentTextState) },
        )
    }
    // Confirming calls Session.block with the same authorKey used by the author row, closes the
    // dialog and shows the blocked notice. Cancel just closes it.
    if (blockDialog) {
        AlertDialog(
            onDismissRequest = { blockDialog = false },
            confirmButton = { BlockUserButton(authorKey, context, blockDialogState, noticeState) },
            dismissButton = { CloseBlockDialogButton(blockDialogState) },
            title = { BlockTitle(post) },
            text = blockMessageText,
        )
    }
    // One dialog serves every notice set anywhere on the screen, and both OK and dismiss clear it.
    notice?.let { msg ->
        AlertDialog(
            onDismissRequest = { notice = null },
            confirmButton = {
                TextButton(onClick = { notice = null }, content = okButtonText)
            },
            text = { Text(msg, fontSize = 13.sp) },
        )
    }
    // 实名提示：评论或点踩被服务端以 needRealName 拒绝时弹出。
    if (showNeedCert) {
        AlertDialog(
            onDismissRequest = { showNeedCert = false },
            confirmButton = { TextButton(onClick = { showNeedCert = false }, content = okButtonText) },
            title = needRealnameTitle,
            text = needRealnameBody,
        )
    }
}

/**
 * 作者删除自己的帖子（postOwnerAction op=delete）：成功后轻提示、刷新动态列表并返回；
 * 失败时提示服务端原因，没有原因时用通用失败文案。
 */
private suspend fun deletePost(context: Context, post: Post, toast: MutableState<String?>, onDone: () -> Unit) {
    val r = withContext(Dispatchers.IO) { postOwnerAction(post, "delete") }
    if (r != null && !r.has("error")) {
        Toast.makeText(context, R.string.user_profile_post_del_ok, Toast.LENGTH_SHORT).show()
        PostStore.refresh()
        onDone()
    } else {
        toast.value = r?.optString("error").orEmpty().ifBlank { context.getString(R.string.fav_fail) }
    }
}

/*
 * Runs the event logic of a post detail screen, where small accessors wrap Compose MutableState
 * values and handlers called from UI callbacks change that state. Most handlers first update state
 * on the calling thread, then launch Api work on Dispatchers.IO and pass the results on; mentions
 * and comments switch back to Dispatchers.Main before applying them. All state lives in the
 * MutableState and SnapshotStateList objects passed in, so callers must pass the same instances
 * the UI reads. Mention and favorite actions first check for a login through Session.phone.
 * Comment submission gathers the trimmed draft, the selected reply target and the mentioned phones
 * before handing them to the suspend submitComment.
 */
/**
 * Each of these accessors reads or writes the value of one MutableState, and writing .value makes
 * Compose recompose whatever reads that state.
 */
private fun getLiked(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setLiked(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLikeCount(state: androidx.compose.runtime.MutableState<Int>) = state.value

private fun setLikeCount(state: androidx.compose.runtime.MutableState<Int>, value: Int) {
    state.value = value
}

private fun setBookmarked(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBookmarked(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun getBookmarkCount(state: androidx.compose.runtime.MutableState<Int>) = state.value

private fun setBookmarkCount(state: androidx.compose.runtime.MutableState<Int>, value: Int) {
    state.value = value
}

private fun getDialogOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setDialogOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getFavorited(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setFavorited(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCommentDraft(state: androidx.compose.runtime.MutableState<String>) = state.value

private fun getActionMenuOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setActionMenuOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getRefreshing(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setRefreshing(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getMessage(state: androidx.compose.runtime.MutableState<String?>) = state.value

private fun setMessage(state: androidx.compose.runtime.MutableState<String?>, value: String?) {
    state.value = value
}

private fun getPending(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setPending(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getSelectedComment(state: androidx.compose.runtime.MutableState<Comment?>) = state.value

private fun setSelectedComment(state: androidx.compose.runtime.MutableState<Comment?>, value: Comment?) {
    state.value = value
}

private fun getMentionOpen(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

private fun setMentionOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getMentionLoading(state: androidx.compose.runtime.MutableState<Boolean>) = state.value

internal fun setMentionLoading(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
private fun CloseTextButton(dialogOpen: androidx.compose.runtime.MutableState<Boolean>) {
    // The click only clears the shared dialogOpen flag, so whatever reads that state decides what
    // hides.
    TextButton(onClick = { setDialogOpen(dialogOpen, false) }) { Text(stringResource(R.string.post_detail_close)) }
}

private fun openMention(
    ctx: Context,
    scope: CoroutineScope,
    message: androidx.compose.runtime.MutableState<String?>,
    mentionOpen: androidx.compose.runtime.MutableState<Boolean>,
    mentionLoading: androidx.compose.runtime.MutableState<Boolean>,
    post: Post,
    mentionCandidates: SnapshotStateList<MentionUser>
) {
    // An empty Session.phone counts as logged out, so the handler shows a message and returns
    // before opening the picker or starting a request.
    if (Session.phone.isEmpty()) {
        setMessage(message, ctx.getString(R.string.post_detail_need_login))
        return
    }
    // Both flags are set before the IO work starts, so readers see the picker open and loading
    // until applyMentionCandidates runs on Main.
    setMentionOpen(mentionOpen, true)
    setMentionLoading(mentionLoading, true)
    scope.launch(Dispatchers.IO) {
        // runCatching turns any thrown error into null, so a failed request gives an empty list
        // instead of a crash, and applyMentionCandidates still runs.
        val resp = runCatching { Api.mentionCandidates(post.id) }.getOrNull()
        val list = arrayListOf<MentionUser>()
        resp?.optJSONArray("list")?.let { arr ->
            for (i in 0 until arr.length()) {
                // Entries that are not objects, or that have an empty phone, are skipped, and an
                // empty name falls back to a fixed default; for example
                // [{"phone":"1"},{"name":"x"}] gives one MentionUser with phone "1" and the
                // default name.
                val o = arr.optJSONObject(i) ?: continue
                val phone = o.optString("phone")
                if (phone.isEmpty()) continue
                list.add(MentionUser(phone, o.optString("name").ifEmpty { "同好" }))
            }
        }
        // The candidate list and the loading flag are changed back on the Main dispatcher, not
        // from the IO thread.
        withContext(Dispatchers.Main) { applyMentionCandidates(mentionCandidates, list, mentionLoading) }
    }
}

internal fun reloadComments(
    scope: CoroutineScope,
    post: Post,
    comments: SnapshotStateList<Comment>,
    refreshing: androidx.compose.runtime.MutableState<Boolean>
) {
    scope.launch(Dispatchers.IO) {
        val resp = Api.postComments(post.id)
        // A response with an "error" key becomes an empty list, which is passed to
        // applyReloadedComments like any other result.
        val fresh = if (resp.has("error")) emptyList() else parseComments(resp)
        withContext(Dispatchers.Main) { applyReloadedComments(comments, fresh, refreshing) }
    }
}

private fun dismissMenuAndSelect(
    onSelectReport: (String) -> Unit,
    post: Post,
    actionMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
) { setActionMenuOpen(actionMenuOpen, false); onSelectReport(post.id) }

private fun toggleLike(
    scope: CoroutineScope,
    liked: androidx.compose.runtime.MutableState<Boolean>,
    likeCount: androidx.compose.runtime.MutableState<Int>,
    post: Post,
    ctx: Context,
    toast: androidx.compose.runtime.MutableState<String?>,
) {
    // The like is flipped and the count moved before the request, so the UI updates at once; for
    // example, liked=false with a count of 5 becomes liked=true with 6, and likePost gets the new
    // value and the same state holders.
    val next = !getLiked(liked)
    setLiked(liked, next)
    setLikeCount(likeCount, getLikeCount(likeCount) + if (next) 1 else -1)
    scope.launch(Dispatchers.IO) { likePost(post, next, ctx, liked, likeCount, toast) }
}

private fun toggleBookmark(
    scope: CoroutineScope,
    bookmarked: androidx.compose.runtime.MutableState<Boolean>,
    bookmarkCount: androidx.compose.runtime.MutableState<Int>,
    post: Post,
    showNeedCert: androidx.compose.runtime.MutableState<Boolean>,
    toast: androidx.compose.runtime.MutableState<String?>,
) {
    val next = !getBookmarked(bookmarked)
    setBookmarked(bookmarked, next)
    // The count is clamped at zero, so removing a bookmark from a count of 0 gives -1, which
    // coerceAtLeast turns back into 0.
    setBookmarkCount(bookmarkCount, (getBookmarkCount(bookmarkCount) + if (next) 1 else -1).coerceAtLeast(0))
    scope.launch(Dispatchers.IO) { dislikePost(post, next, bookmarked, bookmarkCount, showNeedCert, toast) }
}

private fun toggleFavorite(
    ctx: Context,
    scope: CoroutineScope,
    message: androidx.compose.runtime.MutableState<String?>,
    favorited: androidx.compose.runtime.MutableState<Boolean>,
    post: Post,
) {
    // A logged-out user gets the fav_fail message, and the favorited state is left as it was.
    if (Session.phone.isEmpty()) {
        setMessage(message, ctx.getString(R.string.fav_fail))
        return
    }
    val next = !getFavorited(favorited)
    setFavorited(favorited, next)
    // A favorite has no counter, so only the flag flips here, and toggleFavorite gets the message
    // state so it can report the result.
    scope.launch(Dispatchers.IO) { toggleFavorite(post, next, ctx, favorited, message) }
}

private fun selectComment(comment: Comment, selectedComment: androidx.compose.runtime.MutableState<Comment?>) {
    setSelectedComment(selectedComment, comment)
}

private fun notifyCommentId(onSelectComment: (String) -> Unit, comment: Comment) {
    // Only the comment's id goes to the caller, not the Comment object.
    onSelectComment(comment.id)
}

private fun selectCommentFromMenu(comment: Comment, selectedComment: androidx.compose.runtime.MutableState<Comment?>) {
    setSelectedComment(selectedComment, comment)
}

private fun notifyCommentIdFromMenu(onSelectCommentFromMenu: (String) -> Unit, comment: Comment) {
    onSelectCommentFromMenu(comment.id)
}

private fun submitComment(
    mentionCandidates: SnapshotStateList<MentionUser>,
    scope: CoroutineScope,
    draft: androidx.compose.runtime.MutableState<String>,
    selectedComment: androidx.compose.runtime.MutableState<Comment?>,
    ctx: Context,
    toast: androidx.compose.runtime.MutableState<String?>,
    post: Post,
    showNeedCert: androidx.compose.runtime.MutableState<Boolean>,
    comments: SnapshotStateList<Comment>,
    commentsLoading: androidx.compose.runtime.MutableState<Boolean>,
) {
    val text = getCommentDraft(draft)
    // An empty or whitespace-only draft returns without changing any state, and other text is
    // trimmed before matching and sending, so "  hi @Ann " is sent as "hi @Ann".
    if (text.isBlank()) return
    val trimmed = text.trim()
    // When no comment is selected, referenceId is an empty string rather than null.
    val referenceId = getSelectedComment(selectedComment)?.id.orEmpty()
    // Phones of the candidates whose "@name" appears in the text
    val mentioned = mentionCandidates.filter { trimmed.contains("@${it.name}") }.map { it.phone }
    // With candidates Ann (111) and Bo (222) and the text "hi @Ann", mentioned is ["111"]; unlike
    // the other handlers, this launch passes no dispatcher, so it runs in the scope's own context.
    scope.launch { submitComment(trimmed, mentionCandidates, ctx, toast, post, referenceId, mentioned, showNeedCert, draft, selectedComment, scope, comments, commentsLoading) }
}

/*
 * Private composables for a post detail screen: a mention picker panel, close and confirm buttons
 * for the picker and the block dialog, the block dialog title, and a back button. None holds its
 * own state. The caller passes in MutableState and SnapshotStateList objects, and these
 * composables write to them directly. Every dismiss or confirm action sets its visibility flag to
 * false, so the caller decides whether the picker or dialog is shown. Picking a user changes both
 * the shared input text and the list of mentioned users. Blocking a user records the block through
 * Session and sets a toast message for the caller to show.
 */
// ── @提醒对象选择面板 ──

@Composable
private fun MentionPickerContent(
        mentionUsers: SnapshotStateList<MentionUser>,
        loading: MutableState<Boolean>,
        mentionedUsers: SnapshotStateList<MentionUser>,
        showMentionPicker: MutableState<Boolean>,
        inputText: MutableState<String>
) {
    // The height is capped at 320dp and the column scrolls, so a long user list stays inside the
    // panel and does not push it past the screen.
    Column(
            modifier =
                    Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // The loading check comes first, so an empty list during a fetch shows the loading text
        // rather than the empty message.
        if (loading.value) {
            Text(
                    text = stringResource(R.string.loading),
                    color = TextTertiary,
                    fontSize = 13.sp
            )
        } else if (mentionUsers.isEmpty()) {
            Text(
                    text = stringResource(R.string.post_detail_mention_empty),
                    color = TextTertiary,
                    fontSize = 13.sp
            )
        } else {
            // Each row is clickable across the full width, and the click handler captures that
            // row's user.
            for (user in mentionUsers) {
                Row(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .clickable {
                                            // Append the @tag (space-separated) and record each user once, keyed by phone.
                                            val mentionTag = "@" + user.name + " "
                                            // A separator space goes in only when the text neither
                                            // is empty nor ends in a space. For a user named Ann,
                                            // "" becomes "@Ann ", "hi" becomes "hi @Ann ", and "hi
                                            // " becomes "hi @Ann ".
                                            inputText.value =
                                                    if (inputText.value.isEmpty() ||
                                                                    inputText.value.endsWith(" ")
                                                    ) {
                                                        inputText.value + mentionTag
                                                    } else {
                                                        inputText.value + " " + mentionTag
                                                    }
                                            // The tag is appended to the text on every click, even
                                            // when this phone is already in mentionedUsers; only
                                            // the list entry is skipped for repeats.
                                            if (mentionedUsers.none {
                                                        it.phone == user.phone
                                                    }
                                            ) {
                                                mentionedUsers.add(user)
                                            }
                                            // Closing the picker happens after the text and list
                                            // updates, so the panel goes away on any selection.
                                            showMentionPicker.value = false
                                        }
                                        .padding(vertical = 10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // take(1) returns "" for an empty name, and ifEmpty then falls back to "友". A
                    // name like "Ann" gives "A".
                    val initial = user.name.take(1).ifEmpty { "友" }
                    Avatar(initial, AccentPink.copy(alpha = 0.8f), 30.dp)
                    Spacer(Modifier.width(10.dp))
                    Text(
                            text = user.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun CloseMentionPickerButton(showMentionPicker: MutableState<Boolean>) {
    TextButton(
            onClick = {
                showMentionPicker.value = false
            }
    ) {
        dismissLabel()
    }
}

@Composable
private fun BlockTitle(post: Post) {
    // The author's name fills the placeholder in the block title string resource.
    Text(
            text =
                    stringResource(
                            R.string.post_detail_block_title,
                            post.authorName
                    )
    )
}

@Composable
private fun BlockUserButton(
    userKey: String,
    context: Context,
    showBlockDialog: MutableState<Boolean>,
    toastMessage: MutableState<String?>
) {
    // The click handler first blocks through Session, then closes the dialog, then sets the toast
    // text. It uses context.getString because stringResource is composable and cannot be called
    // inside onClick.
    TextButton(
            onClick = {
                Session.block(userKey)
                showBlockDialog.value = false
                toastMessage.value = context.getString(R.string.post_detail_blocked_toast)
            }
    ) {
        blockLabel()
    }
}

@Composable
private fun CloseBlockDialogButton(showBlockDialog: MutableState<Boolean>) {
    // Closing only hides the dialog; it makes no call to Session.
    TextButton(
            onClick = {
                showBlockDialog.value = false
            }
    ) {
        closeLabel()
    }
}

@Composable
private fun IconButtonBack(onBack: () -> Unit) {
    // The onBack callback is passed straight through, so the caller handles the navigation.
    IconButton(onClick = onBack) { backIcon() }
}

/*
 * Draws one comment of a post as a row whose whole area calls onReply, with the avatar and author
 * name calling onOpenUser with the comment's phone, and a trailing text calling onReport. The
 * Comment fields flow straight into Text and Avatar, and no state is kept here; every action is
 * passed up through the callbacks.
 */
// Comment row of the post detail screen: one comment with its avatar, author name,
// own-comment tag, time, body and report action.

@Composable
private fun CommentRow(
    comment: Comment,
    onReply: () -> Unit,
    onReport: () -> Unit,
    onOpenUser: (phone: String) -> Unit = {}
) {
    // Top alignment keeps the avatar and the report text level with the first line when a long
    // body wraps to several lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onReply) // 点评论 = 回复该评论
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The avatar's click is disabled when the phone is blank, so onOpenUser never gets an
        // empty or blank phone.
        Avatar(
            initial = comment.initial,
            color = AccentPink.copy(alpha = 0.8f),
            size = 32.dp,
            modifier = Modifier.clickable(enabled = comment.phone.isNotBlank()) { onOpenUser(comment.phone) }
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives the text column all width left after the avatar, spacers and report
        // text, so a long body wraps instead of pushing the report text out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 显示用户名，点击进入用户详情
                Text(
                    text = comment.authorName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable(enabled = comment.phone.isNotBlank()) {
                        onOpenUser(comment.phone)
                    }
                )
                // 自己的评论打 "我" 标签
                if (comment.mine) {
                    Spacer(Modifier.width(5.dp))
                    // Clip comes before background so the faint purple fill has rounded corners,
                    // and padding comes last so the fill also covers the padding around the label.
                    Text(stringResource(R.string.post_detail_me), fontSize = 9.sp, color = BrandPurple,
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(BrandPurple.copy(alpha = 0.10f))
                            .padding(horizontal = 4.dp, vertical = 1.dp))
                }
                Spacer(Modifier.width(8.dp))
                // timeText is shown exactly as given, with no date formatting in this row.
                Text(comment.timeText, color = TextTertiary, fontSize = 10.sp)
            }
            Spacer(Modifier.height(3.dp))
            Text(
                text = comment.text,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                lineHeight = 20.sp
            )
        }
        Spacer(Modifier.width(4.dp))
        // Padding is applied after clickable, so the tappable area grows by 8dp in width and 12dp
        // in height beyond the small 10sp label.
        Text(
            text = stringResource(R.string.report_title),
            color = TextTertiary,
            fontSize = 10.sp,
            modifier = Modifier
                .clickable(onClick = onReport)
                .padding(horizontal = 4.dp, vertical = 6.dp)
        )
    }
}

/*
 * Renders one reply under a comment as a single row: a text line built from the author, an
 * optional reply target and the body, with a small report label at the end. Tapping the row calls
 * onReply, and tapping the label calls onReport.
 */
// Reply row of a comment: author, optional reply target and text, with a report link.
@Composable
private fun ReplyRow(comment: Comment, onReply: () -> Unit, onReport: () -> Unit) {
    val replyToText = stringResource(R.string.post_detail_reply_to)
    // For example, author "Ann", target "Bo" and text "hi" give "Ann ▸ <reply-to label> @Bo：hi",
    // which uses a full-width colon.
    val displayText = buildString {
        append(comment.authorName)
        // An empty replyToName drops the arrow segment, giving "Ann：hi".
        if (comment.replyToName.isNotEmpty()) {
            append(" ▸ $replyToText @${comment.replyToName}")
        }
        append("：${comment.text}")
    }

    // Top alignment keeps the report label level with the first line when the reply wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onReply)
            .padding(vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A weight of 1f gives the text all the width the label leaves, so long replies wrap
        // instead of pushing the label off the row.
        Text(
            text = displayText,
            modifier = Modifier.weight(1f),
            fontSize = 12.sp,
            lineHeight = 18.sp,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Report reply button
        Text(
            text = stringResource(R.string.report_title),
            fontSize = 10.sp,
            color = TextTertiary,
            modifier = Modifier
                .clickable(onClick = onReport)
                .padding(start = 6.dp, top = 4.dp, bottom = 4.dp)
        )
    }
}

/*
 * Sends a favorite toggle for the post through Api, then passes the outcome, the response and the
 * requested state `next` to applySaveResult on the main thread.
 */
suspend fun toggleFavorite(
    post: Post,
    next: Boolean,
    context: Context,
    saved: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    val res = Api.favoriteToggle("post", post.id)
    // Any reply containing an "error" key counts as a failure.
    val ok = !res.has("error")
    withContext(Dispatchers.Main) {
        applySaveResult(ok, res, next, context, saved, toast)
    }
}

/*
 * Checks one post's favorite status on the server. A non-empty ids array means favorited, and any
 * thrown error means not.
 */
private suspend fun isFavorited(post: Post): Boolean {
    return try {
        val d = Api.favoriteStatus("post", listOf(post.id))
        val arr = d.optJSONArray("ids")
        arr != null && arr.length() > 0
    } catch (e: Throwable) { false }
}

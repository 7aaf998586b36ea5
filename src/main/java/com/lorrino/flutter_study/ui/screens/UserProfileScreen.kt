/*
 * Turns JSON profile payloads into the screen's models and defines the page's colours and brushes.
 * parseExtras reads the top-level photo, interest and activity arrays and the nested user object,
 * then passes that user object to parsePublicCert for the certification summary. parseCards works
 * separately on a card list and keeps only cards whose publisher phone equals the given owner
 * phone. All readers use org.json's opt accessors, so missing keys give empty, zero or null
 * defaults and never throw. The sections after them (each under its own comment) are the screen's
 * network actions, menus, hero, buttons, cards and post menus, and last UserProfileScreen itself.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.CertEducation
import com.lorrino.flutter_study.data.CertSkill
import com.lorrino.flutter_study.data.CertWork
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.UserCert
import com.lorrino.flutter_study.data.UserProfile
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.avatarColorOf
import com.lorrino.flutter_study.data.remote.gradientOf
import com.lorrino.flutter_study.data.remote.maskedPhone
import com.lorrino.flutter_study.data.remote.moneyText
import com.lorrino.flutter_study.data.remote.parsePostList
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.CertBadgeRow
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.DividerLight
import com.lorrino.flutter_study.ui.theme.SurfaceLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.text.Regex
import kotlin.text.RegexOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// ---- 主题色 ----

private val PageBg = Color(0xFFF5F5F5)
private val CardBg = Color(0xFFFFFFFF)
private val TextMain = Color(0xFF1A1A1A)
// 紫色描边
private val PurpleBorder = Color(0xFFD9CCFF)
// 紫色渐变
private val PurpleGradient = Brush.linearGradient(colors = listOf(BrandPurple, BrandPurplePressed))
// 纯白"渐变"
private val PlainWhite = Brush.linearGradient(colors = listOf(CardBg, CardBg))
// 浅紫底
private val LightPurple = Brush.linearGradient(colors = listOf(BrandPurpleLight, BrandPurpleLight))

// ---- 图片源判定 ----
private val ImgPattern = Regex(
    "^(https?://|cloud://|content://|file://)",
    RegexOption.IGNORE_CASE
)
private fun isImageSource(v: String?): Boolean =
    v?.isNotBlank() == true && ImgPattern.containsMatchIn(v)

// ---- JSON 解析辅助 ----

private fun JSONObject.strList(key: String): List<String> {
    // A missing or non-array key gives an empty list rather than an error.
    val arr = optJSONArray(key) ?: return emptyList()
    return buildList {
        for (i in 0 until arr.length()) {
            // Non-string elements become empty and are dropped. Kept values are trimmed, so " a "
            // becomes "a".
            val s = (arr.opt(i) as? String).orEmpty()
            if (s.isNotBlank()) add(s.trim())
        }
    }
}

private fun parseExtras(o: JSONObject): ProfileExtras {
    // Filtering runs before take(9), so up to nine valid sources survive even when invalid entries
    // come first.
    val photos = o.strList("photos").filter(::isImageSource).take(9)
    val interests = o.strList("interests").take(8)
    // Converting to a set removes duplicate common interests.
    val common = o.strList("commonInterests").toSet()
    val activities = buildList {
        val arr = o.optJSONArray("activities") ?: JSONArray()
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped, so the activity list can be shorter than
            // the JSON array.
            val a = arr.optJSONObject(i) ?: continue
            add(HostAct(
                id = a.optString("id"),
                title = a.optString("title"),
                cover = a.optString("cover"),
                emoji = a.optString("emoji").ifBlank { "📅" },
                meta = a.optString("metaText"),
            ))
        }
    }
    val user = o.optJSONObject("user")
    // The company name is filled only when the user's realNameKind is exactly "enterprise";
    // otherwise it is an empty string.
    val companyName =
        if (user?.optString("realNameKind") == "enterprise") user.optString("companyName")
        else ""
    val nickname = user?.optString("nickName").orEmpty()
    val personalizedSignature = user?.optString("bio").orEmpty()
    val avatarUrl = user?.optString("avatar").orEmpty()
    // user 对象中的认证信息复用 parsePublicCert 解析
    val publicCert = user?.let { parsePublicCert(it) }
    return ProfileExtras(
        photos, interests, common, activities,
        nickname, personalizedSignature, avatarUrl, publicCert,
        companyName,
    )
}

/**
 * 解析公开的认证摘要
 * - educationVerified / workVerified 为真时才生成对应的教育 / 工作条目
 * - 未实名认证时实名类型为空
 */
private fun parsePublicCert(o: JSONObject): UserCert {
    val edu = o.optJSONObject("education")
    val work = o.optJSONObject("work")
    val skills = buildList {
        val arr = o.optJSONArray("skills") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val s = arr.optJSONObject(i) ?: continue
            // Every listed skill is marked "verified"; the payload's own status is never read.
            add(CertSkill(name = s.optString("name"), channel = s.optString("channel"), status = "verified"))
        }
    }
    // 1) 真名
    val realNameVerified = o.optBoolean("realNameVerified")
    // realNameKind wins when it is non-blank. Otherwise only realNameType "enterprise" maps to
    // "enterprise", and any other value, including a missing one, becomes "personal".
    val realNameType =
        o.optString("realNameKind").ifBlank {
            if (o.optString("realNameType") == "enterprise") "enterprise" else "personal"
        }
    // 2) 教育：educationVerified 为真才生成
    val educationVerified = o.optBoolean("educationVerified")
    // If the flag is true but the education object is missing, an entry is still built with empty
    // level and school and with the default enroll status and edu type.
    val education = if (educationVerified) {
        CertEducation(
            verified = true,
            level = edu?.optString("level").orEmpty(),
            enrollStatus = edu?.optString("enrollStatus").orEmpty().ifBlank { "graduated" },
            eduType = edu?.optString("eduType").orEmpty().ifBlank { "domestic" },
            school = edu?.optString("school").orEmpty(),
        )
    } else null
    // 3) 工作标签化：所属行业 / 组织类型 / 岗位 / 验证方式
    val workVerified = o.optBoolean("workVerified")
    val work2 = if (workVerified) {
        CertWork(
            verified = true,
            industryLabel = work?.optString("industryLabel").orEmpty(),
            orgTypeLabel = work?.optString("orgTypeLabel").orEmpty(),
            jobCategoryLabel = work?.optString("jobCategoryLabel").orEmpty(),
            verifyMode = work?.optString("verifyMode").orEmpty(),
        )
    } else null
    return UserCert(
        realNameVerified = realNameVerified,
        realNameType = if (realNameVerified) realNameType else "",
        education = education,
        skills = skills,
        work = work2,
    )
}

/**
 * 解析卡片列表
 *
 * 只保留发布者手机号（按 ownerPhone / providerPhone / publisherPhone / phone
 * 顺序取第一个非空值）与 ownerPhone 相同的卡片。
 */
private fun parseCards(o: JSONObject, ownerPhone: String): List<ProfileCard> {
    val arr = o.optJSONArray("list") ?: return emptyList()
    return buildList {
        for (i in 0 until arr.length()) {
            val s = arr.optJSONObject(i) ?: continue
            // Keys are tried in this order, and the first non-blank value is used. If all are
            // blank, the phone is empty.
            val rawPhone = listOf("ownerPhone", "providerPhone", "publisherPhone", "phone")
                .firstNotNullOfOrNull { s.optString(it).takeIf { v -> v.isNotBlank() } } ?: ""
            if (rawPhone != ownerPhone) continue
            // A missing or non-numeric price or reward reads as 0.0.
            val priceVal = s.optDouble("price", 0.0)
            val rewardVal = s.optDouble("reward", 0.0)
            add(ProfileCard(
                id = s.optString("id"),
                title = s.optString("title"),
                cover = s.optString("cover"),
                emoji = s.optString("emoji"),
                price = if (priceVal > 0) priceVal else rewardVal,
                category = s.optString("category"),
            ))
        }
    }
}

/*
 * Runs the network actions of the user profile screen. Each helper launches a coroutine on the
 * given scope and sends its request on Dispatchers.IO. It then writes the result back into
 * caller-owned Compose MutableState and shows a toast, so the screen re-renders when the state is
 * assigned. Busy flags (uploadingCover, uploadingAvatar) stop a second upload from starting while
 * one is running. After a successful post operation, postOp refreshes the list by calling
 * reloadPosts again.
 */
// ============ 他人帖子列表（只保留该用户自己发的帖）============

private fun CoroutineScope.reloadPosts(
    targetPhone: String,
    posts: MutableState<List<Post>>,
) {
    launch {
        // A null response, or one carrying an "error" key, leaves the current list untouched, so a
        // failed reload keeps the old posts rather than clearing them.
        val json = withContext(Dispatchers.IO) { loadPostList(targetPhone) }
        if (json != null && !json.has("error")) {
            // The response may include posts by other authors; only those whose authorPhone equals
            // targetPhone are kept.
            posts.value = parsePostList(json).filter { it.authorPhone == targetPhone }
        }
    }
}

/**
 * 帖子管理操作（置顶/取消置顶/隐藏/取消隐藏/删除）。成功 → toast + 重拉列表；
 * 失败 → toast 服务端错误，没有错误文案时用通用失败提示。
 */
private fun CoroutineScope.postOp(
    context: Context,
    targetPhone: String,
    posts: MutableState<List<Post>>,
    post: Post,
    op: String,
) {
    launch {
        val json = withContext(Dispatchers.IO) { postOwnerAction(post, op) }
        // A null response gives an empty err, so both a network failure and an explicit error go
        // to the else branch; success needs a non-null response whose error is blank or absent.
        val err = json?.optString("error").orEmpty()
        if (json != null && err.isBlank()) {
            // Any op other than the four named ones, including "delete", gets the delete success
            // text.
            val tip = when (op) {
                "pin" -> R.string.user_profile_post_pin_ok
                "unpin" -> R.string.user_profile_post_unpin_ok
                "hide" -> R.string.user_profile_post_hide_ok
                "unhide" -> R.string.user_profile_post_unhide_ok
                else -> R.string.user_profile_post_del_ok
            }
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
            // 重拉挂在外层 scope 上，不作为本协程的子任务
            this@postOp.reloadPosts(targetPhone, posts)
        } else {
            // Shows the server's error text when it has one, otherwise the generic failure string.
            Toast.makeText(context, err.ifBlank { context.getString(R.string.user_profile_op_fail) }, Toast.LENGTH_SHORT).show()
        }
    }
}

// ============ 封面图选取（最多 9 张）============

private fun pickCoversResult(
    context: Context,
    scope: CoroutineScope,
    uploadingCover: MutableState<Boolean>,
    extras: MutableState<ProfileExtras>,
    coverIndex: MutableState<Int>,
    uris: List<Uri>,
) {
    // An empty pick, or a pick made while an upload is in progress, is ignored without a toast.
    if (uris.isEmpty() || uploadingCover.value) return
    // Remaining slots under the nine-photo cap; with 7 existing photos and 5 picked, room is 2 and
    // only the first 2 URIs are processed.
    val room = 9 - extras.value.photos.size
    if (room <= 0) {
        Toast.makeText(context, R.string.user_profile_cover_limit, Toast.LENGTH_SHORT).show()
        return
    }
    uploadingCover.value = true
    scope.launch {
        val kept = withContext(Dispatchers.IO) {
            // Each image is compressed and uploaded in turn; a URI whose compression or upload
            // returns null is dropped silently, so kept can be shorter than room.
            uris.take(room).mapNotNull { uri ->
                val bytes = compressImageUri(context, uri, 512, 60)
                if (bytes != null) uploadImageBytes(bytes, "image/jpeg") else null
            }
        }
        // Appends to the photos as they are at this moment and caps the list at nine again.
        val next = (extras.value.photos + kept).take(9)
        savePhotos(context, extras, coverIndex, next, R.string.user_profile_photo_add_ok)
        uploadingCover.value = false
    }
}

/** 保存 photos 列表 → 成功写 extras + 本机 Session，封面回到第一张 */
private fun CoroutineScope.savePhotos(
    context: Context,
    extras: MutableState<ProfileExtras>,
    coverIndex: MutableState<Int>,
    photos: List<String>,
    successToast: Int?,
) {
    launch {
        val json = withContext(Dispatchers.IO) { savePhotosUpdate(photos) }
        if (json != null && !json.has("error")) {
            // extras and Session change only after the server accepts the list, so both match what
            // was saved.
            extras.value = extras.value.copy(photos = photos)
            Session.updatePhotosAndInterests(photos, Session.interests)
            // Reset to the first photo because the list the index pointed into has changed.
            coverIndex.value = 0
            if (successToast != null) Toast.makeText(context, successToast, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
        }
    }
}

// ============ 关注（未登录时提示登录）============

private fun CoroutineScope.onFollowClick(
    context: Context,
    following: MutableState<Boolean>,
    profile: UserProfile,
    targetPhone: String,
) {
    // Users who are not logged in get a prompt, and no request is sent.
    if (!Session.isLoggedIn) {
        Toast.makeText(context, context.getString(R.string.user_profile_login_follow), Toast.LENGTH_SHORT).show()
        return
    }
    // The direction is fixed at click time, before launching, so the request and the later state
    // assignment agree.
    val willFollow = !following.value
    launch {
        val body = JSONObject().put("sub", targetPhone).toString()
        val json = withContext(Dispatchers.IO) {
            if (willFollow) followRequest("me/follow", body)
            else followRequest("me/unfollow", body)
        }
        // Failures are silent and leave both following and Session as they were.
        if (json == null || json.has("error")) return@launch
        following.value = willFollow
        withContext(Dispatchers.IO) { syncFollowingFromServer(context) }
    }
}

/** Follows ("me/follow") or unfollows ("me/unfollow") the phone under "sub" in [body]; null on failure. */
private fun followRequest(path: String, body: String): JSONObject? = runCatching {
    val target = JSONObject(body).optString("sub")
    if (path == "me/unfollow") Api.unfollow(target) else Api.follow(target)
}.getOrNull()

private fun onItemSelected(index: Int, selectedIndex: MutableState<Int>) {
    selectedIndex.value = index
}

/**
 * Delete only records the post in deletingPost and sends nothing; every other op goes straight to
 * postOp.
 */
private fun onFeedPostAction(op: String, post: Post, posts: MutableState<List<Post>>,
                             targetPhone: String, context: Context, scope: CoroutineScope, deletingPost: MutableState<Post?>) {
    if (op == "delete") {
        deletingPost.value = post
    } else {
        scope.postOp(context, targetPhone, posts, post, op)
    }
}

/**
 * Routes ops the same way as onFeedPostAction.
 */
private fun onGridPostAction(op: String, post: Post, posts: MutableState<List<Post>>,
                             targetPhone: String, context: Context, scope: CoroutineScope, deletingPost: MutableState<Post?>) {
    if (op == "delete") {
        deletingPost.value = post
    } else {
        scope.postOp(context, targetPhone, posts, post, op)
    }
}

// ============ 头像 ============

private fun CoroutineScope.pickAvatarResult(context: Context, uploadingAvatar: MutableState<Boolean>, extras: MutableState<ProfileExtras>, uri: Uri?) {
    val picked = uri ?: return
    // Setting the flag here, before launching, blocks a second pick until uploadAvatar clears it.
    if (uploadingAvatar.value) return
    uploadingAvatar.value = true
    uploadAvatar(context, picked, uploadingAvatar, extras)
}

/**
 * 压成 JPEG → 上传 → 保存资料 → 成功合并进 extras；失败 toast。结束后恢复 loading。
 */
private fun CoroutineScope.uploadAvatar(context: Context, picked: Uri, uploadingAvatar: MutableState<Boolean>, extras: MutableState<ProfileExtras>) {
    launch {
        val ok = withContext(Dispatchers.IO) {
            // Any null step ends the IO block with false, which leads to the failure toast.
            val bytes = compressImageUri(context, picked, 512, 70) ?: return@withContext false
            val url = uploadImageBytes(bytes, "image/jpeg") ?: return@withContext false
            // Sends the current photos and interests along with the new avatar URL, so they are
            // saved together with it.
            val json = saveProfileRequest(url, extras.value.photos, extras.value.interests)
            json != null && !json.has("error")
        }
        if (ok) {
            // The stored avatarUrl is the string of the local picked URI, not the uploaded URL.
            extras.value = extras.value.copy(avatarUrl = picked.toString())
        } else {
            Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
        }
        // Cleared on both success and failure.
        uploadingAvatar.value = false
    }
}

/** The picked image scaled to at most [maxSide] px on its longer side, as JPEG at [quality]; null when unreadable. */
private fun compressImageUri(context: Context, uri: Uri, maxSide: Int, quality: Int): ByteArray? = runCatching {
    val src = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
    val scale = maxSide.toFloat() / maxOf(src.width, src.height)
    val bmp = if (scale >= 1f) src
        else Bitmap.createScaledBitmap(src, (src.width * scale).toInt().coerceAtLeast(1), (src.height * scale).toInt().coerceAtLeast(1), true)
    ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}.getOrNull()

/** Uploads the bytes; the hosted URL, or null when the upload fails. */
private fun uploadImageBytes(bytes: ByteArray, mime: String): String? =
    runCatching { Api.uploadImage(bytes, mime) }.getOrNull()
        ?.takeIf { it.optBoolean("ok", false) }?.optString("url")?.takeIf { it.isNotBlank() }

/** Saves the avatar together with the photos and interests; null if the request throws. */
private fun saveProfileRequest(avatarUrl: String, photos: List<String>, interests: List<String>): JSONObject? =
    runCatching { Api.userProfile(avatar = avatarUrl, photos = photos, interests = interests) }.getOrNull()

/*
 * Builds the dropdown menu contents for a user profile screen and the small handlers behind them.
 * The profile menu offers a user's own actions (photo menu, settings, bio, hidden-post toggle), or
 * offers only account deletion when the profile belongs to someone else. Choosing the photo item
 * closes the first menu and opens the second, which can pick an image, make the shown photo the
 * cover, or delete it through savePhotos. All state is held in MutableState objects owned by the
 * caller and read or written only through helpers such as setProfileMenuOpen and readExtras.
 */
/**
 * Every item closes this menu before it runs its own action, so no click leaves it open. The
 * items shown depend on isSelf: the editing actions for one's own profile, and only delete account
 * otherwise.
 */
@Composable
private fun profileMenuItems(
    isSelf: Boolean,
    onSettings: () -> Unit,
    onEditBio: () -> Unit,
    hiddenCount: Int,
    onDeleteAccount: () -> Unit,
    profileMenuOpen: MutableState<Boolean>,
    photoMenuOpen: MutableState<Boolean>,
    hiddenUnlockedForScreen: MutableState<Boolean>,
) {
    fun closeProfileMenu() {
        setProfileMenuOpen(profileMenuOpen, false)
    }

    if (isSelf) {
        // Closing one menu and opening the other in the same click swaps the profile menu for the photo
        // menu.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_cover_manage)) },
            onClick = {
                setProfileMenuOpen(profileMenuOpen, false)
                setPhotoMenuOpen(photoMenuOpen, true)
            },
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.settings_title)) },
            onClick = { closeProfileMenu(); onSettings() },
        )
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_edit_bio)) },
            onClick = { closeProfileMenu(); onEditBio() },
        )
        // The toggle appears only when hidden posts exist. Its label names what a click will do:
        // while unlocked it offers going back to all posts. The click inverts the current flag.
        if (hiddenCount > 0) {
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (readHiddenFlag(hiddenUnlockedForScreen)) R.string.user_profile_back_all
                            else R.string.user_profile_switch_hidden,
                        ),
                        fontSize = 13.sp,
                    )
                },
                onClick = {
                    setProfileMenuOpen(profileMenuOpen, false)
                    setHiddenFlag(hiddenUnlockedForScreen, !readHiddenFlag(hiddenUnlockedForScreen))
                },
            )
        }
    } else {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.settings_delete_account), color = MaterialTheme.colorScheme.error) },
            onClick = { closeProfileMenu(); onDeleteAccount() },
        )
    }
}

/**
 * The cover and delete items both act on the photo at coverIndexForScreen. That index is re-read
 * and clamped at click time, so an index that is out of range never reaches removeAt.
 */
@Composable
private fun photoMenuItems(
    pickLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    scope: CoroutineScope,
    ctx: Context,
    photoMenuOpen: MutableState<Boolean>,
    coverIndexForScreen: MutableState<Int>,
    profileExtrasForScreen: MutableState<ProfileExtras>,
) {
    fun closePhotoMenu() {
        setPhotoMenuOpen(photoMenuOpen, false)
    }
    fun photosMutable() = readExtras(profileExtrasForScreen).photos.toMutableList()

    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_cover_add)) },
        onClick = {
            setPhotoMenuOpen(photoMenuOpen, false)
            pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        },
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_cover_set)) },
        onClick = {
            closePhotoMenu()
            val idx = readIndex(coverIndexForScreen).coerceIn(
                0,
                (readExtras(profileExtrasForScreen).photos.size - 1).coerceAtLeast(0),
            )
            if (readExtras(profileExtrasForScreen).photos.size > 1 && idx > 0) {
                val photosList = photosMutable()
                val coverPhoto = photosList.removeAt(idx)
                photosList.add(0, coverPhoto)
                // A null message resource is passed here, while delete passes a confirmation
                // string.
                scope.savePhotos(ctx, profileExtrasForScreen, coverIndexForScreen, photosList, null)
            }
        },
    )
    // The item is shown only when photos exist. This keeps the clamped index pointing at a real
    // element.
    if (readExtras(profileExtrasForScreen).photos.isNotEmpty()) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.user_profile_cover_del), color = MaterialTheme.colorScheme.error) },
            onClick = {
                closePhotoMenu()
                val idx = readIndex(coverIndexForScreen).coerceIn(
                    0,
                    (readExtras(profileExtrasForScreen).photos.size - 1).coerceAtLeast(0),
                )
                val photosList = photosMutable()
                photosList.removeAt(idx)
                scope.savePhotos(
                    ctx,
                    profileExtrasForScreen,
                    coverIndexForScreen,
                    photosList,
                    R.string.user_profile_cover_del_ok,
                )
            },
        )
    }
}

// Closes the avatar menu and opens the image picker.
private fun pickAvatarFromMenu(
    pickLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    avatarMenuOpen: MutableState<Boolean>,
) {
    setAvatarMenuOpen(avatarMenuOpen, false)
    // ImageOnly limits the picker to images. The chosen Uri arrives through the launcher's
    // callback, not through this function.
    pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

// Clears the post menu selection and deletes the post.
private fun deletePostFromMenu(
    post: Post,
    deletingPost: MutableState<Post?>,
    scope: CoroutineScope,
    ctx: Context,
    userId: String,
    postsForByUser: MutableState<List<Post>>,
) {
    // The selected post is cleared first, so the post menu closes before the operation starts.
    setSelectedPost(deletingPost, null)
    // The string "delete" selects which operation postOp performs on this post.
    scope.postOp(ctx, userId, postsForByUser, post, "delete")
}

// State accessors the menus above read and write through.
private fun setProfileMenuOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
private fun setPhotoMenuOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
private fun setAvatarMenuOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
private fun readHiddenFlag(state: MutableState<Boolean>): Boolean = state.value
private fun setHiddenFlag(state: MutableState<Boolean>, on: Boolean) { state.value = on }
private fun readIndex(state: MutableState<Int>): Int = state.value
private fun readExtras(state: MutableState<ProfileExtras>): ProfileExtras = state.value
private fun setSelectedPost(state: MutableState<Post?>, post: Post?) { state.value = post }

/*
 * Renders a stateless profile header in Compose, showing one photo from a list of URLs plus
 * overlay controls. The caller owns the current index: swipes and dot taps only report a new index
 * through onIndex, and the header redraws when the caller passes it back. The same clamped index
 * drives the image, the counter text and the highlighted dot, so they always agree.
 */
// Hero header: the photo pager with drag-to-switch, the gradient, the top round buttons,
// the cover-manage pill, the photo counter and the page dots.
@Composable
private fun ProfileHero(
    photos: List<String>,
    index: Int,
    onIndex: (Int) -> Unit,
    onBack: () -> Unit,
    onMore: () -> Unit,
    isSelf: Boolean = false,
    onCoverMenu: () -> Unit = {},
) {
    Box(Modifier.fillMaxWidth().height(240.dp).background(PurpleGradient), contentAlignment = Alignment.TopStart) {
        // Clamps a stale or out-of-range index, for example index 5 with 3 photos becomes 2. With
        // an empty list the value is 0 but is never used to read a photo.
        val safeIndex = if (photos.isEmpty()) 0 else index.coerceIn(0, photos.size - 1)
        if (photos.isNotEmpty()) {
        val photoUrl = photos[safeIndex]
        // The pointerInput keys restart the gesture block whenever the list size or the index
        // changes. Without them, the drag handler would keep an old safeIndex and compute the
        // wrong neighbour.
        RemoteImageFill(
            url = photoUrl,
            modifier = Modifier.fillMaxSize().pointerInput(photos.size, safeIndex) {
                // A horizontal drag of more than 40px moves to the next or previous photo, wrapping around.
                var dragX = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragX = 0f },
                    onHorizontalDrag = { _, drag ->
                        dragX += drag
                    },
                    onDragEnd = {
                        if (abs(dragX) > 40f && photos.size > 1) {
                            // A negative dragX (finger moving left) advances. With 3 photos, a
                            // left swipe at 2 gives (2+1)%3=0, and a right swipe at 0 gives
                            // (0-1+3)%3=2. Adding photos.size keeps the remainder from going
                            // negative.
                            val next = if (dragX < 0f) {
                                (safeIndex + 1) % photos.size
                            } else {
                                (safeIndex - 1 + photos.size) % photos.size
                            }
                            onIndex(next)
                        }
                    },
                )
            },
        )
        // Darkens the bottom 76dp so the counter and dots stay readable. It is drawn only when
        // there is a photo.
        Box(modifier = Modifier.fillMaxWidth().height(76.dp).align(Alignment.BottomCenter).background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = .42f)))))
        }
        // The back and more buttons are shown even when there are no photos.
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 14.dp, vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            HeroRoundButton("‹", onBack)
            HeroRoundButton("⋯", onMore)
        }
        // The cover-manage pill appears only for the viewer's own profile. The 50dp top padding
        // places it below the round buttons.
        if (isSelf) {
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 14.dp, top = 50.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Color.Black.copy(alpha = .44f))
                    .border(1.dp, CardBg.copy(alpha = .32f), RoundedCornerShape(28.dp))
                    .clickable(onClick = onCoverMenu)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("＋", color = CardBg, fontSize = 12.sp)
                Spacer(Modifier.width(3.dp))
                Text(stringResource(R.string.user_profile_cover_manage), color = CardBg, fontSize = 11.sp)
            }
        }
        if (photos.isNotEmpty()) {
        // The counter is 1-based, so the first of 4 photos reads "1 / 4".
        Text(text = "${safeIndex + 1} / ${photos.size}", modifier = Modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = 16.dp).clip(RoundedCornerShape(11.dp)).background(Color.Black.copy(alpha = .42f)).padding(horizontal = 8.dp, vertical = 2.dp), color = CardBg, fontSize = 11.sp, textAlign = TextAlign.Center)
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 19.dp).clip(RoundedCornerShape(6.dp)).background(Color.Black.copy(alpha = .30f)).padding(horizontal = 7.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // There is one dot per photo. The active dot is widened to 16dp and coloured purple,
            // and tapping any dot requests that index directly.
            photos.forEachIndexed { i, _ ->
                Box(Modifier.width(if (i == safeIndex) 16.dp else 6.dp).height(6.dp).clip(RoundedCornerShape(3.dp)).background(if (i == safeIndex) BrandPurple else CardBg.copy(alpha = .72f)).clickable { onIndex(i) })
                // Gaps go only between dots, so the pill stays symmetric with no trailing space.
                if (i != photos.lastIndex) Spacer(Modifier.width(5.dp))
            }
        }
    }
    }
}

/*
 * Draws pieces of a user profile screen in Jetpack Compose: a small round overlay button, a
 * pill-shaped action button in three styles, and rows of hashtag-style interest chips. The
 * file-level colors are shared by all three, and PlainWhite wraps white in a Brush so the action
 * button can pass a Brush to background() whichever style is chosen. Every composable here is
 * stateless: callers supply text, a style code or tag sets, plus click lambdas.
 */
/**
 * Clipping before clickable makes the ripple and touch area circular, and the translucent black
 * fill keeps the white glyph readable over whatever sits behind it.
 */
@Composable
private fun HeroRoundButton(
    glyph: String,
    onClick: () -> Unit
) {
    // 顶部圆形操作按钮。
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.28f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = glyph,
            color = CardBg,
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ProfileAction(
    // 动作按钮（主按钮：紫渐变；次按钮：紫色描边；三按钮：灰描边）。
    text: String,
    style: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The 21dp corner radius is half the 42dp height, so the button is a full pill; clip comes
    // first so background, border and ripple all follow that shape.
    Box(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(21.dp))
            .background(if (style == 0) PurpleGradient else PlainWhite)
            .border(
                width = if (style == 0) 0.dp else 1.dp,
                color = when (style) {
                    // A style outside 0 to 2, such as 5, still gets a 1dp border but a transparent
                    // one, so it looks like style 2 without a visible outline.
                    1 -> BrandPurple
                    2 -> DividerLight
                    else -> Color.Transparent
                },
                shape = RoundedCornerShape(21.dp)
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = when (style) {
                // Style 0 puts white text on the gradient; styles 1 and 2 sit on PlainWhite, so
                // their text must be dark or purple.
                0 -> CardBg
                1 -> BrandPurple
                else -> TextMain
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

@Composable
private fun InterestTagRows(
    // 每行最多4个标签分行展示，并支持部分标签高亮显示。
    items: List<String>,
    highlight: Set<String>,
    commonStyle: Boolean
) {
    // Ten tags become rows of 4, 4 and 2; an empty list yields no rows and draws nothing.
    val rows = items.chunked(4)
    rows.forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // When commonStyle is false, no tag is highlighted whatever the highlight set holds.
            row.forEach { tag ->
                // 标签可以选择性显示高亮
                val highlighted = commonStyle && highlight.contains(tag)

                Text(
                    text = "# $tag",
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            brush = if (highlighted) PurpleGradient else LightPurple
                        )
                        .padding(horizontal = 13.dp, vertical = 5.dp),
                    color = if (highlighted) CardBg else BrandPurplePressed,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
        // The spacer follows every row, the last included, so the block always ends with a 6dp
        // gap.
        Spacer(modifier = Modifier.height(6.dp))
    }
}

/*
 * Draws two small private building blocks for a screen: a pill-shaped toggle chip and a compact
 * clickable card for one activity. The chip's look depends only on its on flag. The card's cover
 * shows either a remote image or an emoji over a two-color gradient, with a title and a meta line
 * below it.
 */
/** 视图切换 Chip：选中时紫色渐变底 + 白字，未选中时白底 + 紫色描边。 */
@Composable
private fun ViewChip(text: String, on: Boolean, onClick: () -> Unit) {
    // The chip is 26dp tall with a 13dp corner radius, half its height, so its ends are fully
    // round. Both backgrounds are Brushes, so one background call serves both states.
    Box(
        Modifier.height(26.dp).clip(RoundedCornerShape(13.dp))
            .background(if (on) PurpleGradient else PlainWhite)
            .border(1.dp, if (on) Color.Transparent else PurpleBorder, RoundedCornerShape(13.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // White text is used only in the on state, where it sits on the gradient.
        Text(text, color = if (on) CardBg else BrandPurplePressed, fontSize = 11.sp, maxLines = 1)
    }
}

/** 紧凑活动卡：顶部封面（图片或渐变色 emoji 占位），下方标题 + 说明。 */
@Composable
private fun ActivityMiniCard(act: HostAct, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier.clip(RoundedCornerShape(10.dp)).background(Color(0xFFF7F5FF))
            .padding(6.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The gradient fills the cover box whether or not an image is drawn over it, so it shows
        // anywhere the image leaves uncovered.
        val (c1, c2) = gradientOf(act.cover, BrandPurpleLight to Color(0xFFD9CCFF))
        Box(
            Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(8.dp))
                .background(Brush.linearGradient(listOf(c1, c2))),
            contentAlignment = Alignment.Center,
        ) {
            // A blank emoji falls back to a calendar emoji, so the box is never empty when there
            // is no image.
            if (isImageSource(act.cover))
                RemoteImageFill(act.cover, Modifier.fillMaxSize())
            else
                Text(act.emoji.ifBlank { "📅" }, fontSize = 24.sp)
        }
        Spacer(Modifier.height(4.dp))
        // Title and meta are capped at one line with an ellipsis, so long text cannot make cards
        // in a row differ in height.
        Text(act.title, color = TextMain, fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(act.meta, color = TextTertiary, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/*
 * Draws one post as a rounded, tappable card in a user's profile feed: a header with pinned and
 * hidden badges, the time and a ⋯ menu, then a cover image or placeholder over a gradient, a
 * two-line text preview and a counts row. A tap calls onOpen. For the owner's own posts (isSelf),
 * a long press or a tap on ⋯ sets a shared boolean state that expands a DropdownMenu. That menu's
 * items come from PostMenuItems, which receives onAction, the post and the same state object.
 */
@Composable
private fun FeedPostCard(
    post: Post,
    isSelf: Boolean = false,
    onOpen: () -> Unit,
    onAction: (String) -> Unit = {},
) {
    // Keyed on post.id, so the open flag resets to false when the card shows a different post. The
    // state object itself is kept so it can be passed to PostMenuItems as well as read through
    // the delegate below.
    val menuState = remember(post.id) { mutableStateOf(false) }
    var menuOpen by menuState
    // Clip comes before background so the white fill follows the 16dp corners. The whole card,
    // badges included, is drawn at 0.56 opacity when the post is hidden.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(CardBg)
            .alpha(if (post.hidden) 0.56f else 1f)
            .padding(12.dp)
            .pointerInput(post.id, isSelf) {
                // The detector restarts when post.id or isSelf changes. A long press opens the
                // menu only for the owner and otherwise does nothing.
                detectTapGestures(
                    onTap = { onOpen() },
                    onLongPress = { if (isSelf) menuOpen = true },
                )
            },
    ) {
        // Header row: badges + time + ⋯ menu
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Taking the leftover width keeps ⋯ at the right edge and lets a long time string
            // ellipsize rather than push it off.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // A post can be both pinned and hidden, in which case both badges show, pinned
                // first.
                if (post.pinned) {
                    PostBadge(stringResource(id = R.string.user_profile_post_pin),
                        BrandPurple, CardBg)
                    Spacer(Modifier.width(5.dp))
                }
                if (post.hidden) {
                    PostBadge(stringResource(id = R.string.user_profile_post_hidden),
                        Color(0xFFF2F2F5), TextTertiary)
                    Spacer(Modifier.width(5.dp))
                }
                Text(
                    post.timeText,
                    color = TextTertiary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The Box anchors the DropdownMenu to the ⋯ glyph so it opens next to it.
            Box {
                // For other users' posts the glyph is still drawn, but tapping it does nothing
                // because clickable is disabled.
                Text(
                    "⋯",
                    modifier = Modifier
                        .clickable(enabled = isSelf) { menuOpen = true }
                        .padding(start = 8.dp),
                    color = TextTertiary,
                    fontSize = 16.sp,
                )
                // Any dismissal, such as an outside tap or back, clears the same flag that tap and
                // long press set.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    PostMenuItems(post = post, menuExpanded = menuState, onAction = onAction)
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Each gradient end falls back to BrandPurpleLight on its own. If both colors are null,
        // the box is a flat light purple.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(210.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    Brush.linearGradient(
                        listOf(
                            post.imageStart ?: BrandPurpleLight,
                            post.imageEnd ?: BrandPurpleLight,
                        ),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The gradient shows only behind the emoji placeholder, since a valid image source
            // covers the whole box.
            if (isImageSource(post.cover)) {
                // Feed card thumbnail fills the whole 210dp box.
                RemoteImageFill(url = post.cover, modifier = Modifier.fillMaxSize())
            } else {
                Text("📝", fontSize = 40.sp)
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = post.text,
            color = TextMain,
            fontSize = 14.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The weighted spacer pushes the three counters to the right edge, 12dp apart.
            Spacer(Modifier.weight(1f))
            Text("💬 ${post.comments}", color = TextTertiary, fontSize = 11.sp)
            Text("↻ 0", color = TextTertiary, fontSize = 11.sp)
            Text("♥ ${post.likes}", color = BrandPurple, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/*
 * Builds a post's overflow menu with three entries that toggle pin, toggle hide or delete. They
 * share the caller's expanded flag, and each click clears it before passing the caller one of
 * "pin", "unpin", "hide", "unhide" or "delete".
 */
// Menu items of a feed post: each one closes the menu and reports its action.
@Composable
private fun ColumnScope.PostMenuItems(
    post: Post,
    menuExpanded: MutableState<Boolean>,
    onAction: (String) -> Unit,
) {
    // The post is a remember key, so the lambda is rebuilt when pinned changes; a stale lambda
    // would send "pin" for an already pinned post.
    val onPinClick = remember(menuExpanded, onAction, post) { { menuExpanded.value = false; onAction(if (post.pinned) "unpin" else "pin") } }
    DropdownMenuItem(
        text = { Text(if (post.pinned) stringResource(R.string.user_profile_post_unpin) else stringResource(R.string.user_profile_post_pin_do), fontSize = 13.sp) },
        onClick = onPinClick,
    )
    // Mirrors the pin toggle: hidden true sends "unhide", false sends "hide".
    val onHideClick = remember(menuExpanded, onAction, post) { { menuExpanded.value = false; onAction(if (post.hidden) "unhide" else "hide") } }
    DropdownMenuItem(
        text = { Text(if (post.hidden) stringResource(R.string.user_profile_post_unhide) else stringResource(R.string.user_profile_post_hide_do), fontSize = 13.sp) },
        onClick = onHideClick,
    )
    // Delete reads no post state, so only the flag and callback key this lambda.
    val onDeleteClick = remember(menuExpanded, onAction) { { menuExpanded.value = false; onAction("delete") } }
    DropdownMenuItem(
        text = { Text(stringResource(R.string.user_profile_post_delete), fontSize = 13.sp, color = MaterialTheme.colorScheme.error) },
        onClick = onDeleteClick,
    )
}

/*
 * Draws one post as a tappable grid cell: a square cover area, a caption, a like count and a
 * dropdown of post actions. A tap always calls onOpen. A long press opens the menu only when
 * isSelf is true. Menu visibility is local state held per post id, and GridPostMenuItems gets that
 * state so that it can close the menu.
 */
// Grid cell for a single post: cover image or placeholder, pinned/hidden badge, caption,
// like count, and an action menu that the owner opens with a long press.
@Composable
private fun GridPostCell(
    post: Post,
    isSelf: Boolean = false,
    modifier: Modifier = Modifier,
    onOpen: () -> Unit,
    onAction: (String) -> Unit = {},
) {
    // Keyed on post.id, so a cell that is reused for a different post starts with its menu closed
    // instead of carrying the old open state.
    val menuState = remember(post.id) { mutableStateOf(false) }
    var menuOpen by menuState
    // Hidden posts are drawn at 0.56 alpha. The pointerInput keys restart gesture detection when
    // post.id or isSelf changes; without isSelf as a key, the long-press handler would keep the
    // value it captured first.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(CardBg)
            .alpha(if (post.hidden) 0.56f else 1f)
            .pointerInput(post.id, isSelf) {
                detectTapGestures(
                    onTap = { onOpen() },
                    onLongPress = { if (isSelf) menuOpen = true },
                )
            },
    ) {
        // The square gradient shows behind the cover. When imageStart and imageEnd are both null,
        // both stops are BrandPurpleLight, which gives a flat fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(
                    Brush.linearGradient(
                        listOf(
                            post.imageStart ?: BrandPurpleLight,
                            post.imageEnd ?: BrandPurpleLight,
                        )
                    )
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When isImageSource accepts the cover, the remote image fills the whole square.
            // Otherwise the emoji is centred over the gradient.
            if (isImageSource(post.cover)) {
                RemoteImageFill(
                    url = post.cover,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Text("📝", fontSize = 22.sp)
            }
            // Only one badge is shown, and pinned wins. A post that is both pinned and hidden
            // shows just the pin badge, but it is still dimmed by the hidden alpha.
            if (post.pinned || post.hidden) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    if (post.pinned) {
                        PostBadge(
                            stringResource(R.string.user_profile_post_pin),
                            BrandPurple,
                            CardBg,
                        )
                    } else {
                        PostBadge(
                            stringResource(R.string.user_profile_post_hidden),
                            Color.Black.copy(alpha = 0.42f),
                            CardBg,
                        )
                    }
                }
            }
        }
        // The caption is limited to two lines and ends with an ellipsis when it is longer.
        Text(
            post.text,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 5.dp),
            fontSize = 11.sp,
            color = TextSecondary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = "♥ ${post.likes}",
            modifier = Modifier.padding(start = 6.dp, bottom = 6.dp),
            fontSize = 10.sp,
            color = TextTertiary,
        )
        
        // Anchor for the post's action menu
        Box(contentAlignment = Alignment.TopStart) {
            // Wrapped in a Box so the menu has an anchor inside the column. Dismissing the menu by
            // tapping outside it sets menuOpen back to false.
            DropdownMenu(
                expanded = menuOpen,
                onDismissRequest = { menuOpen = false }
            ) {
                // GridPostMenuItems receives onAction, the post, and the menuOpen state, so its
                // items can close the menu.
                GridPostMenuItems(onAction, menuState, post)
            }
        }
    }
}

/*
 * Holds small Compose building blocks for a profile's post grid: the entries of a post's dropdown
 * menu and a compact colored badge. The menu entries read the post's pinned and hidden flags to
 * pick both the label and the action string, so each toggle offers the opposite of the current
 * state. The caller owns the expanded flag and interprets the action strings.
 */
// Menu items of a grid post cell; each closes the menu and reports its action.
@Composable
private fun ColumnScope.GridPostMenuItems(
    onAction: (String) -> Unit,
    menuExpanded: MutableState<Boolean>,
    post: Post
) {
    // Both the text and the action follow post.pinned: a pinned post shows the unpin label and
    // sends "unpin", an unpinned one sends "pin". The flag is read at composition, so the entry
    // changes only when the caller supplies an updated post.
    DropdownMenuItem(
        text = {
            Text(
                if (post.pinned) stringResource(R.string.user_profile_post_unpin)
                else stringResource(R.string.user_profile_post_pin_do),
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction(if (post.pinned) "unpin" else "pin")
        }
    )
    // Same toggle pattern on post.hidden: a hidden post sends "unhide", a visible one sends
    // "hide".
    DropdownMenuItem(
        text = {
            Text(
                if (post.hidden) stringResource(R.string.user_profile_post_unhide)
                else stringResource(R.string.user_profile_post_hide_do),
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction(if (post.hidden) "unhide" else "hide")
        }
    )
    // Sends "delete" whatever the flags are, styled with the theme's error color.
    DropdownMenuItem(
        text = {
            Text(
                stringResource(R.string.user_profile_post_delete),
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp
            )
        },
        onClick = {
            menuExpanded.value = false
            onAction("delete")
        }
    )
}

/**
 * Tiny rounded label whose background and text colors come from the caller.
 */
@Composable
private fun PostBadge(text: String, bg: Color, fg: Color) {
    // Clip comes before background so the fill gets the 3 dp corners; padding comes after it so
    // the fill surrounds the text.
    Text(
        text,
        fontSize = 9.sp,
        color = fg,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(bg)
            .padding(horizontal = 5.dp, vertical = 1.dp)
    )
}

/*
 * Draws parts of the profile screen: a content card for one service or reward item, and a centered
 * hint for empty lists. ContentCard reads ProfileCard data, shows a remote cover or an emoji, and
 * styles the price from its isService argument. TabDef and ProfileExtras are plain data holders.
 */
// ──────────────── Profile ────────────────

private val WBg = SurfaceLight
private data class TabDef(val label: String, val kind: Int)

/**
 * Styling follows the isService parameter, not card.isService, so callers should pass matching
 * values. clickable comes after padding, so the outer 10dp padding ring does not take taps.
 */
@Composable
private fun ContentCard(card: ProfileCard, isService: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(CardBg)
            .padding(10.dp)
            .clickable(onClick = onClick),
    ) {
        // Image (emoji placeholder)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(BrandPurpleLight),
            contentAlignment = Alignment.Center,
        ) {
            // 真实封面用远程图加载，否则按语义 emoji
            if (isImageSource(card.cover)) {
                RemoteImageFill(card.cover, Modifier.fillMaxSize())
            } else {
                // Only used when card.emoji is blank; for example, a service card with emoji ""
                // shows 🎯.
                val fallback = if (isService) "🎯" else "💝"
                Text(text = card.emoji.ifBlank { fallback }, fontSize = 36.sp)
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Capping the title at two lines with an ellipsis keeps a long title from making one card
        // much taller than the others.
        Text(
            text = card.title,
            color = TextMain,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // A service card shows "¥" plus price.moneyText() in red at 17sp. Any other card puts the
        // localized bounty label before it and shows it in purple at 13sp.
        Text(
            text = if (isService) "¥${moneyText(card.price)}" else "${stringResource(R.string.user_profile_bounty)} ¥${moneyText(card.price)}",
            color = if (isService) Color(0xFFF44336) else Color(0xFFE040FB),
            fontSize = if (isService) 17.sp else 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun EmptyHint(text: String) {
    // The full width and 30dp vertical padding center the hint in its own band.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 30.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = TextTertiary, fontSize = 14.sp)
    }
}

// ──────────────── Screen ────────────────

/**
 * 用户主页：userId 是对方手机号，等于当前登录号码时是「我的主页」（换头像、管理封面照片、改简介、管理自己的帖子）。
 * 顺序：封面大图 → 头像/昵称/简介/数据/认证/操作按钮 → 兴趣 → 发起的活动 → 动态 / 达人服务 / 心愿三个 tab。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileScreen(
    userId: String,
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenActivity: (String) -> Unit = {},
    onOpenService: (String) -> Unit = {},
    onOpenWish: (String) -> Unit = {},
    onMessage: (phone: String) -> Unit = {},
    onReport: (userId: String) -> Unit = {},
    onOpenFollowList: (type: String) -> Unit = {},
    onEditProfile: () -> Unit = {},
    onSettings: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isSelf = userId == Session.phone
    val extras = remember { mutableStateOf(ProfileExtras()) }
    val services = remember { mutableStateOf<List<ProfileCard>>(emptyList()) }
    val wishes = remember { mutableStateOf<List<ProfileCard>>(emptyList()) }
    val posts = remember { mutableStateOf<List<Post>>(emptyList()) }
    val following = remember { mutableStateOf(FollowStore.isFollowing(userId)) }
    // 关注数 / 粉丝数（profile/extras 的 user 对象带回）
    var counts by remember { mutableStateOf(0 to 0) }
    val coverIndex = remember { mutableStateOf(0) }
    val selectedTab = remember { mutableStateOf(0) }
    var grid by remember { mutableStateOf(false) }
    val profileMenuOpen = remember { mutableStateOf(false) }
    val photoMenuOpen = remember { mutableStateOf(false) }
    val avatarMenuOpen = remember { mutableStateOf(false) }
    val hiddenUnlocked = remember { mutableStateOf(false) }
    val deletingPost = remember { mutableStateOf<Post?>(null) }
    val uploadingCover = remember { mutableStateOf(false) }
    val uploadingAvatar = remember { mutableStateOf(false) }
    var editingBio by remember { mutableStateOf<String?>(null) }

    val coverLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        pickCoversResult(context, scope, uploadingCover, extras, coverIndex, listOfNotNull(uri))
    }
    val avatarLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null && !uploadingAvatar.value) {
            uploadingAvatar.value = true
            scope.launch { handleAvatarPick(context, uri, uploadingAvatar, extras) }
        }
    }

    // 资料、服务、心愿随关注状态重拉（粉丝数由服务端给出）
    LaunchedEffect(userId, following.value) {
        val data = withContext(Dispatchers.IO) { loadProfileData(userId) } ?: return@LaunchedEffect
        extras.value = parseExtras(data.first)
        val u = data.first.optJSONObject("user")
        counts = (u?.optInt("followingCount") ?: 0) to (u?.optInt("fansCount") ?: 0)
        services.value = parseCards(data.second, userId)
        wishes.value = parseCards(data.third, userId)
    }
    LaunchedEffect(userId) {
        reloadPosts(userId, posts)
        if (!isSelf) {
            withContext(Dispatchers.IO) { syncFollowingFromServer(context) }
            following.value = FollowStore.isFollowing(userId)
        }
    }

    val ex = extras.value
    val name = ex.nickName.ifBlank { maskedPhone(userId) }
    val profile = UserProfile(
        id = userId, name = name, initial = name.take(1), avatarColor = avatarColorOf(name),
        isOrg = ex.companyName.isNotBlank(), bio = ex.bio,
        postCount = posts.value.count { !it.hidden },
        following = counts.first, followers = counts.second, cert = ex.cert, phone = userId,
    )
    val shownPosts = if (hiddenUnlocked.value) posts.value.filter { it.hidden } else posts.value
    val tabs = listOf(
        TabDef(stringResource(R.string.user_profile_moments), 0),
        TabDef(stringResource(R.string.user_profile_tab_talents), 1),
        TabDef(stringResource(R.string.user_profile_tab_wishes), 2),
    )

    Column(Modifier.fillMaxSize().background(PageBg).verticalScroll(rememberScrollState())) {
        Box {
            ProfileHero(
                photos = ex.photos,
                index = coverIndex.value,
                onIndex = { coverIndex.value = it },
                onBack = onBack,
                onMore = { profileMenuOpen.value = true },
                isSelf = isSelf,
                onCoverMenu = { photoMenuOpen.value = true },
            )
            Box(Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 44.dp, end = 14.dp)) {
                DropdownMenu(expanded = profileMenuOpen.value, onDismissRequest = { profileMenuOpen.value = false }) {
                    profileMenuItems(
                        isSelf = isSelf,
                        onSettings = onSettings,
                        onEditBio = { editingBio = ex.bio },
                        hiddenCount = posts.value.count { it.hidden },
                        onDeleteAccount = onDeleteAccount,
                        profileMenuOpen = profileMenuOpen,
                        photoMenuOpen = photoMenuOpen,
                        hiddenUnlockedForScreen = hiddenUnlocked,
                    )
                }
            }
            Box(Modifier.align(Alignment.TopStart).statusBarsPadding().padding(top = 80.dp, start = 14.dp)) {
                DropdownMenu(expanded = photoMenuOpen.value, onDismissRequest = { photoMenuOpen.value = false }) {
                    photoMenuItems(coverLauncher, scope, context, photoMenuOpen, coverIndex, extras)
                }
            }
        }
        // 头像、昵称、简介、数据、认证与操作按钮
        Column(Modifier.fillMaxWidth().background(CardBg).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box {
                    Avatar(
                        profile.initial, profile.avatarColor, 64.dp,
                        Modifier.clickable(enabled = isSelf) { avatarMenuOpen.value = true },
                        url = ex.avatarUrl,
                    )
                    DropdownMenu(expanded = avatarMenuOpen.value, onDismissRequest = { avatarMenuOpen.value = false }) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.user_profile_avatar_change)) },
                            onClick = { pickAvatarFromMenu(avatarLauncher, avatarMenuOpen) },
                        )
                    }
                }
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    Text(name, color = TextMain, fontSize = 20.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (ex.companyName.isNotBlank()) Text(ex.companyName, color = TextSecondary, fontSize = 12.sp)
                    if (ex.bio.isNotBlank()) Text(ex.bio, color = TextSecondary, fontSize = 13.sp, maxLines = 3)
                }
            }
            // 改简介：保存到服务端成功后写回 extras 与本机 Session
            editingBio?.let { bio ->
                OutlinedTextField(
                    value = bio,
                    onValueChange = { editingBio = it },
                    placeholder = { Text(stringResource(R.string.edit_profile_bio_hint)) },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                )
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { editingBio = null }) { Text(stringResource(R.string.cancel)) }
                    TextButton(onClick = {
                        editingBio = null
                        scope.launch {
                            val json = withContext(Dispatchers.IO) { runCatching { Api.userProfile(bio = bio.trim()) }.getOrNull() }
                            if (json != null && !json.has("error")) {
                                extras.value = extras.value.copy(bio = bio.trim())
                                Session.updateBio(bio)
                                Toast.makeText(context, R.string.edit_profile_saved, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, R.string.edit_profile_save_fail, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }) { Text(stringResource(R.string.save)) }
                }
            }
            if (uploadingAvatar.value || uploadingCover.value) {
                Text(stringResource(R.string.user_profile_photo_uploading), color = TextTertiary, fontSize = 11.sp)
            }
            Spacer(Modifier.height(14.dp))
            Row(Modifier.fillMaxWidth()) {
                ProfileStat(profile.postCount, stringResource(R.string.user_profile_stat_posts), Modifier.weight(1f)) {}
                // 关注 / 粉丝列表只查得到自己的
                ProfileStat(profile.following, stringResource(R.string.user_profile_stat_following), Modifier.weight(1f)) {
                    if (isSelf) onOpenFollowList("following")
                }
                ProfileStat(profile.followers, stringResource(R.string.user_profile_stat_fans), Modifier.weight(1f)) {
                    if (isSelf) onOpenFollowList("fans")
                }
            }
            Spacer(Modifier.height(12.dp))
            CertBadgeRow(profile.cert)
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (isSelf) {
                    ProfileAction(stringResource(R.string.user_profile_edit), 1, Modifier.weight(1f), onEditProfile)
                } else {
                    ProfileAction(
                        stringResource(if (following.value) R.string.user_profile_following else R.string.user_profile_follow),
                        if (following.value) 2 else 0,
                        Modifier.weight(1f),
                    ) {
                        if (!Session.isLoggedIn) {
                            Toast.makeText(context, R.string.user_profile_login_follow, Toast.LENGTH_SHORT).show()
                        } else {
                            scope.launch { applyFollowToggle(context, profile, userId, !following.value, following) }
                        }
                    }
                    ProfileAction(stringResource(R.string.user_profile_dm), 1, Modifier.weight(1f)) { onMessage(userId) }
                    ProfileAction(
                        stringResource(if (profile.isOrg) R.string.user_profile_report_org else R.string.user_profile_report), 2,
                        Modifier.weight(0.7f),
                    ) { onReport(userId) }
                }
            }
        }
        // 兴趣（他人主页高亮共同兴趣）
        Column(Modifier.fillMaxWidth().padding(top = 10.dp).background(WBg).padding(16.dp)) {
            val showCommon = !isSelf && ex.common.isNotEmpty()
            SectionTitle(
                stringResource(if (showCommon) R.string.user_profile_common_interests else R.string.edit_profile_interests),
                if (showCommon) "${ex.common.size} " + stringResource(R.string.user_profile_common_count_unit) else "",
            )
            Spacer(Modifier.height(10.dp))
            if (ex.interests.isEmpty()) {
                Text(
                    stringResource(if (isSelf) R.string.user_profile_add_interests else R.string.user_profile_no_interests),
                    color = TextTertiary, fontSize = 12.sp,
                )
            } else {
                InterestTagRows(ex.interests, ex.common, commonStyle = !isSelf)
            }
        }
        if (ex.activities.isNotEmpty()) {
            Column(Modifier.fillMaxWidth().padding(top = 10.dp).background(WBg).padding(16.dp)) {
                SectionTitle(
                    stringResource(R.string.user_profile_hosted_activities),
                    "${ex.activities.size} " + stringResource(R.string.user_profile_activity_count_unit),
                )
                Spacer(Modifier.height(10.dp))
                ex.activities.chunked(3).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 8.dp)) {
                        row.forEach { act -> ActivityMiniCard(act, Modifier.weight(1f)) { onOpenActivity(act.id) } }
                        repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            }
        }
        // 动态 / 达人服务 / 心愿
        Row(
            Modifier.fillMaxWidth().padding(top = 10.dp).background(CardBg).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tabs.forEachIndexed { i, tab ->
                val on = selectedTab.value == tab.kind
                Text(
                    tab.label,
                    color = if (on) BrandPurple else TextSecondary,
                    fontSize = 15.sp,
                    fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.clickable { onItemSelected(i, selectedTab) }.padding(end = 18.dp),
                )
            }
        }
        if (selectedTab.value == 0) {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ViewChip(stringResource(R.string.user_profile_view_feed), !grid) { grid = false }
                ViewChip(stringResource(R.string.user_profile_view_grid), grid) { grid = true }
            }
            when {
                shownPosts.isEmpty() ->
                    EmptyHint(stringResource(if (hiddenUnlocked.value) R.string.user_profile_hidden_empty else R.string.user_profile_no_posts))
                grid -> shownPosts.chunked(3).forEach { row ->
                    Row(Modifier.padding(horizontal = 12.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        row.forEach { post ->
                            GridPostCell(post, isSelf, Modifier.weight(1f), onOpen = { onOpenPost(post.id) }) { op ->
                                onGridPostAction(op, post, posts, userId, context, scope, deletingPost)
                            }
                        }
                        repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
                else -> shownPosts.forEach { post ->
                    Box(Modifier.padding(horizontal = 12.dp, vertical = 5.dp)) {
                        FeedPostCard(post, isSelf, onOpen = { onOpenPost(post.id) }) { op ->
                            onFeedPostAction(op, post, posts, userId, context, scope, deletingPost)
                        }
                    }
                }
            }
        } else {
            val isService = selectedTab.value == 1
            val cards = if (isService) services.value else wishes.value
            if (cards.isEmpty()) {
                EmptyHint(stringResource(if (isService) R.string.user_profile_no_services else R.string.user_profile_no_wishes))
            }
            cards.chunked(2).forEach { row ->
                Row(Modifier.padding(horizontal = 12.dp, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    row.forEach { card ->
                        ContentCard(card, isService, Modifier.weight(1f)) {
                            if (isService) onOpenService(card.id) else onOpenWish(card.id)
                        }
                    }
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }

    deletingPost.value?.let { post ->
        AlertDialog(
            onDismissRequest = { deletingPost.value = null },
            title = { Text(stringResource(R.string.user_profile_post_del_title)) },
            text = { Text(stringResource(R.string.user_profile_post_del_content)) },
            confirmButton = {
                TextButton(onClick = { deletePostFromMenu(post, deletingPost, scope, context, userId, posts) }) {
                    Text(stringResource(R.string.user_profile_post_delete), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { deletingPost.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/** 分区标题，count 是其后的灰色计数（可为空）。 */
@Composable
private fun SectionTitle(title: String, count: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = TextMain, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        if (count.isNotEmpty()) Text("  $count", color = TextTertiary, fontSize = 12.sp)
    }
}

/** 数据格：数字在上、名称在下。 */
@Composable
private fun ProfileStat(value: Int, label: String, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value.toString(), color = TextMain, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TextTertiary, fontSize = 12.sp)
    }
}

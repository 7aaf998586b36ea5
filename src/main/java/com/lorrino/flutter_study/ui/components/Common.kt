/*
 * Builds the reusable Compose pieces that activity listings are drawn from: a gradient button,
 * filter chips, avatars, status pills, a formation progress bar and the activity card. Every
 * composable is stateless. Each reads only its parameters, the shared theme colors and, for the
 * badges and the card, fields of an Activity, and reports taps back through lambdas the caller
 * supplies. FormedProgress, formationText and the card footer all share one rule: an activity
 * counts as formed once the signed count reaches minParticipants. Remote or local images in Avatar
 * and on the card cover are drawn by RemoteImageFill.
 */
package com.lorrino.flutter_study.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.theme.WarningOrange
import kotlin.math.max

/** Shared UI components. */

/** Primary CTA gradient (brand purple → deeper purple). */
val BrandGradient = androidx.compose.ui.graphics.Brush.linearGradient(
    listOf(BrandPurple, BrandPurplePressed),
)

/** Small gradient button. */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    height: Dp = 40.dp,
) {
    // Modifier order matters here. The caller's modifier comes first, so its size and padding wrap
    // the whole button. clip comes before background, so the fill is rounded, and before
    // clickable, so the ripple stays inside the shape. When disabled, the gradient becomes a
    // two-stop brush of one FillLight color, which draws as a flat fill, and clickable(enabled =
    // false) ignores taps.
    Box(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (enabled) BrandGradient else
                    Brush.linearGradient(listOf(FillLight, FillLight)),
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A single line with soft wrap off means a long label is cut at the button width instead
        // of growing past the fixed height.
        Text(
            text,
            color = if (enabled) Color.White else TextTertiary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/** Category / filter chip: brand tint when selected. */
@Composable
fun CategoryChip(
    label: String,
    @DrawableRes iconRes: Int?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background and foreground are chosen from the same flag, so the icon tint and label color
    // always match the selected state.
    val bg = if (selected) BrandPurpleLight else FillLight
    val fg = if (selected) BrandPurplePressed else TextSecondary
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null iconRes drops both the icon and its 4 dp spacer, so a text-only chip has no
        // leading gap.
        if (iconRes != null) {
            Icon(
                painterResource(iconRes), contentDescription = null,
                modifier = Modifier.size(16.dp), tint = fg,
            )
            Spacer(Modifier.width(4.dp))
        }
        Text(label, color = fg, fontSize = 13.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
    }
}

/** Circular avatar: remote/local image when url is one, otherwise the initial text. */
@Composable
fun Avatar(
    initial: String,
    color: Color,
    size: Dp = 36.dp,
    modifier: Modifier = Modifier,
    url: String = "",
) {
    // The url counts as an image only by its prefix, and "http" also matches "https". Any other
    // value, including the empty default, falls back to the initial on the colored circle.
    val isImage = url.startsWith("http") || url.startsWith("content://") || url.startsWith("file")
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        // The colored circle background is drawn beneath the content in both branches.
        if (isImage) {
            RemoteImageFill(url, Modifier.fillMaxSize())
        } else {
            // The font size scales with the avatar. The default 36 dp gives 36 / 2.6 ≈ 13.8 sp,
            // and a 52 dp avatar gives 20 sp.
            Text(
                text = initial,
                color = Color.White,
                fontSize = (size.value / 2.6f).sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** Organizer badge "企业". */
@Composable
fun OrgBadge(modifier: Modifier = Modifier) {
    // No text color is passed, so the label takes the content color in effect inside this Surface.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        color = BrandPurpleLight,
    ) {
        Text(
            "企业",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** 成局/未成局 status pill. */
@Composable
fun FormedBadge(
    formed: Boolean,
    text: String,
    modifier: Modifier = Modifier,
) {
    // A 999 dp corner radius exceeds half of any pill height, so the shape always renders as a
    // full capsule. The background is the status color at 12% alpha and the text the same color at
    // full strength: green when formed, orange otherwise. The wording is supplied separately from
    // the formed flag.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        color = (if (formed) SuccessGreen else WarningOrange).copy(alpha = 0.12f),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = if (formed) SuccessGreen else WarningOrange,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** 实名/企业认证 badge (green for personal, enterprise palette for companies). Hidden when not verified. */
@Composable
fun RealNameBadge(activity: Activity, modifier: Modifier = Modifier) {
    // The early return emits nothing, so an unverified activity takes no space in the caller's
    // layout.
    if (!activity.realNameVerified) return
    // Only the exact organizerType string "enterprise" selects the enterprise variant; every other
    // value gets the green personal style.
    val isEnt = activity.organizerType == "enterprise"
    val bg: Color
    val fg: Color
    val text: String
    if (isEnt) {
        // Any realNameType other than "authorized" gets the second suffix.
        val who = if (activity.realNameType == "authorized") "·授权代表" else "·法人本人"
        // A null realNameName adds nothing. Otherwise the name is wrapped in full-width
        // parentheses and appended to the badge text.
        val name = activity.realNameName?.let { "（$it）" } ?: ""
        // bg, fg and text are vals declared without initializers, so Kotlin requires each branch
        // to assign every one of them exactly once before the Surface reads them.
        bg = CertPaletteEnterprise.soft; fg = CertPaletteEnterprise.to
        text = "企业实名$who$name"
    } else {
        val name = activity.realNameName?.let { "（$it）" } ?: ""
        bg = SuccessGreen.copy(alpha = 0.12f); fg = SuccessGreen
        text = "实名 ✓$name"
    }
    // This uses the same 999 dp capsule shape and padding as FormedBadge.
    Surface(modifier = modifier, shape = RoundedCornerShape(999.dp), color = bg) {
        Text(text, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = fg, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Progress bar:已报进度（实心）+ 成团门槛（刻度线） */
@Composable
fun FormedProgress(
    signed: Int,
    total: Int,
    minParticipants: Int,
    modifier: Modifier = Modifier,
) {
    // Formation is judged on the two counts alone, independent of total, so a threshold of 0
    // always counts as formed.
    val formed = signed >= minParticipants
    // max(1, total) keeps the divisor at least 1, so a total of 0 or less never divides by zero,
    // and both ratios are then clamped to 0..1. Example: signed 3, total 10, minimum 5 gives start
    // 0.3 and end 0.5. That draws a 30% purple fill with the tick at half width, and at signed 5
    // the fill turns green.
    val denom = max(1, total).toFloat()
    val end = (minParticipants / denom).coerceIn(0f, 1f)        // 成团门槛位置
    val start = (signed / denom).coerceIn(0f, 1f)               // 已报进度

    // Box children are drawn in order: the track background first, then the fill over it, then the
    // threshold tick on top. The outer clip keeps the fill's square end inside the rounded track.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(FillLight),
        contentAlignment = Alignment.TopStart,
    ) {
        // 已报进度填充
        Box(
            modifier = Modifier
                .fillMaxWidth(start)
                .height(6.dp)
                .background(if (formed) SuccessGreen else BrandPurple),
        )
        // 成团门槛刻度线（右对齐到 end 位置）
        Box(
            modifier = Modifier.align(Alignment.CenterStart).fillMaxWidth(end).height(6.dp),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Aligning this 2 dp bar to CenterEnd of a box sized fillMaxWidth(end) puts the tick
            // at the threshold fraction of the track, for example halfway across when end is 0.5.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(11.dp)
                    .background(TextPrimary.copy(alpha = 0.5f)),
            )
        }
    }
}

/** 状态文案：达门槛→已成局；未达→还差N人。 */
@Composable
fun formationText(signed: Int, minParticipants: Int): String =
    if (signed >= minParticipants) stringResource(R.string.card_formed)
    else stringResource(R.string.card_need_more, max(0, minParticipants - signed))

/**
 * 活动卡片：点击打开详情，长按上报；报名胶囊是卡片内的独立按钮。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ActivityCard(
    activity: Activity,
    onSignUp: () -> Unit,
    onOpen: () -> Unit = {},
    onReport: () -> Unit = {},
    modifier: Modifier = Modifier,
    signed: Boolean = false,   // 是否已报名
    full: Boolean = false,     // 名额是否已满
) {
    // Tap and long press on the card go to onOpen and onReport. The sign-up pill has its own
    // clickable, and as the innermost handler it consumes its taps so they do not also open the
    // card.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(onClick = onOpen, onLongClick = onReport),
        shape = RoundedCornerShape(MpDimens.RLg),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column {
            // Cover
            Box(modifier = Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.TopStart) {
                // The coverStart-to-coverEnd gradient is always drawn first, so it shows behind
                // the image or around the emoji.
                Box(modifier = Modifier.matchParentSize().background(Brush.linearGradient(listOf(activity.coverStart, activity.coverEnd))))
                // A non-null coverUrl replaces the emoji entirely; the emoji appears only when
                // there is no URL.
                if (activity.coverUrl != null) {
                    RemoteImageFill(activity.coverUrl, Modifier.matchParentSize())
                } else {
                    Text(activity.coverEmoji, modifier = Modifier.align(Alignment.Center), fontSize = 50.sp)
                }
                // The optional badge text sits in a white circle-shaped surface at the top-right,
                // inset by 10 dp. A null badge draws nothing.
                activity.badge?.let { b ->
                    Surface(modifier = Modifier.align(Alignment.TopEnd).padding(10.dp), shape = CircleShape, color = Color.White) {
                        Text(b, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = TextPrimary, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }

            // The title is capped at two lines with an ellipsis, and the place line at one. The
            // time line has no cap.
            Column(modifier = Modifier.padding(MpDimens.Sp16)) {
                Text(
                    activity.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier, horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.DateRange, null, modifier = Modifier.size(14.dp), tint = TextTertiary)
                    Spacer(Modifier.width(6.dp))
                    Text(activity.timeText, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(4.dp))
                Row(
                    modifier = Modifier, horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.LocationOn, null, modifier = Modifier.size(14.dp), tint = TextTertiary)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        activity.placeText,
                        color = TextSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 价格
                    Column(modifier = Modifier.weight(1f)) {
                        // isFree takes precedence over priceText, so a free activity shows the
                        // localized free label whatever priceText holds.
                        Text(
                            text = if (activity.isFree) stringResource(R.string.card_free) else activity.priceText,
                            color = BrandPurplePressed,
                            fontSize = MpDimens.FsH3,
                            fontWeight = FontWeight.Bold,
                        )
                        // The deposit line appears only when depositText is non-null.
                        activity.depositText?.let {
                            Text(it, color = TextTertiary, fontSize = MpDimens.FsTiny)
                        }
                    }

                    // 报名胶囊：已报名 / 可报名 / 已满
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .clip(CircleShape)
                            .background(BrandGradient)
                            .clickable(onClick = onSignUp)
                            .padding(horizontal = 20.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The branch order sets the priority: an already-signed user sees the
                        // signed label even when the activity is full. Otherwise the sign-up label
                        // needs the caller's full flag false and either no cap (totalCount 0 or
                        // less) or signedCount below totalCount. For example, 10 of 10 gives the
                        // full label even with full = false. The pill keeps the same gradient
                        // and always calls onSignUp, so onSignUp must handle the signed and full
                        // cases itself.
                        val btnText = when {
                            signed -> stringResource(R.string.card_signed)
                            !full && (activity.totalCount <= 0 || activity.signedCount < activity.totalCount) -> stringResource(R.string.card_signup)
                            else -> stringResource(R.string.activity_detail_full)
                        }
                        Text(
                            btnText,
                            color = Color.White,
                            fontSize = MpDimens.FsSm,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }

                // 单行三项，超长省略
                Spacer(Modifier.height(8.dp))
                // Three equal weights give each item a third of the row width. All three texts are
                // one line, and the first two end in an ellipsis when too long.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 报名人数（无上限时不显示总数）
                    val joinedLine = if (activity.totalCount > 0)
                        // A totalCount of 0 or less is treated as uncapped and uses the format
                        // without a total. Both formats receive signedCount first and
                        // minParticipants last.
                        stringResource(R.string.card_joined_line, activity.signedCount, activity.totalCount, activity.minParticipants)
                    else stringResource(R.string.card_joined_line_nocap, activity.signedCount, activity.minParticipants)
                    Text(
                        joinedLine,
                        modifier = Modifier.weight(1f),
                        color = TextTertiary, fontSize = MpDimens.FsTiny,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1,
                    )
                    // 成团 / 还差N人（按当前已报名判）
                    val formed = activity.signedCount >= activity.minParticipants
                    // formationText returns the formed string once signedCount reaches
                    // minParticipants. Otherwise it returns the need-more string with the
                    // shortfall, so 3 signed against a minimum of 5 passes 2. The color uses the
                    // same comparison, so the text and the green tint always agree.
                    Text(
                        formationText(activity.signedCount, activity.minParticipants),
                        modifier = Modifier.weight(1f),
                        color = if (formed) SuccessGreen else TextTertiary,
                        fontSize = MpDimens.FsTiny,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1,
                    )
                    // 实名标记（未实名时为空）
                    Text(
                        if (activity.realNameVerified) stringResource(R.string.cert_badge_realname) else "",
                        modifier = Modifier.weight(1f),
                        color = BrandPurplePressed,
                        fontSize = MpDimens.FsTiny,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

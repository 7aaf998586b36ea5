/*
 * Renders a row of four certification tiles for a user: real-name (personal or enterprise),
 * education, skills and work. CertBadgeRow reads a UserCert and works out a label, a status string
 * and an enabled flag for each category. It passes these, with a CertPalette, to the private
 * CertBadgeCell, which draws one tile. The enabled flag controls the tile's look: it picks the
 * palette's fill, gradient and label colour or a neutral fallback, and it dims the tile's
 * contents.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.UserCert
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * 认证情况区四项认证的调色：
 *  - 绿 = 个人实名，橙 = 企业认证
 *  - 蓝 = 教育认证
 *  - 粉 = 技能认证
 *  - 青 = 职业标签
 * [soft] 用作色块的底色，[from]/[to] 用作左端图标容器渐变，[to] 另用作标签字色。
 *
 * These palettes are shared top-level constants. CertBadgeRow picks one per tile, and the
 * real-name tile chooses between personal and enterprise by realNameType.
 */
val CertPalettePersonal = CertPalette(
    from = Color(0xFF22C55E),
    to = Color(0xFF15803D),
    soft = Color(0x1F22C55E),
)
val CertPaletteEnterprise = CertPalette(
    from = Color(0xFFF2A33C),
    to = Color(0xFFD98218),
    soft = Color(0x24F2A33C),
)
val CertPaletteEducation = CertPalette(
    from = Color(0xFF3B82F6),
    to = Color(0xFF1D4ED8),
    soft = Color(0x1F3B82F6),
)
val CertPaletteSkill = CertPalette(
    from = Color(0xFFEC4899),
    to = Color(0xFFBE185D),
    soft = Color(0x1FEC4899),
)
val CertPaletteWork = CertPalette(
    from = Color(0xFF14B8A6),
    to = Color(0xFF0F766E),
    soft = Color(0x1F14B8A6),
)

/**
 * 认证情况行：个人/企业实名、教育、技能、职业四项认证的扁平色块。
 */
@Composable
fun CertBadgeRow(
    cert: UserCert?,
    modifier: Modifier = Modifier,
) {
    /**
     * A null cert becomes a default UserCert, so the row always draws four tiles and every branch
     * below reads from a non-null object.
     */
    val c = cert ?: UserCert()
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // 个人实名 / 企业认证（按 realNameType 区分）
        val verified = c.realNameVerified
        // Only the exact string "enterprise" counts as enterprise. Any other value, including
        // null, is treated as personal.
        val isEnterprise = c.realNameType == "enterprise"
        // The label switches to the enterprise text only when the user is verified. The palette
        // choice further down ignores verification.
        val nameLabel = stringResource(
            if (isEnterprise && verified) R.string.cert_badge_enterprise else R.string.cert_badge_realname
        )
        // Unverified is checked first, so isEnterprise changes the status text only for verified
        // users. Example: type "enterprise" and not verified gives the real-name label, the
        // not-verified status and the enterprise palette.
        val nameValue = when {
            !verified -> stringResource(R.string.not_verified)
            isEnterprise -> stringResource(R.string.cert_enterprise_verified)
            else -> stringResource(R.string.verified)
        }
        val namePal = if (isEnterprise) CertPaletteEnterprise else CertPalettePersonal
        // weight(1f) in every tile makes the four tiles split the row width equally after the
        // three 8dp gaps.
        CertBadgeCell(
            Modifier.weight(1f),
            R.drawable.cert_realname,
            nameLabel,
            nameValue,
            verified,
            namePal,
        )

        // 教育认证：按在读 / 本科及以上 / 其他学历显示状态
        val eduVerified = c.education?.verified == true
        val eduLabel = stringResource(R.string.cert_badge_education)
        // Branch order gives enrolled priority over aboveBachelor, so a verified record with both
        // true shows the enrolled tag. A null education is unverified, because the == true test
        // turns null into false.
        val eduValue = when {
            !eduVerified -> stringResource(R.string.not_verified)
            c.education?.enrolled == true -> stringResource(R.string.cert_center_edu_enrolled_tag)
            c.education?.aboveBachelor == true -> stringResource(R.string.cert_center_bachelor_plus)
            else -> stringResource(R.string.cert_center_other_education)
        }
        CertBadgeCell(
            Modifier.weight(1f),
            R.drawable.cert_education,
            eduLabel,
            eduValue,
            eduVerified,
            CertPaletteEducation,
        )

        // 技能认证：仅显示数量
        val skillCount = c.skills.size
        val skillLabel = stringResource(R.string.cert_badge_skill)
        // One or more skills enables the tile and formats the count into cert_skill_count, so 3
        // skills pass 3 as the argument. An empty list shows not-verified.
        val skillValue = if (skillCount > 0) {
            stringResource(R.string.cert_skill_count, skillCount)
        } else {
            stringResource(R.string.not_verified)
        }
        CertBadgeCell(
            Modifier.weight(1f),
            R.drawable.cert_skill,
            skillLabel,
            skillValue,
            skillCount > 0,
            CertPaletteSkill,
        )

        // 职业标签
        val work = c.work
        // An expired work record still shows text but is disabled, so the tile dims while its
        // status reads pending update.
        val workEnabled = work != null && !work.expired
        // For a current record, a null or blank industryLabel falls through to company, then to
        // the generic verified text. ifBlank { null } makes whitespace-only values count as
        // missing, so industryLabel " " with company "Acme" shows "Acme".
        val workValue = when {
            work == null -> stringResource(R.string.not_verified)
            work.expired -> stringResource(R.string.cert_center_pending_update)
            else -> work.industryLabel?.ifBlank { null }
                ?: work.company?.ifBlank { null }
                ?: stringResource(R.string.verified)
        }
        CertBadgeCell(
            Modifier.weight(1f),
            R.drawable.cert_work,
            stringResource(R.string.cert_badge_work),
            workValue,
            workEnabled,
            CertPaletteWork,
        )
    }
}

/**
 * 单个扁平色块：紧凑横排（彩色图标 + 标签 + 状态），圆角分色底。
 * 高度随文字自适应，左右 4dp 内边距。
 */
@Composable
private fun CertBadgeCell(
    modifier: Modifier,
    iconRes: Int,
    label: String,
    status: String,
    enabled: Boolean,
    palette: CertPalette,
) {
    // Shadow comes before clip so the shadow is not cut away, and clip before background keeps the
    // fill rounded. Alpha comes after padding, so a disabled tile dims only its icon and texts by
    // 0.55, not its fill or shadow.
    Row(
        modifier = modifier
            .shadow(elevation = 1.5.dp, shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .background(if (enabled) palette.soft else MaterialTheme.colorScheme.surface)
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .alpha(if (enabled) 1f else 0.55f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 图标容器：26dp 方形圆角渐变底 + 白色图标
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (enabled) {
                        // With no start or end given, the gradient runs diagonally across the 26dp
                        // box from top-left to bottom-right.
                        Brush.linearGradient(listOf(palette.from, palette.to))
                    } else {
                        // Disabled tiles use one neutral gradient built from TextTertiary at two
                        // alphas, whatever their category.
                        Brush.linearGradient(
                            listOf(
                                TextTertiary.copy(alpha = 0.3f),
                                TextTertiary.copy(alpha = 0.5f),
                            )
                        )
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The content description is null because the label text beside the icon carries the
            // meaning.
            Icon(
                painterResource(iconRes),
                null,
                modifier = Modifier.size(15.dp),
                tint = Color.White,
            )
        }
        Spacer(Modifier.width(5.dp))
        // weight(1f) gives the texts the width left after the 26dp icon box and 5dp spacer. That
        // bounded width is what lets maxLines and ellipsis cut long strings.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The label takes the palette's darker to colour when enabled and onSurface when
            // disabled.
            Text(
                label,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                color = if (enabled) palette.to else MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The status text is always TextTertiary, in both the enabled and disabled states.
            Text(
                status,
                fontSize = 10.sp,
                color = TextTertiary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

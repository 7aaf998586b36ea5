/*
 * Defines the app's palette as shared top-level Compose colours, each an ARGB literal whose
 * leading FF makes it fully opaque. Theme.kt builds its light and dark schemes from many of them,
 * while others such as the avatar list stay outside those schemes.
 */
package com.lorrino.flutter_study.ui.theme

import androidx.compose.ui.graphics.Color

// ──────────────── 品牌色 ────────────────
val BrandPurple = Color(0xFF7B61FF)          // 主品牌紫（按钮 / 激活态 / 图标）
val BrandPurplePressed = Color(0xFF5B43D6)   // 按下 / 强调态
/**
 * BrandPurpleLight is the light scheme's primaryContainer and BrandPurpleDeep the text drawn on
 * it, so change them as a pair to keep contrast.
 */
val BrandPurpleLight = Color(0xFFEFEBFF)     // 浅紫背景
val BrandPurpleDeep = Color(0xFF3B2A8C)      // 深紫（标题强调）
val AccentPink = Color(0xFFF7469E)           // 强调粉
val AccentPinkLight = Color(0xFFFFE8F3)      // 浅粉背景
val SuccessGreen = Color(0xFF4CAF50)         // 成功
val ErrorRed = Color(0xFFF44336)             // 错误
val WarningOrange = Color(0xFFFF9800)        // 警告

// ──────────────── 中性色（浅色模式）────────────────
val BgLight = Color(0xFFF5F5F5)              // 页面背景
val SurfaceLight = Color(0xFFFFFFFF)         // 卡片背景
val DividerLight = Color(0xFFF0F0F0)         // 分割线
/**
 * SkeletonLight has the same value as DividerLight, but its own name lets placeholders be retinted
 * without moving dividers.
 */
val SkeletonLight = Color(0xFFF0F0F0)        // 骨架屏

// ──────────────── 中性色（深色模式）────────────────
val BgDark = Color(0xFF121318)               // 页面背景
val SurfaceDark = Color(0xFF1D1F26)          // 卡片背景

// ──────────────── 文字色 ────────────────
val TextPrimary = Color(0xFF1A1A1A)          // 主文字（接近黑）
val TextSecondary = Color(0xFF666666)        // 次要文字 / 标签
val TextTertiary = Color(0xFF9E9E9E)         // 辅助文字

// ──────────────── 辅助 ────────────────
val OutlineLight = Color(0xFFE6E8F0)         // 描边 / 输入框边框
/**
 * The light scheme uses FillLight as both surfaceVariant and outlineVariant, so editing it shifts
 * filled backgrounds and faint outlines together.
 */
val FillLight = Color(0xFFF0F1F6)           // 填充背景

// 深色模式文字
val TextPrimaryDark = Color(0xFFF2F2F7)
val TextSecondaryDark = Color(0xFFA8AAB8)
val TextTertiaryDark = Color(0xFF6E7080)

// 封面深色（粉 / 绿 / 橙）
val CoverPinkDeep = Color(0xFFB22E6B)
val CoverGreenDeep = Color(0xFF2E7D32)
val CoverOrangeDeep = Color(0xFFE65100)

// 头像预设色板
val AvatarColors = listOf(
    BrandPurple,
    AccentPink,
    SuccessGreen,
    WarningOrange,
    Color(0xFF2196F3),  // 蓝
    Color(0xFF00BCD4),  // 青
    Color(0xFFE91E63),  // 品红
    Color(0xFF795548),  // 棕
)

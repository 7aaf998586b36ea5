/*
 * Builds the app's Material 3 theme from two colour schemes and one typography that overrides the
 * Material defaults. XingQuTheme picks a scheme from one boolean and wraps its content in
 * MaterialTheme, so composables inside read colours and text styles from there; without an
 * argument they get the light scheme.
 */
package com.lorrino.flutter_study.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val LightScheme = lightColorScheme(
    primary = BrandPurple,
    onPrimary = Color.White,
    primaryContainer = BrandPurpleLight,
    onPrimaryContainer = BrandPurpleDeep,
    secondary = AccentPink,
    onSecondary = Color.White,
    secondaryContainer = AccentPinkLight,
    onSecondaryContainer = Color(0xFF8C1D5B),
    background = BgLight,
    onBackground = TextPrimary,
    surface = SurfaceLight,
    onSurface = TextPrimary,
    surfaceVariant = FillLight,
    onSurfaceVariant = TextSecondary,
    error = ErrorRed,
    onError = Color.White,
    outline = OutlineLight,
    outlineVariant = FillLight,
)

/**
 * The dark scheme defines its primary, secondary, error and outline colours inline rather than
 * reusing the brand constants, while background, surface and text still come from the palette.
 */
private val DarkScheme = darkColorScheme(
    primary = Color(0xFF9F8CFF),
    onPrimary = Color(0xFF1B1140),
    primaryContainer = Color(0xFF33255E),
    onPrimaryContainer = Color(0xFFE4DCFF),
    secondary = Color(0xFFFF7AB8),
    onSecondary = Color(0xFF4A0E2C),
    secondaryContainer = Color(0xFF5E2140),
    onSecondaryContainer = Color(0xFFFFD9E9),
    background = BgDark,
    onBackground = TextPrimaryDark,
    surface = SurfaceDark,
    onSurface = TextPrimaryDark,
    surfaceVariant = Color(0xFF2A2C36),
    onSurfaceVariant = TextSecondaryDark,
    error = Color(0xFFFF6B6B),
    onError = Color.White,
    outline = Color(0xFF3A3C48),
    outlineVariant = Color(0xFF2A2C36),
)

/**
 * Calling run on a default Typography lets each copy refer to the default style by name and
 * override only size, weight or line height.
 */
private val AppTypography = Typography().run {
    // labelSmall is a fresh TextStyle rather than a copy, so it keeps only size and weight and
    // drops the default letter spacing and line height.
    copy(
        titleLarge = titleLarge.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold),
        titleMedium = titleMedium.copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        titleSmall = titleSmall.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        bodyMedium = bodyMedium.copy(fontSize = 16.sp, lineHeight = 24.sp),
        bodySmall = bodySmall.copy(fontSize = 12.sp, lineHeight = 18.sp),
        labelLarge = labelLarge.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
        labelSmall = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium),
    )
}

@Composable
fun XingQuTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    // MaterialTheme hands the scheme to content through composition locals, so flipping darkTheme
    // recomposes readers with the other colours.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkScheme else LightScheme,
        typography = AppTypography,
        content = content,
    )
}

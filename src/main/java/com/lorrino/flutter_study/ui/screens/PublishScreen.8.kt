/*
 * Renders a form for proposing a new category or sub-entry mapping. The form scrolls, opens with
 * guide text, and has two scope chips, length-capped text fields and a submit button. Once a
 * submission succeeds, the whole form is replaced by a confirmation view. All form state lives in
 * remembered mutable states inside PublishScreen, so it survives recomposition but starts fresh
 * when the composable leaves composition. The submit button validates locally, sets the phase to
 * SUBMITTING and hands the trimmed values to ApiYamlService.saveUserMapping, whose callback sets
 * SUCCESS or ERROR, and SUCCESS switches rendering to the early-return branch.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

@Composable
fun PublishScreen(
    onBack: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Text shown under the form; any non-blank value is drawn in red, and tapping either scope
    // chip empties it again.
    var errorMessage by remember { mutableStateOf("") }
    // Empty means no scope chosen; the chips write only "sub" or "category", and both the field
    // layout and the validation branches compare against those exact strings.
    var selectedScope by remember { mutableStateOf("") }
    // Shared by both layouts: in "sub" scope it holds the parent category, otherwise the new
    // category name, so switching scope keeps whatever was already typed here.
    var categoryName by remember { mutableStateOf("") }
    // Only shown and validated in "sub" scope, but its text is kept when the user switches to the
    // other scope and back.
    var subName by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    // Drives both the success swap and the button's loading flag; ERROR renders exactly like IDLE,
    // with the visible difference coming from errorMessage.
    var submitPhase by remember { mutableStateOf(SubmitPhase.IDLE) }

    // Because of the early return, the form below is not composed at all while SUCCESS holds, yet
    // the remembered field values persist until a button here changes them.
    if (submitPhase == SubmitPhase.SUCCESS) {
        Box(
            modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.padding(32.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = BrandPurplePressed,
                    modifier = Modifier.size(56.dp),
                )
                Text(
                    text = stringResource(R.string.publish_success_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.publish_success_body),
                    color = TextSecondary,
                    fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Clears all five strings and returns to IDLE, so the form reappears blank with no
                // scope selected and no chip highlighted.
                FlButton(
                    text = stringResource(R.string.publish_submit_another),
                    variant = ButtonVariant.Secondary,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        submitPhase = SubmitPhase.IDLE
                        selectedScope = ""
                        categoryName = ""
                        subName = ""
                        reason = ""
                        errorMessage = ""
                    },
                )
                // Sets IDLE before calling onBack, so if this composable stays in composition the
                // form, not the confirmation, shows next time; the field values are left
                // untouched.
                FlButton(
                    text = stringResource(R.string.common_back),
                    variant = ButtonVariant.Ghost,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        submitPhase = SubmitPhase.IDLE
                        onBack()
                    },
                )
            }
        }
        // Skips the Scaffold entirely for this recomposition.
        return
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            FlNavBar(
                title = stringResource(R.string.profile_publish_card),
                onBack = onBack,
            )
        },
    ) { padding ->
        val scrollState = rememberScrollState()

        // Scaffold padding is applied before verticalScroll so the scrolling area starts below the
        // nav bar, while the 16dp padding after it scrolls with the content.
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Description
                FlSectionTitle(text = stringResource(R.string.publish_section_intro))
                Text(
                    text = stringResource(R.string.publish_intro_body),
                    color = TextSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Method A guide
                FlSectionTitle(text = stringResource(R.string.publish_section_method_a))
                // Long guide text is cut at six lines with an ellipsis instead of growing the
                // section.
                Text(
                    text = stringResource(R.string.publish_method_a_body),
                    color = TextSecondary,
                    fontSize = 12.sp,
                    maxLines = 6,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Method B guide
                FlSectionTitle(text = stringResource(R.string.publish_section_method_b))
                Text(
                    text = stringResource(R.string.publish_method_b_body),
                    color = TextSecondary,
                    fontSize = 12.sp,
                    maxLines = 6,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // CC submission form
            FlSectionTitle(text = stringResource(R.string.publish_cc_title))
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = stringResource(R.string.publish_cc_tip),
                    color = TextSecondary,
                    fontSize = 12.sp,
                )

                // Scope toggle chips
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each pair maps the value stored in selectedScope to its label resource; a
                    // chip is highlighted only when its value equals selectedScope, so with the
                    // empty initial scope neither is.
                    for ((scope, label) in listOf("sub" to R.string.publish_cc_scope_sub, "category" to R.string.publish_cc_scope_cat)) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selectedScope == scope) BrandPurpleLight else FillLight)
                                .clickable {
                                    // Choosing a scope also drops any earlier validation message,
                                    // since the missing-scope error no longer applies.
                                    selectedScope = scope
                                    errorMessage = ""
                                }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = stringResource(label),
                                color = if (selectedScope == scope) BrandPurplePressed else TextSecondary,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }

                // "sub" shows two fields, parent category and sub name; any other value, including
                // the empty initial scope, shows one field bound to the same categoryName state.
                if (selectedScope == "sub") {
                    // take(12) truncates rather than rejects input, e.g. pasting 15 characters
                    // keeps the first 12; the count is in UTF-16 chars, not visible glyphs.
                    BasicTextField(
                        value = categoryName,
                        onValueChange = { categoryName = it.take(12) },
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(FillLight).padding(12.dp),
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(BrandPurplePressed),
                    )
                    // The hint is a caption under the field rather than a placeholder inside it,
                    // so it stays visible while typing.
                    Text(stringResource(R.string.publish_cc_category_ph), color = TextTertiary, fontSize = 11.sp)

                    BasicTextField(
                        value = subName,
                        onValueChange = { subName = it.take(12) },
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(FillLight).padding(12.dp),
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(BrandPurplePressed),
                    )
                    Text(stringResource(R.string.publish_cc_sub_ph), color = TextTertiary, fontSize = 11.sp)
                } else {
                    BasicTextField(
                        value = categoryName,
                        onValueChange = { categoryName = it.take(12) },
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(FillLight).padding(12.dp),
                        textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(BrandPurplePressed),
                    )
                    Text(stringResource(R.string.publish_cc_new_ph), color = TextTertiary, fontSize = 11.sp)
                }

                // The reason field is multi-line, at least 60dp tall, capped at 200 characters and
                // optional, because no validation branch checks it.
                BasicTextField(
                    value = reason,
                    onValueChange = { reason = it.take(200) },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 60.dp).clip(RoundedCornerShape(8.dp)).background(FillLight).padding(12.dp),
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                    cursorBrush = SolidColor(BrandPurplePressed),
                )
                Text(stringResource(R.string.publish_cc_reason_ph), color = TextTertiary, fontSize = 11.sp)

                // Setting errorMessage to "" is how every path hides this line; whitespace-only
                // text is hidden too.
                if (errorMessage.isNotBlank()) {
                    Text(errorMessage, color = Color(0xFFC43C3C), fontSize = 12.sp)
                }
            }

            // The loading flag is true only while SUBMITTING, between the call below and its
            // callback.
            FlButton(
                text = stringResource(R.string.publish_cc_go),
                variant = ButtonVariant.Primary,
                isLoading = submitPhase == SubmitPhase.SUBMITTING,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    when {
                        // Branches are checked top to bottom and the first match wins; every
                        // failure sets ERROR with the same fixed message, so the user cannot tell
                        // which field is missing. Example: scope "sub", category "  ", sub name
                        // "x" stops at the second branch because trim() leaves an empty string.
                        selectedScope.isBlank() -> {
                            submitPhase = SubmitPhase.ERROR
                            errorMessage = "awaiting"
                        }
                        selectedScope == "sub" && categoryName.trim().isEmpty() -> {
                            submitPhase = SubmitPhase.ERROR
                            errorMessage = "awaiting"
                        }
                        // Reached only when the sub scope already has a non-blank category, so a
                        // missing sub name is reported only after the category is filled.
                        selectedScope == "sub" && subName.trim().isEmpty() -> {
                            submitPhase = SubmitPhase.ERROR
                            errorMessage = "awaiting"
                        }
                        selectedScope == "category" && categoryName.trim().isEmpty() -> {
                            submitPhase = SubmitPhase.ERROR
                            errorMessage = "awaiting"
                        }
                        else -> {
                            // After validation, category is the trimmed categoryName in both
                            // scopes, and name is the trimmed sub name for "sub" or the trimmed
                            // category name otherwise. Example: scope "category" with " Tools "
                            // sends "Tools" as both category and name.
                            val category = if (selectedScope == "sub") categoryName.trim() else categoryName.trim()
                            val name = if (selectedScope == "sub") subName.trim() else categoryName.trim()
                            // If category were empty, the trimmed sub name would be sent as the
                            // category instead.
                            val targetCategory = category.ifEmpty { subName.trim() }

                            // Set before the call so the button shows loading at once and any
                            // earlier message is gone while the request runs.
                            submitPhase = SubmitPhase.SUBMITTING
                            errorMessage = ""

                            // yamlUrl is always sent empty, scope is the raw chip value, and the
                            // reason is trimmed and may be empty.
                            ApiYamlService.saveUserMapping(
                                category = targetCategory,
                                name = name.trimIndent(),
                                yamlUrl = "",
                                scope = selectedScope,
                                reason = reason.trim(),
                            ) { success ->
                                submitPhase = if (success) SubmitPhase.SUCCESS else SubmitPhase.ERROR
                                // Failure sets a fixed message next to ERROR; on success
                                // errorMessage stays empty from the earlier reset, and SUCCESS
                                // makes the next recomposition show the confirmation branch.
                                if (!success) {
                                    errorMessage = "error"
                                }
                            }
                        }
                    }
                },
            )

            // Extra space after the button so it can be scrolled clear of the bottom edge.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}

// ═══════════════════════════════════════
// My Submissions Screen (我的投稿)
// ═══════════════════════════════════════

data class UserSubmissionItem(
    val category: String,
    val name: String,
    val date: String,
    val status: String,
)

/*
 * Renders a 36dp clickable share icon and, on tap, a modal bottom sheet showing ShareSheetContent
 * for the given content. One remembered boolean controls the sheet: the click sets it true, while
 * the sheet's dismiss request and the content's onClose both reset it.
 */
package com.lorrino.flutter_study.share

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple

/**
 * 分享 icon 按钮 — 36dp + clickable.
 * 点击弹出分享底部弹窗 ([ShareSheetContent]). tint 由调用方决定 (默认 BrandPurple).
 */
@Composable
fun ShareIconButton(
    content: ShareContent,
    tint: Color = BrandPurple,
) {
    // Remembered so the flag survives recomposition; starting false keeps the sheet hidden until
    // the first tap.
    val open = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    Box(
        modifier = Modifier
            .size(36.dp)
            .clickable { open.value = true },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = stringResource(R.string.activity_detail_share),
            modifier = Modifier.size(19.dp),
            tint = tint,
        )
    }
    // The sheet is composed only while the flag is true.
    if (open.value) {
        ModalBottomSheet(
            onDismissRequest = { open.value = false },
            sheetState = sheetState,
        ) {
            // onDismiss lets the sheet content close itself the same way a dismiss does.
            ShareSheetContent(content = content, onDismiss = { open.value = false })
        }
    }
}

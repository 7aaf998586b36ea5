/*
 * Renders the image part of a publish form entirely from caller-owned state, so every change here
 * is a write to a MutableState the caller also reads. The uris and names lists are parallel:
 * entries at the same index belong together, and removal filters both by that index to keep them
 * aligned. Picked images are laid out three per row and capped at nine. Adding goes through
 * launchImagePicker with the launcher, context and error state, while the uploading flag disables
 * the add tile and swaps in a spinner.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextTertiary

// Images section of the publish screen: a grid of picked photos, each with a remove
// control, an add button with upload progress, and an error message.
@Composable
private fun ImagesSection(
    uris: MutableState<List<Uri>>,
    names: MutableState<List<String>>,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    context: Context,
    uploading: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // 已选缩略图 3 列网格 + 末尾添加按钮
        uris.value.chunked(3).forEachIndexed { rowIndex, rowUris ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The flat position is rebuilt from the chunk coordinates, e.g. rowIndex 1,
                // colIndex 2 gives 1 * 3 + 2 = 5, the sixth picked image.
                rowUris.forEachIndexed { colIndex, uri ->
                    val index = rowIndex * 3 + colIndex
                    // TopStart only sets the default for children without their own alignment; the
                    // remove badge overrides it with TopEnd.
                    Box(modifier = Modifier.size(84.dp), contentAlignment = Alignment.TopStart) {
                        // The Uri is passed as a string, the same form RemoteImageFill takes for
                        // any image source.
                        RemoteImageFill(
                            uri.toString(),
                            Modifier.size(84.dp).clip(RoundedCornerShape(10.dp)),
                        )
                        // The badge's top-end corner radius matches the thumbnail's 10.dp clip, so
                        // the badge sits flush in the rounded corner.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(22.dp)
                                .background(
                                    Color.Black.copy(alpha = 0.45f),
                                    RoundedCornerShape(topEnd = 10.dp, bottomStart = 8.dp),
                                )
                                .clickable {
                                    // Both lists drop the same index; with five images, tapping
                                    // the badge at row 1, column 1 removes index 4 from each, and
                                    // recomposition then re-chunks the shorter list.
                                    uris.value = uris.value.filterIndexed { i, _ -> i != index }
                                    names.value = names.value.filterIndexed { i, _ -> i != index }
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            // The tap handler is on the surrounding Box, so the whole 22.dp square
                            // is the hit area, not just this glyph.
                            Text("✕", color = Color.White, fontSize = 11.sp)
                        }
                    }
                }
                // 行内不足的格位补透明占位，保证网格对齐
                repeat(3 - rowUris.size) { Spacer(Modifier.size(84.dp)) }
            }
        }
        // 末尾的"添加图片"按钮（未满 9 张时显示）
        if (uris.value.size < 9) {
            // The tile and tip share a row after the last chunked row, so at eight images it still
            // appears below a full grid row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(84.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(FillLight)
                        .clickable(enabled = !uploading.value) {
                            // The error state is handed over so the picker path can set or clear
                            // the message shown at the bottom.
                            launchImagePicker(launcher, context, error)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // While uploading, the spinner replaces the plus sign and the clickable above
                    // is disabled, so a second pick cannot start mid-upload.
                    if (uploading.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = BrandPurple,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text("＋", color = TextTertiary, fontSize = 22.sp)
                    }
                }
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.publish_image_tip), color = TextTertiary, fontSize = 11.sp)
            }
        }
        // A null error renders nothing, so clearing the state removes the message.
        error.value?.let { Text(it, color = ErrorRed, fontSize = 11.sp) }
    }
}

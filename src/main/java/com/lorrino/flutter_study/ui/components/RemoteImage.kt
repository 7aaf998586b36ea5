/*
 * Loads an image from a URL (http, content:// or file) with coil: RemoteImage keeps the image's
 * own proportions up to a maximum width, RemoteImageFill fills the size its modifier gives.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage

/** 远程图片：按原比例显示，宽度不超过 [maxWidth]。 */
@Composable
fun RemoteImage(url: String, maxWidth: Dp, modifier: Modifier = Modifier) {
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier.widthIn(max = maxWidth),
        contentScale = ContentScale.FillWidth,
    )
}

/** 远程图片：铺满 [modifier] 给出的尺寸，默认裁切。 */
@Composable
fun RemoteImageFill(url: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
    )
}

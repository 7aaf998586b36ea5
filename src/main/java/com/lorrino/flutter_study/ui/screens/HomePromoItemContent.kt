/*
 * Draws one promo card in a lazy list. It picks the item at the given index and shows an 80dp
 * cover, then the title and optional category, price, region and organisation lines. The cover
 * branch depends on the cover string: an image source is loaded, other text is shown as is, and
 * gradient or colour values become a fill behind the category emoji. Tapping the card passes the
 * item to onOpen.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.data.remote.categoryEmoji
import com.lorrino.flutter_study.data.remote.gradientOf
import com.lorrino.flutter_study.data.remote.isImageSource
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextTertiary

/* ── 首页推广卡片：封面（图片 / 渐变色 / 文字或分类 emoji），下方标题、分类、价格、地区与机构 ── */
@Composable
internal fun LazyItemScope.HomePromoItemContent(
    items: List<HomePromo>,
    index: Int,
    onOpen: (HomePromo) -> Unit,
) {
        // get throws when index is outside items, so callers must pass an index that is valid for
        // this list.
        val it = items.get(index)
        // clip comes before background, so the surface colour is painted inside the 10dp rounded
        // corners. The fixed 150dp width sizes every card the same.
        val cardModifier = Modifier.width(150.dp).clip(shape = RoundedCornerShape(10.dp)).background(color = MaterialTheme.colorScheme.surface)
        // The remember keys are onOpen and the item, so the click lambda is rebuilt only when
        // either one changes.
        val onClick = remember(onOpen, it) { { onOpen(it) } }
        // clickable is chained after clip, so the touch feedback stays inside the rounded shape.
        Column(modifier = cardModifier.clickable(onClick = onClick), content = {
        /* 封面：图片地址直接加载；非渐变、非颜色值的文字原样显示（空则用分类 emoji）；渐变或颜色值铺底并显示分类 emoji */
        if (isImageSource(it.cover)) {
        RemoteImageFill(it.cover, Modifier.fillMaxWidth().height(80.dp))
        } else {
        // This branch runs only when cover is not an image source. For example, "🎁" is drawn as
        // text and "" falls back to the category emoji, while "#FFAA00" or a
        // "linear-gradient(...)" string goes to the gradient branch.
        if (!it.cover.startsWith(prefix = "linear-gradient") && !it.cover.startsWith(prefix = "#")) {
        Box(modifier = Modifier.fillMaxWidth().height(80.dp).background(color = FillLight), contentAlignment = Alignment.Center, content = {
        Text(if (it.cover.isBlank()) categoryEmoji(it.category) else it.cover, fontSize = 26.sp)
        })
        } else {
        // BrandPurple to BrandPurple is passed as the default pair, which would give a flat
        // BrandPurple fill.
        val (from, to) = gradientOf(it.cover, BrandPurple to BrandPurple)
        Box(modifier = Modifier.fillMaxWidth().height(80.dp).background(brush = Brush.linearGradient(listOf(from, to))), contentAlignment = Alignment.Center, content = {
        Text(categoryEmoji(it.category), fontSize = 26.sp)
        })
        }
        }
        Column(modifier = Modifier.padding(horizontal = 9.dp, vertical = 8.dp), content = {
            Text(it.title, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically, content = {
                if (!it.category.isBlank()) {
                        // The chip is shown only for a non-blank category. The spacer after it
                        // keeps a 5dp gap before the price.
                        Text(it.category, modifier = Modifier.background(color = BrandPurpleLight, shape = RoundedCornerShape(4.dp)).padding(horizontal = 5.dp, vertical = 1.dp), color = BrandPurple, fontSize = 10.sp)
                        Spacer(Modifier.width(5.dp))
                }
                if (it.price > 0) {
                        // A price of 0 or less hides the label. A price of 30 renders as ¥30.
                        Text("¥${it.price}", color = Color(0xFFE04B3A), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                })
            if (!it.regionLabel.isBlank()) {
                    // The region line is skipped when blank and cut to one line.
                    Text("📍 ${it.regionLabel}", modifier = Modifier.padding(top = 3.dp), color = BrandPurple, fontSize = 10.sp, maxLines = 1)
            }
            if (!it.corpName.isBlank()) {
                    // The organisation name is skipped when blank and is limited to a single line.
                    Text(it.corpName, modifier = Modifier.padding(top = 4.dp), color = TextTertiary, fontSize = 10.sp, maxLines = 1)
            }
            })
        })
}

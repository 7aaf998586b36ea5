/*
 * Renders one row of a lazy place list. The place at the given index is read from the shared items
 * list and drawn as a rounded, tinted card with a pin icon, its name and, when useful, its
 * address. Tapping anywhere on the card passes that same place to onPicked. The caller must keep
 * items and the lazy list's item count in step, since index is used directly.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary

// 地点列表项：图标 + 名称 + 地址，点击回调 onPicked。
class LocationPickerItemContent(private val items: List<PickedPlace>, private val onPicked: (PickedPlace) -> Unit) {
    /**
     * The lazy list calls this once per visible index, and an index outside items makes the lookup
     * throw.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
                    val place = items[index]
                    // Modifier order matters here. Clip comes before background so the fill gets
                    // rounded corners, and padding comes after clickable so the whole card,
                    // padding included, responds to taps.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(FillLight)
                            .clickable { onPicked(place) }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon is decorative only, so contentDescription is null and
                        // accessibility services skip it.
                        Icon(
                            Icons.Default.LocationOn,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = BrandPurple,
                        )
                        Spacer(Modifier.width(10.dp))
                        // weight(1f) gives the text column all the width left after the icon and
                        // spacer, so long text wraps or ellipsizes instead of widening the row.
                        Column(
                            Modifier.weight(1f),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The name has no line limit, so a long name wraps onto as many lines
                            // as it needs.
                            Text(
                                place.name,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.onSurface,
                            )
                            // 地址为空或与名称相同时不单独成行。
                            if (place.address.isNotBlank() && place.address != place.name) {
                                Spacer(Modifier.height(2.dp))
                                // The address is capped at two lines, so a longer address is cut
                                // off with an ellipsis.
                                Text(
                                    place.address,
                                    fontSize = 12.sp,
                                    color = TextSecondary,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
    }
}

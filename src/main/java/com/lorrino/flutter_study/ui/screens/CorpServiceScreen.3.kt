/*
 * Draws the body of the promotion card: a header with the remaining and total quota, a
 * slot-and-days line, two pill buttons, and the user's promotion list. It keeps no state of its
 * own. Every MutableState it receives belongs to the caller and is passed straight to openPick or
 * cancelPromo, so a tap writes into the caller's state and this card shows the result when it
 * recomposes from the caller's data.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope

/** 推广卡片内容：余量 + 推广按钮 + 举报入口 + 我的推广列表（带取消）。*/
@Composable
private fun ColumnScope.PromoCardContent(
    mkt: CorpMkt,
    context: Context,
    scope: CoroutineScope,
    onReport: () -> Unit,
    mkt0: MutableState<CorpMkt?>,
    picking: MutableState<Boolean>,
    pickLoaded: MutableState<Boolean>,
    eligibleJobs: MutableState<List<CorpEligibleJob>>,
    eligibleCourses: MutableState<List<CorpEligibleCourse>>,
    cancelTarget: MutableState<CorpPromo?>,
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.mkt_title), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // The quota string takes left first and total second, so the argument order must match
            // the placeholders in mkt_quota_left (left 3, total 10 fills them in that order).
            Text(stringResource(R.string.mkt_quota_left, mkt.left, mkt.total),
                color = BrandPurple, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        // The slotLabel and promoDays values fill mkt_slot_days in that order, under the header
        // row.
        Text(stringResource(R.string.mkt_slot_days, mkt.slotLabel, mkt.promoDays),
            color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))

        // Both pills use weight(1f), so they split the row evenly around the 10dp spacer. In each
        // pill, padding comes after background or border and after clickable, so the padded area
        // is both painted and tappable.
        Row(Modifier.fillMaxWidth().padding(top = 12.dp)) {
            // 推广按钮：余量为 0 时变淡
            Box(
                modifier = Modifier.weight(1f)
                    .background(if (mkt.left > 0) BrandPurple else BrandPurple.copy(alpha = 0.4f),
                        RoundedCornerShape(999.dp))
                    .clickable { openPick(context, scope, mkt0, picking, pickLoaded, eligibleJobs, eligibleCourses) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Only the fill colour depends on mkt.left. The clickable modifier is attached in
                // both cases, so a tap still calls openPick when left is 0.
                Text(stringResource(R.string.mkt_go_promote), color = Color.White,
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            // A fixed gap keeps the two pills apart, while the weights share out the rest of the
            // row width.
            Spacer(Modifier.width(10.dp))
            // 举报管理入口
            Box(
                modifier = Modifier.weight(1f)
                    .border(1.dp, BrandPurple, RoundedCornerShape(999.dp))
                    .clickable { onReport() }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The report pill is outlined rather than filled, and its text uses BrandPurple to
                // match the border.
                Text(stringResource(R.string.mkt_report), color = BrandPurple,
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // 我的推广列表（可取消 active 的）
        Text(stringResource(R.string.mkt_my_promotions), color = TextSecondary, fontSize = 12.sp,
            modifier = Modifier.padding(top = 14.dp))
        // An empty list shows a single placeholder line instead of any rows.
        if (mkt.list.isEmpty()) {
            Text(stringResource(R.string.mkt_no_promotions), color = TextTertiary, fontSize = 11.sp,
                modifier = Modifier.padding(top = 8.dp))
        } else {
            // Each promotion becomes one row, emitted in list order with no key.
            mkt.list.forEach { p ->
                Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // maxLines = 1 keeps long titles to a single line, so the cancel pill
                        // stays aligned.
                        Text(p.title, fontSize = 13.sp, maxLines = 1)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The colour is keyed on the raw status, not on the displayed
                            // statusLabel. "active" is green and "expired" is grey, and any other
                            // string, including unexpected values, falls through to ErrorRed.
                            Text(p.statusLabel, color = when (p.status) {
                                "active" -> Color(0xFF1F9D55); "expired" -> TextTertiary; else -> ErrorRed
                            }, fontSize = 10.sp, modifier = Modifier.padding(end = 8.dp))
                            // The "until" text is skipped when endText is empty or only
                            // whitespace.
                            if (p.endText.isNotBlank())
                                Text(stringResource(R.string.mkt_until, p.endText), color = TextTertiary, fontSize = 10.sp)
                        }
                    }
                    // The cancel pill appears only for the exact literal "active", the same value
                    // that selects the green colour. Other statuses show no action.
                    if (p.status == "active") {
                        // clip comes before clickable so the press ripple stays inside the rounded
                        // shape. A tap hands this row's promotion and the shared cancelTarget to
                        // cancelPromo.
                        Text(stringResource(R.string.cancel), color = ErrorRed, fontSize = 12.sp,
                            modifier = Modifier.clip(RoundedCornerShape(999.dp))
                                .border(1.dp, ErrorRed.copy(alpha = 0.4f), RoundedCornerShape(999.dp))
                                .clickable { cancelPromo(p, cancelTarget) }
                                .padding(horizontal = 12.dp, vertical = 5.dp))
                    }
                }
            }
        }
    }
}

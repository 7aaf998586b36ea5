/*
 * Renders the body of one order card as a composable that runs with a ColumnScope receiver. It
 * draws a title row with a status badge, a line of order details, a divider, and a row with the
 * order number, optional deposit and amount. Orders whose status is pending_payment also get a pay
 * button. The payingId state is shared: an empty value means no payment is running, and otherwise
 * it holds the id of the order being paid. The button's click handler is a MyOrdersPayClick that
 * receives the item, scope, payingId, context and reloadKey.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope

/**
 * The card's ColumnScope content: it carries the order and the shared mutable states into the
 * card.
 */
@Composable
internal fun ColumnScope.MyOrderCardContent(
    item: OrderItem,
    payingId: MutableState<String>,
    payScope: CoroutineScope,
    context: Context,
    reloadKey: MutableState<Int>
) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // The 1f weight gives the title all the width the status badge leaves free, and
                // the single ellipsized line keeps the badge visible even for long titles.
                Text(
                    text = item.title,
                    modifier = Modifier.weight(1f),
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                )
                Spacer(Modifier.width(10.dp))
                // Both "completed" and "done" map to the same label, and any unrecognised status
                // falls back to the pending label. For example, a status of "shipped" is shown as
                // pending.
                val statusLabel = when (item.status) {
                    "pending_payment" -> stringResource(R.string.order_status_pending)
                    "paid" -> stringResource(R.string.order_status_paid)
                    "doing" -> stringResource(R.string.order_status_doing)
                    "completed", "done" -> stringResource(R.string.order_status_done)
                    "refunded" -> stringResource(R.string.order_status_refunded)
                    "cancelled" -> stringResource(R.string.order_status_cancelled)
                    else -> stringResource(R.string.order_status_pending)
                }
                // Follows the same cases as the label. Refunded and cancelled orders share the
                // tertiary text color, and unknown statuses take the pending color.
                val statusColor = when (item.status) {
                    "pending_payment" -> BrandPurplePressed
                    "paid" -> BrandPurple
                    "doing" -> Color(0xFFFF9800)
                    "completed", "done" -> SuccessGreen
                    "refunded", "cancelled" -> TextTertiary
                    else -> BrandPurplePressed
                }
                Text(statusLabel, color = statusColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(6.dp))
            // Joins the type label, time and seller with " · " and drops blank parts. For example,
            // type "other" yields an empty label, which is filtered out, leaving "time · seller".
            Text(
                listOf(
                    if (item.type == "wish") stringResource(R.string.orders_type_wish) else if (item.type == "service") stringResource(
                        R.string.orders_type_service
                    ) else "",
                    item.timeText,
                    item.sellerName
                ).filter { it.isNotBlank() }.joinToString(" · "),
                color = TextTertiary,
                fontSize = 11.sp
            )
            Spacer(Modifier.height(10.dp))
            HorizontalDivider(thickness = 0.5.dp, color = androidx.compose.material3.MaterialTheme.colorScheme.outlineVariant)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The order number is hidden when it is blank or the dash placeholder. The
                // weighted Text still fills the row, so the amount stays right-aligned either way.
                Text(
                    if (item.outTradeNo.isNotBlank() && item.outTradeNo != "—") stringResource(
                        R.string.myorder_no, item.outTradeNo
                    ) else "",
                    modifier = Modifier.weight(1f), color = TextTertiary, fontSize = 10.sp
                )
                // The deposit text and its 8dp gap appear only when the deposit is non-blank.
                if (item.depositText.isNotBlank()) { Text(item.depositText, color = TextSecondary, fontSize = 11.sp); Spacer(Modifier.width(8.dp)) }
                Text(item.amount, color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            if (item.status == "pending_payment") {
                Spacer(Modifier.height(12.dp))
                // True only on the card whose id matches the order currently being paid.
                val isPaying = payingId.value == item.id
                // Any non-empty payingId disables every card. For example, with payingId "A", card
                // A turns grey and card B keeps its purple color but ignores clicks.
                val canPay = !isPaying && payingId.value.isEmpty()
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    // The remembered click handler survives recomposition and is rebuilt only when
                    // the item, scope or context change.
                    Box(
                        Modifier.clip(RoundedCornerShape(18.dp))
                            .background(if (isPaying) FillLight else BrandPurple)
                            .clickable(
                                enabled = canPay,
                                onClick = remember(item, payScope, context) { MyOrdersPayClick(item, payScope, payingId, context, reloadKey) }
                            )
                            .padding(horizontal = 22.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // While this order is paying, the label switches to the in-progress text
                        // with muted color.
                        Text(
                            if (isPaying) stringResource(R.string.order_pay_doing) else stringResource(R.string.order_pay_continue),
                            color = if (isPaying) TextTertiary else Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }

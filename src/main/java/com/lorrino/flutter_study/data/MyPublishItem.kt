/*
 * Holds one flat "my published" row in which kind decides which fields matter, and computed
 * properties turn raw kind, status, price and deposit values into labels and action flags.
 * listFrom builds rows from the "list" array of a JSON object and drops entries that have no id.
 * one builds a fresh open row locally. priceText and hostDepositText both format their amounts
 * through the shared private formatPrice helper.
 */
package com.lorrino.flutter_study.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * "我的发布"列表项。
 *
 * 字段是统一的扁平化结构，kind 区分类型，不适用的字段取默认值（空串 / 0）。
 */
data class MyPublishItem(
    val kind: String,         // "moment" / "activity" / "wish" / "service"
    val id: String,
    val title: String,
    val location: String,
    val price: Double,
    val status: String,
    /** 可能为空。 */
    val emoji: String,
    val createdAt: Long,
    // ---- 活动专属（仅 kind = "activity" 有值；其它 kind 都是空/0）----
    /** 发起人保证金数额 */
    val hostDeposit: Double = 0.0,
    /** 发起人保证金支付状态：unpaid 表示未付 */
    val hostDepositStatus: String = "",
    val startTime: Long = 0L,
    val dateText: String = "",
) {
    /** 类型小标签 */
    val kindLabel: String
        get() = when (kind) {
            "service" -> "达人"
            "activity" -> "活动"
            "moment" -> "动态"
            "wish" -> "心愿"
            else -> "内容"
        }

    /** 价格显示：免费显示 "免费" */
    val priceText: String
        get() = if (price <= 0) "免费" else "¥${formatPrice(price)}"

    /** 状态中文文案；未知 status 原样返回。 */
    val statusLabel: String
        get() = when (status) {
            "open" -> if (kind == "activity") "招募中" else "已上架"
            "taken" -> "已被接单"
            "doing" -> "进行中"
            "done" -> "已完成"
            "closed" -> "已结束"
            "cancelled" -> "已取消"
            "cancel_pending" -> "取消审核中"
            "pending_deposit" -> "待缴保证金"
            "pending_pay" -> "待托管支付"
            "deleted" -> "已下架"
            else -> status
        }

    /** 是否需要发起人补付保证金：pending_deposit + hostDepositStatus=unpaid */
    val needHostDeposit: Boolean
        get() = kind == "activity" &&
            status == "pending_deposit" &&
            hostDepositStatus == "unpaid" &&
            hostDeposit > 0

    /** 发起人是否能取消活动：仅 open / pending_deposit 状态允许 */
    val canHostCancel: Boolean
        get() = kind == "activity" && (status == "open" || status == "pending_deposit")

    /**
     * Unlike priceText this never shows 免费, so a zero deposit reads "¥0".
     */
    val hostDepositText: String
        get() = "¥${formatPrice(hostDeposit)}"

    companion object {
        /**
         * Rounds to cents first, then drops the fraction only when it is whole: 3.456 → 346 → 3.46
         * → "3.46"; 12.5 stays fractional → "12.50"; 1000.0 → "1000".
         */
        private fun formatPrice(v: Double): String {
            // 去掉多余尾零，1000.0 → "1000"
            val r = Math.round(v * 100) / 100.0
            return if (r == Math.floor(r)) r.toInt().toString() else "%.2f".format(r)
        }

        /**
         * 解析 JSONObject 里的 "list" 数组。
         * 跳过 id 缺失的脏数据，避免 UI 渲染出无 id 的 row。
         */
        fun listFrom(j: JSONObject): List<MyPublishItem> {
            // A missing or non-array "list" key yields an empty list instead of an error.
            val arr = j.optJSONArray("list") ?: return emptyList()
            val out = mutableListOf<MyPublishItem>()
            for (i in 0 until arr.length()) {
                // Array entries that are not objects are skipped silently.
                val o = arr.optJSONObject(i) ?: continue
                val id = o.optString("id")
                // optString gives "" for a missing key, so both absent and whitespace-only ids are
                // dropped; the other fields simply fall back to "" or 0.
                if (id.isBlank()) continue
                out += MyPublishItem(
                    kind = o.optString("kind"),
                    id = id,
                    title = o.optString("title"),
                    location = o.optString("location"),
                    price = o.optDouble("price", 0.0),
                    status = o.optString("status"),
                    emoji = o.optString("emoji"),
                    createdAt = o.optLong("createdAt"),
                    hostDeposit = o.optDouble("hostDeposit", 0.0),
                    hostDepositStatus = o.optString("hostDepositStatus"),
                    startTime = o.optLong("startTime"),
                    dateText = o.optString("dateText"),
                )
            }
            // Rows keep the array order, and duplicate ids are not filtered.
            return out
        }

        /**
         * MyPublishItem 构造快捷函数：状态为 open，创建时间取当前时间。
         */
        fun one(kind: String, id: String, title: String, location: String, price: Double): MyPublishItem {
            // The deposit, startTime and dateText fields keep their defaults, so needHostDeposit
            // is always false here, while canHostCancel is true when kind is "activity" because
            // the status is open.
            return MyPublishItem(
                kind = kind,
                id = id,
                title = title,
                location = location,
                price = price,
                status = "open",
                emoji = "",
                createdAt = System.currentTimeMillis(),
            )
        }
    }
}

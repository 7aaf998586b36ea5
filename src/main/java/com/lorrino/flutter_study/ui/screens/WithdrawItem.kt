package com.lorrino.flutter_study.ui.screens

/** 提现记录:金额、状态、创建时间、批次号。 */
data class WithdrawItem(
    val amount: Double, val status: String, val createdAt: Long, val outBatchNo: String
)

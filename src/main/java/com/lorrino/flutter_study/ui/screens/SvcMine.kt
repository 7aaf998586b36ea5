package com.lorrino.flutter_study.ui.screens

/** 我的 */
data class SvcMine(val orderCount: Int, val totalRemain: Int)

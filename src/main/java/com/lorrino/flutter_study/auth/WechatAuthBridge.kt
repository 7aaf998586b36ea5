/*
 * Passes a WeChat authorisation result between components through a StateFlow holding only the
 * latest value; a newer emit overwrites one not yet consumed.
 */
package com.lorrino.flutter_study.auth

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 微信授权结果的跨组件桥：写入方调用 [emit]，监听方 collect [result]。
 *
 * 用 StateFlow 保存最后一次结果，晚一步 collect 也能拿到；
 * 消费后调 [consume] 重置为 null。
 */
object WechatAuthBridge {
    data class Result(
        val code: String?,
        val errCode: Int,
        val errMsg: String?,
    )

    private val _result = MutableStateFlow<Result?>(null)
    val result: StateFlow<Result?> = _result

    fun emit(r: Result) {
        _result.value = r
    }

    fun consume() {
        _result.value = null
    }
}

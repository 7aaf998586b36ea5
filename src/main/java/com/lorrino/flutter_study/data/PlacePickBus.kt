/*
 * Passes one picked place through a single Compose state slot, so readers recompose on offer and
 * on consume.
 */
package com.lorrino.flutter_study.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 选点 bus：选点页选完用 [offer] 推进去，监听方读到 [picked] 后调用 [consume] 清空。
 * 单例 + Compose mutableStateOf。
 */
object PlacePickBus {
    var picked: PickedPlace? by mutableStateOf(null)

    /**
     * A second offer before consume overwrites the first.
     */
    fun offer(place: PickedPlace) { picked = place }

    fun consume() { picked = null }
}

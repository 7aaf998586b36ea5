/*
 * Takes calls from page JavaScript through @JavascriptInterface and forwards them to the Kotlin
 * lambdas it was built with.
 */
package com.lorrino.flutter_study.ui.screens

import android.webkit.JavascriptInterface

// 注入页面的 JS 桥：把实际坐标 / 瓦片加载失败上报给宿主
internal class Bridge(
    private val onCenter: (Double, Double) -> Unit,
    private val onTileFail: () -> Unit
) {
    @JavascriptInterface
    fun onCenter(lat: String, lng: String) {
        // Unparseable strings and the exact 0,0 pair are dropped, so onCenter only receives
        // parsed, non-origin coordinates.
        val latitude = lat.toDoubleOrNull() ?: return
        val longitude = lng.toDoubleOrNull() ?: return
        if (latitude == 0.0 && longitude == 0.0) return
        onCenter(latitude, longitude)
    }

    @JavascriptInterface
    fun onTileFail() = onTileFail.invoke()
}

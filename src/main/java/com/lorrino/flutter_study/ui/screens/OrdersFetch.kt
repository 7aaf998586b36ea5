/*
 * Returns the user's signup data from Api.mySignups, or an empty JSONObject with no keys when not
 * live.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// 拉取订单数据
//
// 真实模式调 mySignups，离线返回空 JSONObject。
//
// 形参：live 是否走真实远端。
// 返回：接口返回的 JSONObject，离线为空 JSONObject。
suspend fun ordersFetch(live: Boolean): JSONObject {
    // Offline mode makes no network call at all.
    if (!live) return JSONObject()
    return Api.mySignups()
}

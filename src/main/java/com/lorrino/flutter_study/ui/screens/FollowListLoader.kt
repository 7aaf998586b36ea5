package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 根据当前 tab（"fans"=粉丝 / "mutual"=互相关注 / 其他=关注）调对应接口。 */
private suspend fun loadFollowList(tab: MutableState<String>): JSONObject = when (tab.value) {
    "fans" -> Api.fansList()
    "mutual" -> Api.mutualList()
    else -> Api.followList()
}

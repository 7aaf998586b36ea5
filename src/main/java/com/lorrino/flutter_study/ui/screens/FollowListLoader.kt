package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 根据当前 tab（"fans"=粉丝 / "mutual"=互相关注 / 其他=关注）调对应接口。 */
internal suspend fun fetchFollowList(tab: String): JSONObject = when (tab) {
    "fans" -> Api.fansList()
    "mutual" -> Api.mutualList()
    else -> Api.followList()
}

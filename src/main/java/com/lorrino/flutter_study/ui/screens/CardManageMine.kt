package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 加载我的服务卡 */
internal suspend fun cardManageMine(): JSONObject = Api.serviceCardMine()

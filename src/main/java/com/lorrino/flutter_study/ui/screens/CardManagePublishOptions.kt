package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 加载发布选项 */
internal suspend fun cardManagePublishOptions(): JSONObject = Api.corpPublishOptions()

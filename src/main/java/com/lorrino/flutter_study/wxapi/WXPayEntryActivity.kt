/*
 * Receives WeChat payment callbacks. Both intent entry points hand the intent to
 * WechatPayManager.handleIntent. onResp reduces the response to a success flag for
 * WechatPayManager.handlePayResult, then the activity finishes.
 */
package com.lorrino.flutter_study.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.lorrino.flutter_study.pay.WechatPayManager

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatPayManager.handleIntent(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // 用管理类处理
        WechatPayManager.handleIntent(this, intent)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Success needs a non-null response of the pay command type with errCode 0; a null
        // response, any other type or any nonzero code gives false.
        val isSuccess = resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0
        // 通知管理类处理结果
        WechatPayManager.handlePayResult(isSuccess)
        finish()
    }
}

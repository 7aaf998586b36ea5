/*
 * Receives WeChat callbacks sent to this activity. onCreate and onNewIntent pass the intent to the
 * SDK's handleIntent, which calls onReq or onResp on this handler. An authorization response is
 * forwarded through WechatAuthBridge with its code and error fields. Any other response is
 * reported as a share result in a short toast. Every response path finishes the activity.
 */
package com.lorrino.flutter_study.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lorrino.flutter_study.auth.WechatAuthBridge

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false)
        api.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent)
        api.handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        when(resp){
            is SendAuth.Resp-> {
                // 回传 code 给 Flutter
                WechatAuthBridge.emit(
                    WechatAuthBridge.Result(
                        resp.code,
                        resp.errCode,
                        resp.errStr
                    )
                )
                finish()
                return
            }
        }
        // A null resp gives a null errCode, which falls to the else branch and shows null in the
        // message.
        val msg = when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> "分享成功"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "已取消分享"
            else -> "分享未完成(${resp?.errCode})"
        }
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        } catch (_: Exception) { }
        finish()
    }
}

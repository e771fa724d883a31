/*
 * Receives WeChat SDK callbacks for this app and forwards pay results to Flutter. Each intent,
 * whether on creation or on re-delivery, goes to the WeChat API handler, which calls onResp or
 * onReq. Both close the activity, so it never stays on screen.
 */
package cn.altevo.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.allemex.stw_app.pay.PaymentMethod

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var wxapi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxapi = WXAPIFactory.createWXAPI(this, null)
        wxapi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // launched the activity.
        setIntent(intent)
        wxapi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        Log.d("WXPayEntryActivity:", "req=" + resp)

        // Only pay responses notify Flutter, and only with the string "wechat". The response's
        // result code is not passed along.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentMethod.eventSink?.success("wechat")
        }
        finish()
    }

    override fun onReq(req: BaseReq?) {
        Log.d("WXPayEntryActivity:", "req=" + req)
        finish()
    }
}

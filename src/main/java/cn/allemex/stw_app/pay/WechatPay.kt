/*
 * Starts a WeChat payment through the WeChat open SDK. pay() creates a new API object for the
 * trade's appid, registers that appid, then sends a PayReq whose fields are copied one for one
 * from the PayAppTrade.
 */
package cn.allemex.stw_app.pay

import android.content.Context

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatPay(private val context: Context, private val trade: PayAppTrade) {
    fun pay() {
        val wxapi = WXAPIFactory.createWXAPI(context, trade.appid)
        wxapi.registerApp(trade.appid)
        wxapi.sendReq(PayReq().apply {
            appId = trade.appid
            partnerId = trade.partnerid
            prepayId = trade.prepayid
            packageValue = trade.pack
            nonceStr = trade.noncestr
            timeStamp = trade.timestamp
            sign = trade.sign
        })
    }
}

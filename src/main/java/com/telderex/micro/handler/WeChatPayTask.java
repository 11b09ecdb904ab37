/*
 * Handles a WeChat payment message. execute opens the payment page at operationData.payUrl through
 * PayH5Activity.startWeChatPay. When an activity result with request code 101 arrives,
 * onActivityResult sends a fixed wechat_payment_result message to the messenger. That message
 * carries nothing from the returned Intent or resultCode.
 */
package com.telderex.micro.handler;

import android.app.Activity;
import android.content.Intent;

import com.telderex.micro.task.LoggingSendListener;
import com.telderex.micro.task.MessageTaskAdapter;
import com.telderex.msg.pay.PayH5Activity;
import com.telderex.sdk.YiKeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付的消息处理
 *
 * 数据格式如下：
 * {
 *     "operationData": {
 *         "payUrl": "http://xxx"
 *     }
 * }
 */
public class WeChatPayTask extends MessageTaskAdapter {

    @Override
    public void execute(Activity activity, String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject operationData = jsonObject.optJSONObject("operationData");
        // A message without an operationData object is ignored; a missing payUrl is passed on as
        // the empty string from optString.
        if (operationData == null) {
            return;
        }
        final String payUrl = operationData.optString("payUrl");
        PayH5Activity.startWeChatPay(activity, payUrl);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101: 微信支付页面的请求码
        if(requestCode == 101){
            // Every result for code 101 is reported the same way, whatever resultCode holds.
            // Returning true tells the caller the result was handled here.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("operationType", "wechat_payment_result");
                JSONObject payData = new JSONObject();
                payData.put("msg", "Payment software close");
                jsonObject.put("operationData",payData);
                String message = jsonObject.toString();
                YiKeManager.getYiKeMessenger().sendMessage(message, new LoggingSendListener());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}

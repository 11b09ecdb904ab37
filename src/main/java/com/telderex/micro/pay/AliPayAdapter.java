/*
 * Runs an Alipay payment for a JSON order and reports the outcome as a "payInfo" JSON message
 * through the YiKe messenger. executeWithData checks once whether the Alipay SDK class is present,
 * creates the shared payHandler, and runs PayTask.payV2 on a new thread. That thread posts the
 * result map back to the handler as message 1. It also schedules queryAliPayStatus after 25 s:
 * RefreshTimerListener reposts it after each refreshTimer send, and a RetrySendListener with
 * clearTimer true removes it once the result message is sent. The handler maps Alipay's
 * resultStatus to a numeric result and sends it together with the raw result map.
 */
package com.telderex.micro.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telderex.micro.task.MessageTaskAdapter;
import com.telderex.sdk.YiKeManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class AliPayAdapter extends MessageTaskAdapter {
    /**
     * Static so the listeners can reach it to repost or cancel queryAliPayStatus; each
     * executeWithData call replaces it with a handler for its own activity.
     */
    public static AliPayResultHandler payHandler=null;
    // Sends "refreshTimer" every 25 s until the pay result message has been delivered
    public static final Runnable queryAliPayStatus=new Runnable() {
        @Override
        public void run() {
            // RefreshTimerListener reposts this runnable whatever the send outcome, so the cycle
            // continues until a callback removes it.
            YiKeManager.getYiKeMessenger().sendMessage("refreshTimer", new RefreshTimerListener());
        }
    };
    /**
     * 0 means not yet checked, 1 means the SDK class was found and 2 means it was not; being
     * static, the lookup happens once per process.
     */
    public static int alipaySdkState=0;
    @Override
    public void executeWithData(final Activity act, JSONObject js) throws JSONException {
        if (alipaySdkState==0){
            try {
                // Looking PayTask up by name lets a build without the SDK fail here instead of at
                // the first SDK call.
                Class.forName("com.alipay.sdk.app.PayTask");
                alipaySdkState = 1;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                alipaySdkState = 2;
            }
        }

        // No payInfo message is sent in this case, so the caller hears nothing back.
        if (alipaySdkState!=1){
            AppLog.d("YIKE.MessageTaskAdapter", "Alipay SDK not integrated");
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // Looper thread; handleMessage then runs on that same thread.
        payHandler=new AliPayResultHandler(act);
        // getString throws JSONException when "order" is absent, which propagates to the caller; a
        // present but empty value sends result 13 instead.
        final String strOrder = js.getString("order");
        if (TextUtils.isEmpty(strOrder)) {
            AppLog.d("YIKE.MessageTaskAdapter", "order is empty");
            // clearTimer is false because this call has not posted the timer yet.
            final String mess="{\"payInfo\": {\"m\":\"payAli\",\"result\":13}}";
            YiKeManager.getYiKeMessenger().sendMessage(mess, new RetrySendListener(mess, false));
            return;
        }
        // payV2 blocks until the payment flow finishes, so it runs off the handler's thread.
        Runnable payRunnable = () -> {
            Map<String, String> result = new PayTask(act).payV2(strOrder, true);
            AppLog.i("YIKE.MessageTaskAdapter", result.toString());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // The static field is read when payV2 returns, not when the thread started.
            payHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The first refreshTimer goes out 25 s after the payment starts.
        if (payHandler!=null)
            payHandler.postDelayed(queryAliPayStatus, 25_000);
    }

    /**
     * Holds the activity weakly so a pending result does not keep it alive; once the activity has
     * been collected, the result is dropped without any message being sent.
     */
    public static class AliPayResultHandler  extends Handler {
        public final WeakReference<Activity> activityRef;
        public AliPayResultHandler(Activity act){
            activityRef=new WeakReference<>(act);
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Activity act=activityRef.get();
            if (act==null)
                return;
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = "" ;
                    String resultInfo = "" ;
                    if (result!=null) {
                        Set<String> keySet = result.keySet();
                        // resultStatus stays "" when the map lacks that key, which falls through
                        // to result 10 below.
                        for (String key : keySet) {
                            if (TextUtils.equals(key, "resultStatus")) {
                                resultStatus = result.get(key);
                            } else if (TextUtils.equals(key, "result") || TextUtils.equals(key, "memo")) {
                                resultInfo = result.get(key);
                            }
                        }
                    }
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        JSONObject payInfo = new JSONObject();
                        payInfo.put("m", "payAli");
                        // Mapping: 9000 becomes 0, 6001 becomes 12, 4000 becomes 11, anything else
                        // becomes 10; for example {"resultStatus":"6001"} produces
                        // {"payInfo":{"m":"payAli","result":12,"resultJson":"..."}}.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payInfo.put("result", 0);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payInfo.put("result", 12);
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            payInfo.put("result", 11);
                        } else {
                            payInfo.put("result", 10);
                        }
                        payInfo.put("resultJson", resultJson.toString());
                        JSONObject js = new JSONObject();
                        js.put("payInfo", payInfo);
                        final String mess = js.toString();
                        // clearTimer true stops the refreshTimer cycle once this message is
                        // finally sent; failed sends are retried by the listener.
                        YiKeManager.getYiKeMessenger().sendMessage(mess, new RetrySendListener(mess, true));
                        AppLog.d("YIKE.MessageTaskAdapter", "payAli Success");
                    } catch (JSONException e) {
                        // Same code-13 message as the empty-order case, but this one cancels the
                        // timer once delivered.
                        final String mess="{\"payInfo\": {\"m\":\"payAli\",\"result\":13}}";
                        YiKeManager.getYiKeMessenger().sendMessage(mess, new RetrySendListener(mess, true));
                        e.printStackTrace();
                        AppLog.d("YIKE.MessageTaskAdapter", "payAli Fail");
                    }
                } break;
                default: break;
            }
        }
    }

}

/*
 * Drives the cloud-game session on the streaming server over HTTPS. The launch path runs as
 * launchGame → launchWithParams → launchWithRetry: it builds a JSON launch body from DataCenter
 * state, posts it to "/launch", retries failed attempts, and writes the answer's session IDs,
 * socket address and flags back into DataCenter. The other requests each run on their own thread:
 * restart, screenshot, file download, file save, base-info update and quit. All URLs are built
 * from the session's host and port. The instance fields tie these together: retryCount bounds the
 * attempts, launched makes quitGame a no-op before a successful launch, restarting stops
 * overlapping restarts, and launchThread lets interruptLaunch stop a launch in progress.
 */
package com.draletro.player.network.logic;

import android.text.TextUtils;

import app.util.AppLog;

import com.google.gson.reflect.TypeToken;
import com.draletro.adapter.contract.AdapterContract;
import com.draletro.core.common.exception.SdkException;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenterEvent;
import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.datacenter.GeneralData;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.utils.DisplayUtils;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.binding.input.InputBinder;
import com.draletro.play.binding.video.VideoCodecUtils;
import com.draletro.play.utils.NetworkUtils;
import com.draletro.player.network.http.NvHttpClient;
import com.draletro.player.network.http.ResponseEntity;
import com.draletro.player.utils.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public class LsLaunchClient {

    /**
     * Used as the log tag in every log call here and returned by getTag; it is static, so all
     * instances share it.
     */
    private static String TAG = "LsHttp";

    /**
     * Within this class it becomes true only when launchGame finishes a launch; quitGame sends
     * nothing while it is false.
     */
    private boolean launched = false;
    /**
     * Counts the attempts of the current launch: launchGame and launchWithParams set it to 0, and
     * each launchWithRetry call adds one before it sends.
     */
    private int retryCount = 0;
    /**
     * Set by restartGame before its worker starts and cleared on each exit path of that worker, so
     * a second restart cannot start while one is in flight.
     */
    private boolean restarting = false;
    /**
     * Set when the launch thread starts running and passed as the start time to the launch-success
     * reports.
     */
    public long launchStartTime = 0L;
    /**
     * The most recent launch worker, kept so interruptLaunch can reach it; it stays null until
     * launchGame is first called.
     */
    public Thread launchThread;

    /**
     * Tells whether the start of a response body parses as a JSON object, then rewinds the stream.
     * getFileData uses this to spot an error object where file bytes were expected. Only the bytes
     * from a single read, at most 1024, are parsed, and any failure to parse gives false.
     */
    private boolean isJsonStream(BufferedInputStream stream) throws IOException {

        boolean isJson = true;
        ByteArrayOutputStream outStream = null;
        // The read limit of 1025 covers the up to 1024 bytes read below, so the reset in finally
        // can still return to this mark.
        stream.mark(1025);
        try {
            //把输入流复制到内存中
            outStream = new ByteArrayOutputStream();
            byte[] read = new byte[1024];
            // read may return fewer than 1024 bytes, and only those are copied. On an empty stream
            // it returns -1, write then throws, and the catch turns that into false.
            outStream.write(read, 0, stream.read(read));
            outStream.flush();
            String content = outStream.toString();
            // The parsed object is discarded; the constructor only serves as a check, and a
            // JSONException marks the body as not JSON.
            new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
            isJson = false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Rewinding in finally means the caller reads the body from its first byte whether or
            // not it was JSON.
            stream.reset();
        }

        return isJson;
    }

    private String buildRestartUrl() throws IOException {
        try {

            // The multi-argument URI constructor quotes illegal characters and puts brackets
            // around a bare IPv6 host literal, so IPv6 server hosts form a valid authority.
            URI uri = new URI("https", null,
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort(),
                    "/restartGame", null, null);

            return uri.toString();
        } catch (URISyntaxException e)
        {
            // Wrapping URISyntaxException as IOException lets callers deal with a single checked
            // exception type for both URL and network failures.
            throw new IOException(e);
        }
    }

    /**
     * Builds the "/getFile" URL used by both getFileData and saveFileShot.
     */
    private String buildFileUrl() throws IOException {
        try {

            URI uri = new URI("https", null,
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort(),
                    "/getFile", null, null);

            return uri.toString();
        } catch (URISyntaxException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Builds the "/screenshot" URL used by requestScreenshot.
     */
    private String buildScreenshotUrl() throws IOException {
        try {

            URI uri = new URI("https", null,
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort(),
                    "/screenshot", null, null);

            return uri.toString();
        } catch (URISyntaxException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Builds the "/updateBaseInfo" URL used by updateBaseInfo.
     */
    private String buildUpdateBaseInfoUrl() throws IOException {
        try {

            URI uri = new URI("https", null,
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort(),
                    "/updateBaseInfo", null, null);

            return uri.toString();
        } catch (URISyntaxException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Both methods are called on the launch thread, not on the thread that called launchGame.
     */
    public interface LaunchCallBack{

        /**
         * time receives the value launchWithParams returned, which is the response's
         * startupWaitSeconds.
         */
        void onLaunchSuccess(long time);

        void onLaunchFailed();


    }

    /**
     * Sends one launch request and, when it fails, calls itself again until an attempt succeeds or
     * the attempt limit is reached. On success it returns startupWaitSeconds after storing the
     * answer in DataCenter. If the thread is interrupted it returns -9999 without sending
     * anything, and it throws SdkException once the attempts run out.
     */
    public long launchWithRetry(NvHttpClient httpClient, String entity) throws SdkException {
        // isInterrupted leaves the flag set. A retry after an interrupt therefore also returns
        // -9999, and launchGame treats that value as a quiet exit.
        if (Thread.currentThread().isInterrupted())
        {
            VIULogger.water(6, TAG, "thread interrupted, ready to exit");
            return -9999;
        }
        // Counted before sending, so the count includes this attempt; launchGame later reads it to
        // tell a first-try success from a retried one.
        ++retryCount;
        int responseCode = 0;
        String url = "";
        String reqLog = "";
        try {
            //发送启动云游请求
            url = buildLaunchUrl(
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort());
            VIULogger.water(8, TAG, "req launch app" + String.format(", url:%s,body:%s", url, entity));
            AppLog.i(TAG, "LS: send launch app");
            // Blocks until the server answers; network and I/O errors go to the IOException
            // handler below, not the SdkException one.
            String launchData = httpClient.postJson(url, entity);
            reqLog = "url:" + url + ",body:" + launchData + ",times: " + retryCount;
            VIULogger.water(8, TAG, "receive " + reqLog);

            //解析接口结果
            LsLaunchRspEntity rspEntity = null;
            // A body that Gson cannot map is swallowed here and leaves rspEntity null, which the
            // next check reports and turns into a retry.
            try {
                rspEntity = new Gson().fromJson(launchData, new TypeToken<LsLaunchRspEntity>() {
                }.getType());

            } catch (Exception e) {
            }

            // An empty or unparseable answer is reported with the request log and thrown, and the
            // SdkException handler below retries it.
            if (rspEntity == null) {
                AppReporter.getInstance().report(ReportCode.CODE_START_STREAM_LAUNCH_RESPONSE_NULL_FAILED, reqLog);
                throw new SdkException();
            }
            if (rspEntity.getRetCode() == 0) {
                //记录结果
                AppLog.i(TAG, "LS: receive launch app");
                DataCenter.getInstance().getSdkInfo().setLsVersion(rspEntity.lsVersion);
                DataCenter.getInstance().getSession().setASessionId(rspEntity.aSessionId);
                DataCenter.getInstance().getSession().setVSessionId(rspEntity.vSessionId);
                DataCenter.getInstance().getSession().setCSessionId(rspEntity.cSessionId);
                DataCenter.getInstance().getSession().setWaitSeconds(rspEntity.waitSecondsAfterRR1);
                // the audio, video and control sockets: the answer's address, else the server's
                DataCenter.getInstance().setGeneralData(rspEntity.generalData != null ? rspEntity.generalData
                        : new GeneralData(DataCenter.getInstance().getSession().getServerHost(),
                        DataCenter.getInstance().getSession().getServerPort()));

                //记录是否支持上行语音
                DataCenter.getInstance().getSession().setSupportInputAudio(rspEntity.supportInputAudio);

                //如果不支持对应hevc解码级别，上报
                if (!VideoCodecUtils.isProfileSupported(rspEntity.videoCodecProfile)) {
                // An unsupported codec profile is only reported; the launch still counts as
                // successful and returns normally.
                AppReporter.getInstance().reportCode(ReportCode.CODE_LAUNCH_RESPONSE_LEVEL_INVALID);
                }
                DataCenter.getInstance().getSession().setGameServerType(rspEntity.gameServerType);
                // RTC answer mode is switched on only when the response field equals exactly 1.
                AdapterContract.setRtcAnswerMode(rspEntity.supportRtcAnswerMode == 1);
                DataCenter.getInstance().getSession().setSceneWindowsEx(rspEntity.sceneWindowsEx);
                // The server's startup wait is returned to launchWithParams and passed on to
                // LaunchCallBack.onLaunchSuccess.
                return rspEntity.startupWaitSeconds;
            } else {
                // retCode 1100202 is reported with secondary code 1002 and a description; every
                // other non-zero retCode is reported with 2007 and an empty description.
                if(rspEntity.retCode == 1100202){
                    //无效游戏id单独处理
                    responseCode = 1002;
                    AppReporter.getInstance().report(ReportCode.getEnum(rspEntity.retCode,responseCode,true,"无效的游戏ID"), reqLog);
                }else {
                    //有错误码 查表上报
                    responseCode = 2007;
                    AppReporter.getInstance().report(ReportCode.getEnum(rspEntity.retCode,responseCode,true,""), reqLog);
                }
                // Server rejections are thrown into the SdkException handler just below, so they
                // are retried like network failures.
                throw new SdkException();
            }
        } catch (SdkException sdkException) {
            //清理session
            DataCenter.getInstance().getSession().resetSession();
            // Trace: attempts 1 to 3 fail and leave retryCount at 1, 2 and 3, so each one retries;
            // attempt 4 leaves it at 4 and the exception is rethrown. That gives at most four
            // requests per launchWithParams call.
            if (retryCount >= 4) {
                throw sdkException;
            }
            // The retry reuses the same body string, so values built into it, such as the session
            // IDs, are not rebuilt after resetSession.
            return launchWithRetry(httpClient, entity);
        } catch (IOException e) {
            e.printStackTrace();
            //上报请求异常
            String errorMessage = "url:" + url + ",times: " + retryCount + ",exception:" + e.getMessage();
            // The report includes the attempt number, so repeated failures of one launch can be
            // told apart.
            ErrorReporter.getInstance().report("launch http execute exception," + errorMessage, 0L);
            //清理session
            DataCenter.getInstance().getSession().resetSession();
            if (retryCount >= 4) {
                // After the fourth network failure, the IOException is turned into SdkException so
                // the caller sees one failure type.
                throw new SdkException();
            }
            return launchWithRetry(httpClient, entity);
        }
    }

    /**
     * Unlike the other builders, this one takes host and port as arguments; launchWithRetry passes
     * the session's values.
     */
    public String buildLaunchUrl(String host, int port) throws IOException {
        try {
            URI uri = new URI("https", null,
                    host,
                    port,
                    "/launch", null, null);

            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }


    /**
     * Asks the launch thread to stop. It only takes effect when launchWithRetry next checks the
     * interrupt flag, or when a blocking call reacts to the interrupt.
     */
    public void interruptLaunch(){
        try {
            // If launchGame was never called, launchThread is null; the resulting exception is
            // caught here and only logged.
            if(launchThread.isAlive()){
                launchThread.interrupt();
            }
        }catch (Exception e){
            VIULogger.water(6, TAG, "interrupt error");
        }

    }

    /**
     * Posts the flow ID, SDK version and app base info on a new thread and reports the result
     * through callBack. Every callback call is null-checked, so callBack may be null.
     */
    public void updateBaseInfo(BaseCallBack callBack){
        new Thread(() -> {
            try {
                //更新基本信息
                JSONObject body = new JSONObject();
                body.put("flowId", DataCenter.getInstance().getSession().getFlowId());
                body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                body.put("baseInfo", DataCenter.getInstance().getAppInfo().getBaseInfo());
                String interfaceRequestEntity = body.toString();
                String url = buildUpdateBaseInfoUrl();
                NvHttpClient httpClient = new NvHttpClient();
                VIULogger.water(8, TAG, "req startUpdateBaseInfo " + String.format(", url:%s,body:%s", url, interfaceRequestEntity));
                String rspStr = httpClient.postJson(url, interfaceRequestEntity);
                VIULogger.water(8, TAG, "rsp startUpdateBaseInfo" + ",data:" + rspStr);
                // Gson returns null for an empty body, and the check below reports that case as
                // "entity reflect error".
                ResponseEntity entity = new Gson().fromJson(rspStr, new TypeToken<ResponseEntity>() {
                }.getType());

                if (entity == null) {
                    if(callBack != null) callBack.onFailed("entity reflect error");
                    return;
                }
                // Only retCode 0 counts as success; otherwise the server's codeDesc is passed to
                // onFailed.
                if (entity.retCode == 0) {
                    //设置成功
                    if(callBack != null) callBack.onSuccess();
                } else {
                    //设置失败
                    if(callBack != null) callBack.onFailed(entity.codeDesc);
                }

            } catch (Exception e) {
                // Errors while building the JSON body, the URL or the request itself all end here
                // and reach the callback as the exception message.
                if(callBack != null) callBack.onFailed(e.getMessage());
                e.printStackTrace();
                VIULogger.water(8, TAG, "send restart exception:" + e.getMessage());
            }
        }).start();
    }

    /**
     * Asks the server to restart the current game on a background thread. While a restart is
     * pending, further calls return at once without calling their callback.
     */
    public void restartGame(OnRestartGameCallBack callBack){
        // The check and the set both happen on the caller's thread before the worker starts, so
        // back-to-back calls from one thread cannot start two restarts.
        if(restarting) return;
        restarting = true;
        new Thread(() -> {
            try {
                //重启云游戏
                JSONObject body = new JSONObject();
                body.put("flowId", DataCenter.getInstance().getSession().getFlowId());
                body.put("gid", DataCenter.getInstance().getSession().getGid());
                body.put("userId", DataCenter.getInstance().getAppInfo().getAppUserId());
                body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
                body.put("clientType", DataCenter.getInstance().getSdkInfo().clientType);
                body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                String interfaceRequestEntity = body.toString();
                String url = buildRestartUrl();
                NvHttpClient httpClient = new NvHttpClient();
                VIULogger.water(8, TAG, "req restart " + String.format(", url:%s,body:%s", url, interfaceRequestEntity));
                String rspStr = httpClient.postJson(url, interfaceRequestEntity);
                VIULogger.water(8, TAG, "rsp restart" + ",data:" + rspStr);
                ResponseEntity entity = new Gson().fromJson(rspStr, new TypeToken<ResponseEntity>() {
                }.getType());

                // An empty or unmapped response is reported as a failure, and the guard is cleared
                // so restarting is possible again.
                if (entity == null) {
                    if(callBack != null) callBack.onFailed("entity reflect error");
                    restarting = false;
                    return;
                }
                // retCode 0 means the restart was accepted; any other code goes to onFailed with
                // the server's codeDesc.
                if (entity.retCode == 0) {
                    //重启成功
                    if(callBack != null){
                        callBack.onSuccess();
                        restarting = false;
                    }
                } else {
                    //重启失败
                    if(callBack != null){
                        callBack.onFailed(entity.codeDesc);
                        restarting = false;
                    }
                }
                // Clears the guard also when callBack is null, because the clears inside the
                // branches above run only when there is a callback.
                restarting = false;
            } catch (Exception e) {
                if(callBack != null) callBack.onFailed(e.getMessage());
                restarting = false;
                e.printStackTrace();
                VIULogger.water(8, TAG, "send restart exception:" + e.getMessage());
            }
        }).start();
    }

    /**
     * Fetches a screenshot of the remote game as raw bytes on a background thread. The flow,
     * client type, device and SDK fields go to NvHttpClient.get as a map.
     */
    public void requestScreenshot(OnScreenshotCallBack callBack){
        new Thread(() -> {
            try {
                HashMap<String, String> body = new HashMap<>();
                body.put("flowId", DataCenter.getInstance().getSession().getFlowId());
                body.put("clientType", DataCenter.getInstance().getSdkInfo().clientType);
                body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
                body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                //发起截图请求
                String url = buildScreenshotUrl();

                NvHttpClient httpClient = new NvHttpClient();
                Response httpResponse = httpClient.get(url, body);

                VIULogger.water(8, TAG, "rsp startPrintScreen" + ",data:" + httpResponse.code());

                // isSuccessful covers HTTP status codes 200 to 299; the whole body is read into
                // memory and handed to onSuccess.
                if (httpResponse.isSuccessful()) {
                    byte[] bytes = httpResponse.body().bytes();
                    callBack.onSuccess(bytes);
                } else {
                    //截图失败
                    callBack.onFailed("errorCode: " + httpResponse.code());
                }
                // Releases the response body after either branch; the catch path skips this.
                httpResponse.body().close();
            } catch (Exception e) {
                // Network and parsing errors reach onFailed with the exception message.
                if(callBack != null) callBack.onFailed(e.getMessage());
                e.printStackTrace();
                VIULogger.water(8, TAG, "send restart exception:" + e.getMessage());
            }
        }).start();
    }

    /**
     * Starts the launch on a new thread named "LsLaunchGame" and returns at once; the result
     * arrives through callBack on that thread. The launch event is posted to DataCenter before the
     * thread starts.
     */
    public void launchGame(LaunchCallBack callBack) {

        VIULogger.water(4, TAG, "API-> launchGame");
        retryCount = 0;
        DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.launch);
        // An anonymous Thread subclass is used here, so the enclosing instance is reached as
        // LsLaunchClient.this for the static helpers.
        launchThread = new Thread("LsLaunchGame") {
                    @Override
                    public void run() {
                        try {
                            launchStartTime = System.currentTimeMillis();
                            // Blocks this thread through all launch attempts; it returns the
                            // startup wait, or -9999 when interrupted.
                            long waitSeconds = launchWithParams();
                            // An interrupted launch exits without calling either callback method,
                            // so the caller hears nothing.
                            if(waitSeconds == -9999){
                                VIULogger.water(6, TAG, "thread exit");
                                return;
                            }else if(waitSeconds < 0){
                                ErrorReporter.getInstance().report("Failed to launch application", 0L);
                                throw new SdkException();
                            }
                            // A retry count above 1 means an earlier attempt failed. For example,
                            // success on the third attempt leaves it at 3, so the retry-success
                            // code is reported.
                            if(getRetryCount(LsLaunchClient.this) > 1){
                                AppReporter.getInstance().report(ReportCode.CODE_START_STREAM_LAUNCH_RETRY_SUCC, "", 0, 0, "", launchStartTime);
                            }else{
                                AppReporter.getInstance().report(ReportCode.CODE_START_STREAM_LAUNCH_SUCC, "", 0, 0, "", launchStartTime);
                            }
                            // From here on, quitGame will send the cancel request.
                            setLaunched(LsLaunchClient.this,true);
                            DataCenter.getInstance().getStreamState().launchTimestamp = System.currentTimeMillis();
                            //上报网络连接类型
                            if(DataCenter.getInstance().getSession().isIpv6Stream()){
                                //ipv6直连
                                AppReporter.getInstance().reportCode(ReportCode.CODE_IPV6_STREAM);
                            }
                            else if(DataCenter.getInstance().getAppInfo().domainParseEnabled){
                                // The IPv4 outcomes are checked in this order and at most one is
                                // reported; the IPv6 stream case above excludes all of them.
                                if (DataCenter.getInstance().getSession().hasIpv4DomainParseFailed()) {
                                    //域名解析失败
                                    AppReporter.getInstance().reportCode(ReportCode.CODE_IPV4_DOMAIN_PARSE_FAILED);
                                }else if (DataCenter.getInstance().getSession().hasIpv4DomainNotExistIpv6()) {
                                    //域名解析未返回ipv6
                                    AppReporter.getInstance().reportCode(ReportCode.CODE_IPV4_DOMAIN_NOT_EXIST_IPV6);
                                }else if (DataCenter.getInstance().getSession().hasIpv4Ipv6NotConnect()) {
                                    //域名解析两个都返回且ipv6建联失败，ipv4转发成功
                                    AppReporter.getInstance().reportCode(ReportCode.CODE_IPV4_IPV6_NOT_CONNECT);
                                }
                            }
                            // Called after the DataCenter timestamp and the reports, so listeners
                            // see the launch already recorded.
                            if(callBack != null) callBack.onLaunchSuccess(waitSeconds);
                        } catch (SdkException e) {
                            // Reached when all attempts have failed, when the wait is negative, or
                            // when the request body could not be built.
                            if(callBack != null) callBack.onLaunchFailed();
                        }
                    }
                };
        launchThread.start();
    }





    /**
     * Static accessors to instance state; launchGame's anonymous thread uses getRetryCount and
     * setLaunched, and getFileData uses checkJsonStream.
     */
    public static int getRetryCount(LsLaunchClient client) {
        return client.retryCount;
    }

    /**
     * Returns the value it stored, so it can be used inline.
     */
    public static boolean setLaunched(LsLaunchClient client, boolean b) {
        client.launched = b;
        return b;
    }

    /**
     * Same contract as isJsonStream: the stream is rewound to its start on return.
     */
    public static boolean checkJsonStream(LsLaunchClient client, BufferedInputStream bodyStream) throws IOException {
        return client.isJsonStream(bodyStream);
    }

    public static String getRestartUrl(LsLaunchClient client) throws IOException {
        return client.buildRestartUrl();
    }

    /**
     * Lets code outside restartGame clear or set the restart guard.
     */
    public static boolean setRestarting(LsLaunchClient client, boolean b) {
        client.restarting = b;
        return b;
    }

    public static String getScreenshotUrl(LsLaunchClient client) throws IOException {
        return client.buildScreenshotUrl();
    }

    public static String getFileUrl(LsLaunchClient client) throws IOException {
        return client.buildFileUrl();
    }

    public static String getUpdateBaseInfoUrl(LsLaunchClient client) throws IOException {
        return client.buildUpdateBaseInfoUrl();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Downloads a named file from the server on a background thread. It hands the body stream to
     * onDownloadResult and, when savePath is set, also copies the body into that file.
     */
    public void getFileData(final String fileName, final String savePath, OnFileDataCallBack callBack) {
        // An empty name fails at once on the caller's thread, and no request is sent.
        if(TextUtils.isEmpty(fileName)){
            if(callBack != null) callBack.onFailed("fileName cannot be empty");
            return;
        }
        new Thread(() -> {
            Response httpResponse = null;
            BufferedInputStream bodyStream = null;
            FileOutputStream fos = null;
            try {
                HashMap<String, String> body = new HashMap<>();
                body.put("flowId", DataCenter.getInstance().getSession().flowId);
                body.put("fileName", fileName);
                body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
                body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                body.put("type", "2");
                //发起获取文件请求
                String url = buildFileUrl();

                NvHttpClient httpClient = new NvHttpClient();
                httpResponse = httpClient.get(url, body);

                VIULogger.water(9, TAG, "receive code: " + httpResponse.code());

                // A download needs both a 2xx status and a body; anything else goes to the failure
                // branch with the status code.
                if (httpResponse.isSuccessful() && httpResponse.body() != null) {
                    InputStream inputStream = httpResponse.body().byteStream();
                    bodyStream = new BufferedInputStream(inputStream);
                    // Inside the lambda, this is the enclosing LsLaunchClient. A body that starts
                    // with a JSON object is taken as an error reply, not file data; the finally
                    // block still closes the response and the stream.
                    if(checkJsonStream(this, bodyStream)){
                        if(callBack != null) callBack.onFailed("file does not exist");
                        return;
                    }
                } else {
                    //获取失败
                    if(callBack != null) callBack.onFailed("errorCode: " + httpResponse.code());
                    return;
                }

                // The stream is at its first byte because of the rewind in isJsonStream, and the
                // save loop below reads from this same stream.
                if(callBack != null) callBack.onDownloadResult(bodyStream);

                // Without a path, nothing is saved and onSuccess is not called; onDownloadResult
                // was the only result.
                if(TextUtils.isEmpty(savePath)){
                    VIULogger.water(9, TAG, "SavePath is empty, do not save");
                    return;
                }

                File saveFile = new File(savePath);

                // FileOutputStream creates or truncates the file, and it throws if the parent
                // directory does not exist; that error goes to onFailed.
                fos = new FileOutputStream(saveFile);
                // Copies through a 1 MiB buffer until read returns -1 at the end of the body.
                byte[] bs = new byte[1024 * 1024];
                int len = 0;
                while ((len = bodyStream.read(bs)) != -1) {
                    fos.write(bs, 0, len);
                }
                fos.flush();

                if(callBack != null) callBack.onSuccess(savePath);
            } catch (Exception e) {
                if(callBack != null) callBack.onFailed(e.getMessage());
                e.printStackTrace();
                VIULogger.water(8, TAG, "getFileData exception:" + e.getMessage());
            }finally {
                if(httpResponse != null){
                    httpResponse.close();
                }
                if(bodyStream != null){
                    try {
                        bodyStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Saves a server-side file into a local directory under a name stamped with the time. callBack
     * must not be null, because it is called here without a check.
     */
    public void saveFileShot(String downLoadFileName, String savePath, OnResultCallBack callBack){
        if(TextUtils.isEmpty(downLoadFileName) || TextUtils.isEmpty(savePath)){
            callBack.onFailed("downLoadFileName or dir can not be null");
            return;
        }
        File dir = new File(savePath);
        // mkdir creates only the last directory level; if a parent is missing, the directory still
        // does not exist and the check below fails.
        if(!dir.exists()){
            dir.mkdir();
        }
        // Also rejects a path that exists as a regular file.
        if(!dir.isDirectory()){
            callBack.onFailed("dir must be a directory");
            return;
        }
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-HH:mm:ss", Locale.getDefault());
        // The name has one-second resolution, so two calls in the same second write the same path,
        // and the later one overwrites the earlier file.
        String filePath = dir + File.separator + "fileShot-" + dateFormat.format(date) + ".jpg";
        new Thread(() -> {
            Response httpResponse = null;
            try {
                HashMap<String, String> body = new HashMap<>();
                body.put("flowId", DataCenter.getInstance().getSession().flowId);
                body.put("fileName", downLoadFileName);
                body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
                body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
                //发起获取文件请求
                String url = buildFileUrl();

                NvHttpClient httpClient = new NvHttpClient();
                httpResponse = httpClient.get(url, body);

                VIULogger.water(9, TAG, "receive code: " + httpResponse.code());

                // The whole body is buffered in memory before writing; try-with-resources closes
                // the file even if write fails.
                if (httpResponse.isSuccessful() ) {
                    byte[] bytes = httpResponse.body().bytes();
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        fos.write(bytes,0, bytes.length);
                        fos.flush();
                    }
                    callBack.onSuccess(filePath);
                } else {
                    //获取失败
                    callBack.onFailed("errorCode: " + httpResponse.code());
                }

                // Releases the body after either branch; when the request itself throws, the catch
                // path skips this.
                httpResponse.body().close();
            } catch (Exception e) {
                if(callBack != null) callBack.onFailed(e.getMessage());
                e.printStackTrace();
                VIULogger.water(8, TAG, "send startFileShot exception:" + e.getMessage());
            }
        }).start();
    }


    /**
     * Builds the "/cancel" URL that sendQuitRequest posts to.
     */
    public String buildCancelUrl() throws IOException {
        try {
            URI uri = new URI("https", null,
                    DataCenter.getInstance().getSession().getServerHost(),
                    DataCenter.getInstance().getSession().getServerPort(),
                    "/cancel", null, null);

            return uri.toString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }


    /**
     * Builds the launch request body from DataCenter, the adapter mode, display and input state,
     * then runs launchWithRetry with a fresh client and retryCount set back to 0. A JSONException
     * while building the body is reported and thrown without any retry.
     */
    public long launchWithParams() throws SdkException {
        JSONObject body = new JSONObject();
        try {
            body.put("clientId", DataCenter.getInstance().getStreamConfig().getClientId());
            body.put("flowId", DataCenter.getInstance().getSession().getFlowId());
            body.put("sdkVersion", DataCenter.getInstance().getSdkInfo().sdkVersion);
            body.put("gid", DataCenter.getInstance().getSession().getGid());
            body.put("userId", DataCenter.getInstance().getAppInfo().getAppUserId());
            body.put("connectionType", AdapterContract.getConnectionType());
            // Adapter mode 3 adds the raw H.264 video data type; other modes leave that field out.
            if (AdapterContract.getMode() == 3) {
                body.put("videoDataType", "raw.h264");
            }
            body.put("videoLevel", DataCenter.getInstance().getStreamConfig().getVideoLevel());
            // DisplayUtils returns the resolution as an array: width at index 0, height at index
            // 1.
            int[] wh = DisplayUtils.getDesiredResolution();
            body.put("desiredWidth", wh[0]);
            body.put("desiredHeight", wh[1]);
            body.put("maxFps", DataCenter.getInstance().getStreamConfig().maxFps);
            // Any orientation other than LANDSCAPE is sent as "portrait".
            body.put("gamescreen", DataCenter.getInstance().getStreamConfig().orientation == PlayOrientation.LANDSCAPE ? "landscape" : "portrait");
            body.put("clientSupportHevc", DataCenter.getInstance().getDevice().supportHevc);
            //是否需要硬件鼠标
            body.put("withHWCursor", DataCenter.getInstance().getSdkInfo().withHWCursor);
            body.put("clientType", DataCenter.getInstance().getSdkInfo().clientType);
            //带上音频数据不默认走Data通道的字段
            if (AdapterContract.getMode() == 1) {
                // Forward addresses are added only in adapter mode 1 and only once a domain-parse
                // result exists; otherwise these fields are left out.
                DomainParseEntity entity = DataCenter.getInstance().getSession().getDomainParseEntity();
                if (entity != null) {
                    body.put("forceAudioDataChannel", 0);
                    body.put("forwardIp", DataCenter.getInstance().getSession().getAddressByType(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv4).getAddress());
                    // The IPv4 and IPv6 forward fields carry the same port from the session.
                    body.put("forwardPort", DataCenter.getInstance().getSession().getForwardPort());
                    body.put("forwardIpV6", DataCenter.getInstance().getSession().getAddressByType(entity.mAddressUseStatuses, AddressUseStatus.ConnectType.ipv6).getAddress());
                    body.put("forwardPortV6", DataCenter.getInstance().getSession().getForwardPort());
                }
            }
            //震动支持
            body.put("vibration", true);

            // The external launch parameters are passed through as-is, and only when they are
            // non-empty.
            if(!TextUtils.isEmpty(DataCenter.getInstance().getAppInfo().lsLaunchExternalParams)){
                body.put("params", DataCenter.getInstance().getAppInfo().lsLaunchExternalParams);
            }

            body.put("hostMethod", DataCenter.getInstance().getAppInfo().getSupportModeFlags());
            body.put("joinMethod", DataCenter.getInstance().getAppInfo().getJoinModeFlag());
            body.put("targetUuid", DataCenter.getInstance().getAppInfo().getTargetUuid());

            //断流重连才需要带的参数
            //首次启动 session没有值 刚好为空勿管
            body.put("aSessionId", DataCenter.getInstance().getSession().getASessionId());
            body.put("vSessionId", DataCenter.getInstance().getSession().getVSessionId());
            body.put("cSessionId", DataCenter.getInstance().getSession().getCSessionId());
            body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
            //当startFlag的值为1的时候，表示发起的是断流重连；为0的时候，表示发起的是启动会话
            body.put("startFlag", GameFlowManager.getInstance().isPlaying() ? 1 : 0);
            // The profiles this device supports are encoded by VideoCodecUtils; the launch
            // response's videoCodecProfile is later checked against the same utility.
            body.put("supportVideoCodecProfiles", VideoCodecUtils.encodeProfiles(VideoCodecUtils.getSupportedProfiles()));
            //请求服务端推送鼠标数据
            body.put("requestUseServerCursorData", true);
            //是否开启可变帧率
            body.put("enableVfr", DataCenter.getInstance().getAppInfo().getEnableVfr() ? 1 : 0);
            //支持横竖屏动态切换。
            body.put("orientationType", 1);
            //网络类型
            body.put("clientNetworkType", NetworkUtils.getNetworkTypeName(DataCenter.getInstance().getSession().networkContext));
            //客户端是否处于输入法状态
            body.put("imeType", DataCenter.getInstance().getAppInfo().isEnableSDKIME() ? 1 : 0);
            //键盘类型
            body.put("keyboardType", InputBinder.getInstance().isKeyboardEnabled() ? 1 : 0);
            //上行音频音量值
            body.put("audioVolume", DataCenter.getInstance().getAppInfo().volume);
            //传递手机的屏幕密度
            body.put("screen_density", DisplayUtils.getScreenDensity());

            // The body is serialized once here, and every retry sends this same string.
            String interfaceRequestEntity = body.toString();
            NvHttpClient httpClient = new NvHttpClient();
            // Resetting here as well keeps the four-attempt bound correct when this method is
            // called directly, without launchGame.
            retryCount = 0;
            return launchWithRetry(httpClient, interfaceRequestEntity);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e.getMessage(), 0L);
            throw new SdkException();
        }
    }

    /**
     * Posts the cancel request on the calling thread. The response is only logged, and the
     * cancel-success code is reported whenever postJson returns without throwing. Errors are
     * logged and not rethrown.
     */
    public void sendQuitRequest() {
        try {
            JSONObject body = new JSONObject();
            body.put("flowId", DataCenter.getInstance().getSession().getFlowId());
            body.put("gid", DataCenter.getInstance().getSession().getGid());
            body.put("userId", DataCenter.getInstance().getAppInfo().getAppUserId());
            body.put("deviceId", DataCenter.getInstance().getAppInfo().getDeviceId());
            String interfaceRequestEntity = body.toString();
            String url = buildCancelUrl();
            NvHttpClient httpClient = new NvHttpClient();
            VIULogger.water(8, TAG, "req quit app" + String.format(", url:%s,body:%s", url, interfaceRequestEntity));
            String s = httpClient.postJson(url, interfaceRequestEntity);
            VIULogger.water(8, TAG, "rsp quit app" + ",data:" + s);
            AppReporter.getInstance().reportCode(ReportCode.CODE_START_STREAM_CANCEL_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            VIULogger.water(8, TAG, "send quit app exception:" + e.getMessage());
        }
    }

    /**
     * Sends the cancel request on a new thread named "LsQuitGame", but only after a successful
     * launch. It does not clear launched, so later calls send the request again.
     */
    public void quitGame() {
        // 如果未发起过请求，直接返回
        if(!launched){
            return;
        }
        VIULogger.water(4, TAG, "API-> quitGame");
        new Thread("LsQuitGame") {
            @Override
            public void run() {
                try {
                    // sendQuitRequest already catches its own exceptions; this catch only guards
                    // against anything that escapes it.
                    sendQuitRequest();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}

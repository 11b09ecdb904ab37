package com.draletro.core.datareport.appreport;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;

/**
 * Records each ReportCode in the log and hands those with a status code to the host's listeners:
 * an error goes to onError, a status to onStatus, and a report with an extra JSON to onStatusEx.
 */
public class AppReporter {
    private static final String TAG = "AppReporter";
    private static final AppReporter instance = new AppReporter();

    public static AppReporter getInstance() {
        return instance;
    }

    public void report(ReportCode code) {
        report(code, "", 0, 0, "", 0L);
    }

    public void report(ReportCode code, String detail) {
        report(code, detail, 0, 0, "", 0L);
    }

    /** Reports with an extra JSON object, which the host gets through onStatusEx. */
    public void report(ReportCode code, String detail, String extJson) {
        VIULogger.water(4, TAG, code + " " + detail + " ext:" + extJson);
        if (code.statusCode() != 0) {
            APPListenerHelper.getInstance().dispatchOnStatusEx(code.statusCode(), code.reportCode(), extJson);
        }
    }

    /**
     * @param value1    first value for onStatus (for example the queue's retry count)
     * @param value2    second value for onStatus
     * @param ext       extra text for the log
     * @param startTime when the step began (ms); the log gets the time it took, 0 for none
     */
    public void report(ReportCode code, String detail, int value1, int value2, String ext, long startTime) {
        long took = startTime > 0 ? System.currentTimeMillis() - startTime : -1;
        VIULogger.water(code.isError() ? 6 : 4, TAG, code + " " + detail + (TextUtils.isEmpty(ext) ? "" : " " + ext)
                + (took >= 0 ? " took " + took + "ms" : ""));
        if (code.statusCode() == 0) {
            return;
        }
        String message = TextUtils.isEmpty(code.message()) ? detail : code.message();
        if (code.isError()) {
            APPListenerHelper.getInstance().dispatchOnError(code.statusCode(), code.reportCode(), message);
        } else {
            APPListenerHelper.getInstance().dispatchOnStatus(code.statusCode(), value1, value2, code.reportCode(), message);
        }
    }

    public void reportOnly(ReportCode code) {
        report(code);
    }

    public void reportCode(ReportCode code) {
        report(code);
    }

    public void reportStatus(ReportCode code) {
        report(code);
    }

    public void reportWithData(ReportCode code, String data) {
        report(code, data);
    }

    public void reportWithDetail(ReportCode code, String detail) {
        report(code, detail);
    }
}

/*
 * Packs a queue position into JSON and hands it to AppReporter under CODE_QUEUE_RANK.
 */
package com.draletro.play.utils;

import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {
    /** The queue position goes to the host as status 2008 with {rank, total, ewtime}. */
    public static void reportRank(int rank, int total, int ewtime) {
        try {
            // Example: rank 3 with total 10 gives the message "rank 3/10" and JSON holding rank,
            // total and ewtime.
            JSONObject json = new JSONObject().put("rank", rank).put("total", total).put("ewtime", ewtime);
            AppReporter.getInstance().report(ReportCode.CODE_QUEUE_RANK, "rank " + rank + "/" + total, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package report;

import android.os.Bundle;

import com.telderex.sdk.EventTrack;

/**
 * Hot-fix reports: each load or patch step of the reporters goes out as a "tinker_report" event
 * (type, code). A patch result also tells the registered DownloadListener: 500 when the patch was
 * applied (a restart takes it in), 501 when it failed.
 */
public class TinkerReport {

    public interface DownloadListener {
        void onStateChanged(int state);

        void onPathReady(String path);
    }

    public static final int STATE_PATCH_APPLIED = 500;
    public static final int STATE_PATCH_FAILED = 501;

    private static DownloadListener downloadListener;

    public static void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    private static void report(String type, long code, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putLong("code", code);
        if (throwable != null) {
            bundle.putString("message", String.valueOf(throwable));
        }
        EventTrack.event("tinker_report", bundle);
    }

    public static void reportLoadPrepared(int loadCode) {
        report("load_prepared", loadCode, null);
    }

    public static void reportLoadResult(int loadCode) {
        report("load_result", loadCode, null);
    }

    public static void reportLoadCost(long cost) {
        report("load_cost", cost, null);
    }

    public static void reportPostLoad() {
        report("post_load", 0, null);
    }

    public static void reportLoadFileCheck(int loadCode) {
        report("load_file_check", loadCode, null);
    }

    public static void reportLoadError(int loadCode, Throwable throwable) {
        report("load_error", loadCode, throwable);
    }

    public static void reportLoadSuccess() {
        report("load_success", 0, null);
    }

    public static void reportLoadException(Throwable throwable, int loadCode) {
        report("load_exception", loadCode, throwable);
    }

    public static void reportLoadUpdate(int loadCode) {
        report("load_update", loadCode, null);
    }

    public static void reportPatchResult(long cost, boolean success) {
        report(success ? "patch_success" : "patch_fail", cost, null);
        DownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onStateChanged(success ? STATE_PATCH_APPLIED : STATE_PATCH_FAILED);
        }
    }

    public static void reportPatchStart(int patchType) {
        report("patch_start", patchType, null);
    }

    public static void reportPatchFail(int errorCode) {
        report("patch_package_check_fail", errorCode, null);
    }

    public static void reportPatchVersionMismatch() {
        report("patch_version_mismatch", 0, null);
    }

    public static void reportPatchException(Throwable throwable) {
        report("patch_dexopt_fail", 0, throwable);
    }

    public static void reportPatchFinish() {
        report("patch_version_check", 0, null);
    }

    public static void reportPatchError(Throwable throwable) {
        report("patch_exception", 0, throwable);
    }

    public static void reportPatchIntent() {
        report("patch_service_start", 0, null);
    }
}

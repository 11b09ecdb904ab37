/*
 * Runnable that saves a bitmap as the snapshot of the currently active sub-account, but only when
 * that account has no snapshotPath yet. It writes a full-quality JPEG named after the account's
 * uuid into the manager's snapshotDir. It then records the path on the account and notifies
 * listeners with EVENT_SNAPSHOT_SAVE. A null bitmap, no active account, or an existing path makes
 * it do nothing.
 */
package com.telderex.micro.subaccount;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 为当前激活的子账号生成快照文件（仅在尚无快照时）
 */
public class CurrentSnapshotTask implements Runnable {
    public final SubAccountManager manager;
    public final android.graphics.Bitmap bitmap;

    public CurrentSnapshotTask(SubAccountManager manager, android.graphics.Bitmap bitmap) {
        this.manager = manager;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(bitmap != null){
            final SubAccount activity = manager.getActiveSubAccount();
            // Because of the empty-path check, the task writes nothing once snapshotPath is set.
            if(activity != null && TextUtils.isEmpty(activity.snapshotPath)){
                try {
                    File dir = new File(manager.snapshotDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(manager.snapshotDir, activity.uuid + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException the path stays empty and no event is sent, so a later run
                    // can try again.
                    return;
                }
                // The stored path is built the same way as the file above: directory, separator,
                // then uuid plus .jpg.
                activity.snapshotPath = manager.snapshotDir + File.separator + activity.uuid + ".jpg";
                manager.notifyListeners(SubAccountManager.EVENT_SNAPSHOT_SAVE, null);
            }
        }
    }
}

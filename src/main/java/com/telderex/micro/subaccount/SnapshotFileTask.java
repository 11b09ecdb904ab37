/*
 * Runnable that writes a bitmap as the snapshot JPEG for the sub-account with a given uuid. It
 * then finds that account in the manager's list and copies the given session timeout and start
 * time onto it. The path update and the EVENT_SNAPSHOT_SAVE notification happen only when the
 * write raised no IOException. The timing fields are copied either way, and TimeoutChecker later
 * reads them.
 */
package com.telderex.micro.subaccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存指定子账号的快照文件，并更新其会话超时信息
 */
public class SnapshotFileTask implements Runnable{
    public final SubAccountManager manager;
    public final android.graphics.Bitmap bitmap;
    public final String uuid;
    // 当前子账号的会话超时时间
    public final int timeoutSeconds;
    // 当前子账号的会话开始时间
    public final long startTimeMillis;
    public SnapshotFileTask(
            SubAccountManager manager,
            android.graphics.Bitmap bitmap,
            String uuid,
            int timeoutSeconds,
            long startTimeMillis) {
        this.manager = manager;
        this.bitmap = bitmap;
        this.uuid = uuid;
        this.timeoutSeconds = timeoutSeconds;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void run() {
        // Records an IOException from the write. The steps below then keep the old snapshotPath
        // and skip the event, while still updating the timing fields.
        boolean writeFailed = false;
        if(bitmap != null){
            try {
                File dir = new File(manager.snapshotDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(manager.snapshotDir, uuid + ".jpg");
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                writeFailed = true;
            }
        }
        SubAccount target = null;
        // The lookup holds the subAccounts lock, the same lock SubAccountManager and
        // TimeoutChecker take. A null uuid matches nothing, so nothing is updated.
        synchronized (manager.subAccounts){
            for (SubAccount item : manager.subAccounts) {
                if(uuid != null && uuid.equals(item.uuid)){
                    target = item;
                    break;
                }
            }
        }
        // If no account has this uuid, for example one TimeoutChecker already removed, the file
        // stays on disk but nothing is recorded.
        if(target != null){
            if (!writeFailed) {
                target.snapshotPath = manager.snapshotDir + File.separator + uuid + ".jpg";
            }
            // These are copied even after a failed write. With timeoutSeconds and startTimeMillis
            // both positive, TimeoutChecker can remove the account once it is inactive.
            target.timeoutSeconds = timeoutSeconds;
            target.startTimeMillis = startTimeMillis;
            if (!writeFailed) {
                manager.notifyListeners(SubAccountManager.EVENT_SNAPSHOT_SAVE, null);
            }
        }
    }
}

/*
 * Process-wide singleton that keeps the list of sub-accounts and the listeners told about changes
 * to it. createSubAccount picks a free id and a free label, adds the account, and makes it the
 * only active id. It then reports the previously active account's uuid and flowId through
 * EVENT_CHANGED. Both lists are guarded by synchronizing on the list objects themselves, the same
 * locks the snapshot tasks and TimeoutChecker take. context, snapshotDir and handler are plain
 * public fields that callers must set before the code using them runs.
 */
package com.telderex.micro.subaccount;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.telderex.micro.R;
import app.util.AppExecutors;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多人连麦时子账号的管理
 *
 */

public class SubAccountManager {

    /**
     * Must be set before createSubAccount runs, since that method reads a string resource from it.
     */
    public Context context;
    /**
     * 新建子账号并切换激活状态时通知监听器
     */
    public static final int EVENT_CHANGED = 1;
    /**
     * 子账号快照文件已保存
     */
    public static final int EVENT_SNAPSHOT_SAVE = 4;
    /**
     * 子账号会话超时被移除
     */
    public static final int EVENT_DESTROY = 3;

    public interface SubAccountListener{

        void onEvent(int event, Bundle params);
    }

    public String userId;

    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile SubAccountManager instance;
    public static SubAccountManager getInstance(){
        if(instance == null){
            synchronized (SubAccountManager.class){
                if(instance == null){
                    instance = new SubAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录当前子账号列表
     */
    public final List<SubAccount> subAccounts = new ArrayList<>();
    /**
     * 监听子账号变化
     */
    public final List<SubAccountListener> listeners = new ArrayList<>();

    // 保存当前子账号的快照于自定义文件夹中
    public String snapshotDir;
    /**
     * TimeoutChecker reposts its check message through this handler, so it must be non-null before
     * the first check runs.
     */
    public Handler handler;

    /**
     * 创建新的子账号并设为激活状态，然后通知监听器
     */
    public void createSubAccount(){
        // The first id from 1..3 not used by any entry wins. For example, existing ids {1, 3} give
        // 2.
        int[] preIds = new int[]{1, 2, 3};
        // 预留的id都已被占用时采用第一个
        int createId = preIds[0];
        List<SubAccount> tempAccounts = subAccounts;
        synchronized (tempAccounts){
            for (int preId : preIds) {
                boolean hasRemote = false;
                for (SubAccount item : subAccounts) {
                    if (item.id == preId) {
                        hasRemote = true;
                        break;
                    }
                }
                if (!hasRemote) {
                    createId = preId;
                    break;
                }
            }
        }

        SubAccount target = new SubAccount(createId);
        synchronized (subAccounts){
            subAccounts.add(target);
        }
        // 给子账号取名字
        String def = context.getString(R.string.multi_p_note_default);
        // Candidates are checked in order, case-insensitively. For example, with "def" and
        // "def(1)" already used, the new account gets "def(2)".
        List<String> labels = Arrays.asList(def, def + "(1)",def + "(2)",def + "(3)");

        // 名称都已被占用时采用默认名称
        String createName = def;
        synchronized (subAccounts){
            for (int i = 0; i < labels.size(); i++) {
                boolean hasSame = false;
                for (SubAccount item : subAccounts) {
                    // The new target is already in the list, but its label is still null and
                    // equalsIgnoreCase(null) returns false, so it never blocks a name.
                    if(labels.get(i).equalsIgnoreCase(item.label)){
                        hasSame = true;
                    }
                }
                if(!hasSame){
                    createName = labels.get(i);
                    break;
                }
            }
        }

        target.label = createName;
        AppLog.d("AppUserProfile", "createNewSubAccount: " + target);

        // This is called after target is added but before the activation loop, so it still returns
        // the previously active account. With none active, the Bundle stays empty.
        SubAccount lastActivity = getActiveSubAccount();
        Bundle extra = new Bundle();
        if(lastActivity != null){
            extra.putString("uuid", lastActivity.uuid);
            extra.putString("flowId", lastActivity.flowId);
        }

        synchronized (subAccounts){
            for (SubAccount item : subAccounts) {
                // Entries whose id equals the new id become active, and every other entry is
                // cleared.
                item.isActive = target.id == item.id;
            }
        }
        notifyListeners(EVENT_CHANGED, extra);
    }
    /**
     * Each call is handed to AppExecutors.getMainExecutor() rather than made here. All listeners get
     * the same params Bundle, which may be null.
     */
    public final void notifyListeners(final int event, final Bundle params) {
        synchronized (listeners){
            for (int i = 0; i < listeners.size(); i++) {
                final SubAccountListener listener = listeners.get(i);
                // Each listener gets its own task, passed to executeDelayed with a delay argument
                // of 20. The listeners lock is held only while these tasks are queued, not while
                // onEvent runs.
                AppExecutors.getMainExecutor().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(event, params);
                    }
                }, 20);
            }
        }
    }
    public void addListener(SubAccountListener listener){
        synchronized (listeners){
            listeners.add(listener);
        }
    }
    /**
     * @return 返回当前处于激活状态的子账号
     */
    public final SubAccount getActiveSubAccount() {
        SubAccount lastPer = null;
        synchronized (subAccounts){
            for (SubAccount item : subAccounts) {
                if(item.isActive){
                    lastPer = item;
                    break;
                }
            }
        }
        return lastPer;
    }

    /**
     * Copies under the lock so callers can iterate without holding it. The SubAccount objects are
     * shared with the manager, not copied.
     */
    public List<SubAccount> getSubAccounts() {
        List<SubAccount> newList = new ArrayList<>();
        synchronized (subAccounts){
            for (SubAccount item : subAccounts) {
                newList.add(item);
            }
        }
        return newList;
    }
}

/*
 * Handler callback that periodically removes inactive sub-accounts whose session has expired. On a
 * what-1 message it scans the manager's list under its lock and drops each expired entry. For each
 * removal it sends EVENT_DESTROY with the uuid and flowId. Every call then schedules another
 * what-1 message, which keeps the checks repeating.
 */
package com.telderex.micro.subaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

/**
 * 负责在子账号会话超时的时候通知监听器并清理会话
 */
public class TimeoutChecker implements Handler.Callback{
    public final SubAccountManager manager;
    public TimeoutChecker(SubAccountManager manager){
        this.manager = manager;
    }

    /**
     * Handle a message in handler
     *
     * @param msg the message to be handled
     * @return true if the message has been handled, otherwise is false
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only entries with a positive timeout and a positive start time are considered, and the
        // active one is always kept.
        if(msg.what == 1){
            synchronized (manager.subAccounts){
                Iterator<SubAccount> iter = manager.subAccounts.iterator();
                while (iter.hasNext()){
                    SubAccount item = iter.next();
                    // 只对非激活状态的子账号检查超时
                    if(!item.isActive && item.timeoutSeconds > 0 && item.startTimeMillis > 0){
                        // The 1000L promotes the product to long, so large second counts cannot
                        // overflow int. For example, with a 30 s timeout the entry goes once more
                        // than 30000 ms have passed since startTimeMillis.
                        boolean atEnd = (System.currentTimeMillis() - item.startTimeMillis) > (item.timeoutSeconds * 1000L);
                        if(atEnd){
                            // Removal goes through the iterator, because removing from the list
                            // directly during this loop would throw
                            // ConcurrentModificationException.
                            iter.remove();
                            Bundle bundle = new Bundle();
                            bundle.putString("uuid", item.uuid);
                            bundle.putString("flowId", item.flowId);
                            // This runs while the subAccounts lock is held, so notifyListeners
                            // takes the listeners lock inside it.
                            manager.notifyListeners(SubAccountManager.EVENT_DESTROY, bundle);
                        }
                    }
                }
            }
        }
        // Runs for every message, whatever its what value, and posts a new what-1 check 5000 ms
        // ahead through manager.handler.
        manager.handler.sendEmptyMessageDelayed(1, 5000);
        return true;
    }
}

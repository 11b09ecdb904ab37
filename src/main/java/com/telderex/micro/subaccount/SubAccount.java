/*
 * Plain record describing one sub-account. SubAccountManager creates it and toggles isActive, the
 * snapshot tasks set snapshotPath and the timing fields, and TimeoutChecker reads those fields to
 * remove expired inactive entries. All fields are public and unsynchronized; the list that holds
 * the records is what gets locked.
 */
package com.telderex.micro.subaccount;

/**
 * 子账号信息
 *
 */
public class SubAccount {

    /**
     * 用来区分是否是同一个账号
     */
    public int id;
    /**
     * 子账号的显示名称
     */
    public String label;
    /**
     * 子账号会话的uuid
     */
    public String uuid;
    /**
     * 记录flow
     */
    public String flowId;
    /**
     * 是否为当前激活的子账号
     */
    public boolean isActive;
    /**
     * 记录会话超时时间（秒）
     */
    public int timeoutSeconds;
    /**
     * 超时计时的起始时间（毫秒）
     */
    public long startTimeMillis;
    /**
     * 快照文件路径，尚未保存快照时为空
     */
    public String snapshotPath;

    public int order = 0;
    /**
     * Only id is set. label, uuid, flowId and snapshotPath start null, isActive starts false, and
     * both timing fields start at 0, which TimeoutChecker treats as no timeout.
     */
    public SubAccount(int id) {
        this.id = id;
    }

    /**
     * The output leaves out startTimeMillis and order.
     */
    @Override
    public String toString() {
        return "SubAccount{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", mUuid='" + uuid + '\'' +
                ", mFlowId='" + flowId + '\'' +
                ", mIsActive=" + isActive +
                ", mSetSessionTimeout=" + timeoutSeconds +
                ", mSnapshotPath='" + snapshotPath + '\'' +
                '}';
    }
}

package com.telderex.micro.model;

/**
 * One card of the multi-account panel: the shown name, the account's note (alias), its snapshot
 * and the active / create-entry / failed flags.
 */
public class AccountItem {
    public final String text;
    public final String alias;
    public final String snapshotPath;
    public final boolean isActive;
    public final boolean isWaiting;
    public final boolean isFailed;

    public AccountItem(String text, String alias, String snapshotPath, boolean isActive, boolean isWaiting, boolean isFailed) {
        this.text = text;
        this.alias = alias;
        this.snapshotPath = snapshotPath;
        this.isActive = isActive;
        this.isWaiting = isWaiting;
        this.isFailed = isFailed;
    }

    @Override
    public String toString() {
        return "AccountItem{text='" + text + "', alias='" + alias + "', snapshotPath='" + snapshotPath
                + "', isActive=" + isActive + ", isWaiting=" + isWaiting + ", isFailed=" + isFailed + '}';
    }
}

/*
 * Keeps one shared MultiState recording when an edit session began. beginSession resets the state
 * and starts a session; the switch button reads the start time to block switching for five
 * seconds.
 */
package com.telderex.micro.multi;

/**
 * Control editing lifecycle
 */
public class MultiStateManager {

    public static MultiStateManager instance;

    public MultiStateManager() {
        this.state = new MultiState();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MultiStateManager getInstance() {
        if (instance == null)
            instance = new MultiStateManager();
        return instance;
    }

    public static class MultiState {

        public String uuid;
        public final static int STATUS_EDIT = 1;

        public int status;
        public long startTime;

        public String flowId;
        public String extraId;
        public String extraName;

        /**
         * Field-by-field copy, so readers get a snapshot that later beginSession calls do not
         * change.
         */
        @Override
        public MultiState clone() {
            MultiState cloned = new MultiState();
            cloned.status = status;
            cloned.startTime = startTime;
            cloned.flowId = flowId;
            cloned.uuid = uuid;
            cloned.extraId = extraId;
            cloned.extraName = extraName;
            return cloned;
        }
    }

    public MultiState state;

    public void beginSession(String uuid, String flowId) {
        // extraId and extraName are cleared and not set again, so they are null after every new
        // session.
        state.uuid = null;
        state.flowId = null;
        state.extraId = null;
        state.extraName = null;

        state.status = MultiState.STATUS_EDIT;
        state.startTime = System.currentTimeMillis();
        state.uuid = uuid;
        state.flowId = flowId;
    }
}

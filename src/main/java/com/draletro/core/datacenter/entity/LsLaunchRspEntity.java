package com.draletro.core.datacenter.entity;

import com.draletro.core.datacenter.GeneralData;

/** The LS server's answer to /launch (Gson bean). */
public class LsLaunchRspEntity {
    public int retCode;
    public String codeDesc;
    public String lsVersion;
    public String aSessionId;
    public String vSessionId;
    public String cSessionId;
    public int waitSecondsAfterRR1;
    public boolean supportInputAudio;
    public int videoCodecProfile;
    public int gameServerType;
    public int supportRtcAnswerMode;
    public int sceneWindowsEx;
    public long startupWaitSeconds;
    /** Where the audio, video and control sockets connect, when not on the server's address. */
    public GeneralData generalData;

    public int getRetCode() {
        return retCode;
    }
}

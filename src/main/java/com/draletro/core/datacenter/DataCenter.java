package com.draletro.core.datacenter;

/**
 * The state of the streaming core, one instance for the process. Each part is reached under the
 * several names its callers use: the session (getSession, getSessionConfig, getSessionInfo,
 * getInfo), the app data from initSDK (getAppInfo, getAppConfig, getAppData, getAccountInfo), the
 * stream settings (getStreamConfig, getPlayConfig, getSettings, getVideo, getFpsConfig), the
 * running game's state (getStreamState, getGame, getRuntimeConfig) and the device (getDevice,
 * getDeviceInfo, getClientInfo).
 */
public class DataCenter {
    private static final DataCenter instance = new DataCenter();

    private final DataCenterInfo session = new DataCenterInfo();
    private final AppDataCenter app = new AppDataCenter();
    private final StreamConfig stream = new StreamConfig();
    private final StreamState state = new StreamState();
    private final DeviceInfo device = new DeviceInfo();
    private final SdkInfo sdk = new SdkInfo();
    private final AudioState audio = new AudioState();
    private final ConnectInfo connect = new ConnectInfo();
    private volatile GeneralData generalData = new GeneralData();
    private final EnvInfo env = new EnvInfo();

    public static DataCenter getInstance() {
        return instance;
    }

    public DataCenterInfo getSession() { return session; }
    public DataCenterInfo getSessionConfig() { return session; }
    public DataCenterInfo getSessionInfo() { return session; }
    public DataCenterInfo getInfo() { return session; }

    public AppDataCenter getAppInfo() { return app; }
    public AppDataCenter getAppConfig() { return app; }
    public AppDataCenter getAppData() { return app; }
    public AppDataCenter getAccountInfo() { return app; }
    public AppDataCenter getConfig() { return app; }

    public EnvInfo getEnvInfo() { return env; }
    public EnvInfo getEnvConfig() { return env; }

    public StreamConfig getStreamConfig() { return stream; }
    public StreamConfig getPlayConfig() { return stream; }
    public StreamConfig getSettings() { return stream; }
    public StreamConfig getVideo() { return stream; }
    public StreamConfig getFpsConfig() { return stream; }

    public StreamState getStreamState() { return state; }
    public StreamState getGame() { return state; }
    public StreamState getRuntimeConfig() { return state; }

    public DeviceInfo getDevice() { return device; }
    public DeviceInfo getDeviceInfo() { return device; }
    public DeviceInfo getClientInfo() { return device; }

    public SdkInfo getSdkInfo() { return sdk; }

    public AudioState getAudioState() { return audio; }

    public StreamState getSessionState() { return state; }

    public ConnectInfo getConnectInfo() { return connect; }
    public ConnectInfo getConnectConfig() { return connect; }

    /** Where the audio, video and control sockets connect; set when the LS launch succeeds. */
    public GeneralData getGeneralData() { return generalData; }
    public void setGeneralData(GeneralData generalData) { this.generalData = generalData; }
}

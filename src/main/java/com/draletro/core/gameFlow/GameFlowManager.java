package com.draletro.core.gameFlow;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenterEvent;
import com.draletro.core.gameFlow.status.GameFlowStatus;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.NetworkApi;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.play.areaping_socket.AreaActualSocketPing;
import com.draletro.player.StreamPlayer;
import com.draletro.player.network.logic.LsLaunchClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the game flow: launchGame (GameFlowStatus: allocation over the ACC channel) until the game
 * is allocated, waitingStartGame until the host calls startPlay, startGsmAndLs (the launch on the
 * stream server through LsLaunchClient), then playing. All transitions run on the core thread.
 */
public class GameFlowManager {
    private static final String TAG = "GameFlowManager";
    private static final String RELEASE_KEY = "timeout_release_acc";
    private static final GameFlowManager instance = new GameFlowManager();

    private final LsLaunchClient lsClient = new LsLaunchClient();
    private volatile GameFlowCode state = GameFlowCode.idle;
    private BaseGameFlow current;
    private GameFlowStatus launchFlow;
    private String accUrl;
    private final Set<GameFlowCode> flags = ConcurrentHashMap.newKeySet();

    public static GameFlowManager getInstance() {
        return instance;
    }

    public GameFlowCode getState() {
        return state;
    }

    /** True once the game runs on the stream server. */
    public boolean isPlaying() {
        return state == GameFlowCode.playing;
    }

    /** Whether a flag (for example directScanCode) is set for this session. */
    public boolean hasFlag(GameFlowCode flag) {
        return flags.contains(flag);
    }

    public void setFlag(GameFlowCode flag, boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    public LsLaunchClient getLsClient() {
        return lsClient;
    }

    /** Opens the ACC channel at accUrl and begins allocation and launch. */
    public void prepare(String accUrl) {
        TimeoutManager.getInstance().execute(() -> {
            TimeoutManager.getInstance().cancelTimeout(RELEASE_KEY);
            this.accUrl = accUrl;
            DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.prepare);
            launchFlow = new GameFlowStatus();
            NetworkManager.getInstance().connect(NetworkApi.ChannelType.ACC, accUrl);
            enter(GameFlowCode.launchGame, null);
        });
    }

    /** The host is ready to show the game: launch it on the stream server. */
    public void startPlay() {
        TimeoutManager.getInstance().execute(() -> {
            if (state == GameFlowCode.waitingStartGame) {
                enter(GameFlowCode.startGsmAndLs, null);
            } else {
                VIULogger.water(5, TAG, "startPlay in state " + state + " ignored");
            }
        });
    }

    /** Leaves the game: tells the ACC server and the stream server, then closes the channel. */
    public void release() {
        TimeoutManager.getInstance().execute(() -> {
            DataCenter.getInstance().getStreamConfig().post(DataCenterEvent.DataCenterEventType.release);
            if (launchFlow != null) {
                launchFlow.requestRelease(0, false);
            }
            lsClient.quitGame();
            enter(GameFlowCode.idle, null);
            launchFlow = null;
            // the exit request goes out before the channel closes
            TimeoutManager.getInstance().startTimeout(RELEASE_KEY, 2000L,
                    (key, tick) -> NetworkManager.getInstance().disconnect(NetworkApi.ChannelType.ACC));
        });
    }

    public void goToState(GameFlowCode code, Map<String, Object> extras) {
        TimeoutManager.getInstance().execute(() -> enter(code, extras));
    }

    private void enter(GameFlowCode code, Map<String, Object> extras) {
        VIULogger.water(4, TAG, "state " + state + " -> " + code);
        if (current != null) {
            current.onExit();
        }
        if (code == GameFlowCode.playing && state != GameFlowCode.playing) {
            // quality reports and the current area's ping run while the game plays
            QualityReportManager.getInstance().start();
            AreaActualSocketPing.getInstance().start();
        } else if (code != GameFlowCode.playing && state == GameFlowCode.playing) {
            QualityReportManager.getInstance().stop();
            AreaActualSocketPing.getInstance().stop();
        }
        state = code;
        current = create(code);
        if (current != null) {
            current.setExtras(extras);
            current.onEnter();
        }
    }

    private BaseGameFlow create(GameFlowCode code) {
        switch (code) {
            case launchGame:
                return launchFlow;
            case startGsmAndLs:
                return new LsLaunchFlow();
            case rePrepareArea:
                return new RePrepareFlow();
            case playing:
                return new PlayingFlow();
            default:
                return null;
        }
    }

    /** Launches the game on the stream server the allocation named. */
    private class LsLaunchFlow extends BaseGameFlow {
        @Override
        public void onEnter() {
            lsClient.launchGame(new LsLaunchClient.LaunchCallBack() {
                @Override
                public void onLaunchSuccess(long waitSeconds) {
                    goToState(GameFlowCode.playing);
                }

                @Override
                public void onLaunchFailed() {
                    VIULogger.water(6, logTag(), "LS launch failed");
                    goToState(GameFlowCode.idle);
                }
            });
        }

        @Override
        public void onExit() {
            lsClient.interruptLaunch();
        }
    }

    /** The game runs: its stream plays in the host's render view until the flow leaves. */
    private static class PlayingFlow extends BaseGameFlow {
        @Override
        public void onEnter() {
            StreamPlayer.getInstance().start();
        }

        @Override
        public void onExit() {
            StreamPlayer.getInstance().stop();
        }
    }

    /** Applies for a game again on a fresh ACC channel. */
    private class RePrepareFlow extends BaseGameFlow {
        @Override
        public void onEnter() {
            launchFlow = new GameFlowStatus();
            NetworkManager.getInstance().connect(NetworkApi.ChannelType.ACC, accUrl);
            goToState(GameFlowCode.launchGame);
        }

        @Override
        public void onExit() {
        }
    }
}

/*
 * Parses an sdk_config answer through CloudCenter.getRealValue and Gson into CloudConfig. It then
 * checks the fields the session reads, plus SystemUtils.isHardwareAvailAble on the RunningLimit.
 * answer builds the full JSON and varies only the ret code and the DeviceBlackList contents. load
 * returns null whenever getRealValue gives null. The first test selects the strategy whose id
 * equals strategyID. The second covers a blacklisted model and an answer with a non-zero code.
 */
package com.telderex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadStrategy;
import com.telderex.utils.SystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sdk_config as the config centre answers it (the shape of LoadConfigTask's built-in copy):
 * CloudCenter unwraps it, Gson maps it onto CloudConfig, and the session reads the strategy, the
 * auto-download wait and the hardware limits from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    /**
     * MemoryLimit stays at 800 in every answer. blackList is inserted as raw JSON, so callers pass
     * quoted, comma-separated strings, or an empty string for an empty array.
     */
    private static String answer(int code, String blackList) {
        return "{\"ret\":{\"code\":" + code + "},\"body\":{\"sdk_config\":{"
                + "\"DownloadInfo\":{\"downloadConfig\":{"
                + "  \"autoDownload\":{\"type\":1,\"waitSec\":30},"
                + "  \"strategy\":[{\"id\":1,\"label\":\"fixed\",\"speed\":1},"
                + "    {\"c1\":800,\"factor1\":1.4,\"factor2\":1.9,\"factor3\":3,\"id\":2,\"initSpeed\":2000,"
                + "     \"label\":\"quality\",\"minSpeed\":2000,"
                + "     \"minVideoQualitys\":{\"FPS\":60,\"resolution\":3,\"videoLevel\":2},\"p1\":0.8}],"
                + "  \"strategyID\":2},"
                + " \"downloadLimit\":{\"blackList\":true,\"netType\":1,\"storageMB\":1024}},"
                + "\"RunningLimit\":{\"DeviceBlackList\":[" + blackList + "],\"MemoryLimit\":800},"
                + "\"StreamParams\":{\"AVC\":1,\"FPS\":60,\"cutout\":0,\"orientation\":1,\"resolution\":3,"
                + "  \"stream\":1,\"videoLevel\":2},"
                + "\"WeakNetCondition\":{\"Enable\":false,\"MinFps\":40,\"RTTDurationMs\":4000,\"RTTMax\":120,"
                + "  \"fpsDurationMs\":1000,\"rule\":\"OR\"}}}}";
    }

    private static CloudConfig load(String answer) {
        JSONObject json = CloudCenter.getRealValue(answer, "sdk_config", JSONObject.class);
        // The unwrapped JSONObject is turned back into text so that Gson can map it onto
        // CloudConfig.
        return json == null ? null : new Gson().fromJson(json.toString(), CloudConfig.class);
    }

    @Test
    public void configDrivesStrategyAndLimits() {
        CloudConfig config = load(answer(0, "\"XXXABC\",\"YYYDEF\""));
        assertNotNull(config);

        DownloadStrategy strategies = config.getDownloadStrategy();
        DownloadStrategy.Strategy chosen = null;
        // The loop keeps the last entry whose id matches. With ids 1 and 2 and strategyID 2, it
        // selects the "quality" entry that carries c1, p1 and the factors.
        for (DownloadStrategy.Strategy s : strategies.getStrategy()) {
            if (s.getId() == strategies.getStrategyID()) {
                chosen = s;
            }
        }
        assertNotNull(chosen);
        assertEquals(800, chosen.getC1());
        // Double fields are compared with a 1e-9 tolerance. factor3 is written as the integer 3 in
        // the JSON and must still read as 3.0.
        assertEquals(0.8, chosen.getP1(), 1e-9);
        assertEquals(3.0, chosen.getFactor3(), 1e-9);
        assertEquals(2000, chosen.getMinSpeed());
        assertEquals(60, chosen.getMinVideoQualitys().getFPS());
        assertEquals(30, config.getDownloadInfo().getAutoDownload().getWaitSec());

        assertEquals(120, config.getWeakNetCondition().getRTTMax());
        assertEquals("OR", config.getWeakNetCondition().getRule());
        assertFalse(config.getWeakNetCondition().isEnable());
        assertEquals(3, config.getStreamParams().getResolution());

        // 800 MB and a blacklist without this device: the game may run here
        assertTrue(SystemUtils.isHardwareAvailAble(config.getRunningLimit()));
    }

    @Test
    public void blacklistedModelAndFailedAnswer() {
        // Robolectric's Build.MODEL is "robolectric"; the list is matched ignoring case
        CloudConfig config = load(answer(0, "\"XXXABC\",\"Robolectric\""));
        assertFalse(SystemUtils.isHardwareAvailAble(config.getRunningLimit()));

        // With ret code 1, getRealValue yields null, so load returns null instead of a config.
        assertNull(load(answer(1, "")));
    }
}

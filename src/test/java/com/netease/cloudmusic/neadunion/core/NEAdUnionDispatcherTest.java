/*
 * Checks how the dispatcher picks a bidding winner. setUp registers three providers, a, b and c,
 * all backed by the same provider class, and sets a base price of 50 for "scene". bid runs the
 * suspend bidding call to completion, with every provider answering at once with a price taken
 * from a map. The result pairs the winning type with its loaded provider, or holds two nulls when
 * no provider qualifies.
 */
package com.netease.cloudmusic.neadunion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;


import com.netease.cloudmusic.neadunion.cloudmusic.NEAdUnionCloudMusic;
import com.netease.cloudmusic.neadunion.cloudmusic.NEAdUnionCloudMusicProvider;
import com.netease.cloudmusic.neadunion.cloudmusic.config.NEAdUnionCloudMusicConfig;
import com.netease.cloudmusic.neadunion.core.config.NEAdUnionSDKConfig;
import com.netease.cloudmusic.neadunion.core.entity.NEAdUnionAdProvider;
import com.netease.cloudmusic.standin.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Bidding among the registered providers: the highest price wins if it is at or above the scene's base price. */
@RunWith(RobolectricTestRunner.class)
public class NEAdUnionDispatcherTest {

    private AdServerStandIn monitorServer;

    @Before
    public void setUp() throws Exception {
        monitorServer = new AdServerStandIn(0);
        monitorServer.use();
        // The provider library is initialised with an app id and name before the SDK config that
        // names its class is installed.
        NEAdUnionCloudMusic.initProvider(RuntimeEnvironment.getApplication(),
                new NEAdUnionCloudMusicConfig.Builder("demo-app", "Demo").build());
        NEAdUnionSDKConfig.Builder builder = new NEAdUnionSDKConfig.Builder("demo")
                .positionBiddingBasePrice(Collections.singletonMap("scene", 50));
        for (String type : new String[]{"a", "b", "c"}) {
            builder.addProvider(new NEAdUnionAdProvider(type, NEAdUnionCloudMusicProvider.class.getName(), type));
        }
        // The config goes onto the SDK singleton, so every bid in the test reads it.
        NEAdUnionSDK.INSTANCE.setConfig(builder.build());
    }

    @After
    public void tearDown() {
        monitorServer.stop();
        // Clears the AdServerStandIn.SERVER_PROPERTY system property so it does not carry into
        // later tests.
        System.clearProperty(AdServerStandIn.SERVER_PROPERTY);
    }

    @Test
    public void highestPriceWins() throws Exception {
        // b at 70 beats c at 60 and a at 40, and all three are at or above 50.
        Pair<String, Object> result = bid(prices("a", 40, "b", 70, "c", 60));
        assertEquals("b", result.getFirst());
        // The test expects the loader to return the very instance the bidding produced for "b".
        assertSame(NEAdUnionAdProviderLoader.INSTANCE.loadAdProvider("b"), result.getSecond());
    }

    @Test
    public void priceAtTheBasePriceWinsAndNoPriceNeverDoes() throws Exception {
        // a at exactly 50 qualifies, so the base price is inclusive. b has no price and c at 49
        // falls short.
        Map<String, Integer> prices = prices("a", 50, "b", null, "c", 49);
        assertEquals("a", bid(prices).getFirst());
    }

    @Test
    public void nothingBelowTheBasePriceWins() throws Exception {
        // The best price, 49, is below 50, so both parts of the pair are null.
        Pair<String, ?> result = bid(prices("a", 49, "b", 10, "c", null));
        assertNull(result.getFirst());
        assertNull(result.getSecond());
    }

    /**
     * Reads alternating type and price arguments. A null price is stored as a null value, and an
     * odd argument count throws on the missing last price.
     */
    private static Map<String, Integer> prices(Object... typeAndPrice) {
        Map<String, Integer> prices = new HashMap<>();
        for (int i = 0; i < typeAndPrice.length; i += 2) {
            prices.put((String) typeAndPrice[i], (Integer) typeAndPrice[i + 1]);
        }
        return prices;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Pair<String, Object> bid(Map<String, Integer> prices) throws InterruptedException {
        // Every provider gets ratio 1, in insertion order a, b, c.
        LinkedHashMap<String, Integer> ratio = new LinkedHashMap<>();
        for (String type : new String[]{"a", "b", "c"}) {
            ratio.put(type, 1);
        }
        // getAdProviderBidding is a suspend function: runBlocking hands it its continuation
        return (Pair<String, Object>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                NEAdUnionDispatcher.INSTANCE.getAdProviderBidding(1, "scene", ratio, (type, callback) -> {
                    // The loader callback answers immediately with the type's provider and its
                    // price from the map, which is null for unmapped types.
                    callback.invoke(new Pair<>(NEAdUnionAdProviderLoader.INSTANCE.loadAdProvider(type), prices.get(type)));
                    return Unit.INSTANCE;
                }, (Continuation) continuation));
    }
}

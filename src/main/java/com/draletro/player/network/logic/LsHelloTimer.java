/*
 * Runs a single countdown under the LS_HELLO key, with its length taken from cloud reconnect
 * config for the current access key or a default. When the countdown expires it calls the
 * subclass's onFinalTimeout, unless stop cancels it first.
 */
package com.draletro.player.network.logic;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutConstants;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;

import java.util.List;

public abstract class LsHelloTimer
{
    public abstract void onFinalTimeout();

    public void start()
    {
        // A running countdown is left alone, so repeated start calls do not push the deadline
        // back.
        if (TimeoutManager.getInstance().hasTimeout(TimeoutConstants.LS_HELLO_KEY)) {
            return;
        }
        VIULogger.water(9, "LsHello", "LsHello start");
        long timeout = TimeoutConstants.DEFAULT_RECONNECT_TIMEOUT;
        // A per-access-key reconnect timeout overrides the default
        if (CloudConfigCenter.getInstance().getBody2().getReconnectConfig() != null)
        {
            List<CloudJsonEntity.BodyBean.ReconnectConfigBean> reconnectConfig = CloudConfigCenter.getInstance().getBody2().getReconnectConfig();
            // The loop has no break, so when several entries match the account's access key the
            // last one's timeout is used; with no match the default stays.
            for (int i = 0; i < reconnectConfig.size(); i++)
            {
                CloudJsonEntity.BodyBean.ReconnectConfigBean bean = reconnectConfig.get(i);
                if (bean.getAccessKey().equals(DataCenter.getInstance().getAccountInfo().accessKey)) {
                    timeout = bean.getReconnectTimeout();
                }
            }
        }
        TimeoutManager.getInstance().startTimeout(TimeoutConstants.LS_HELLO_KEY, timeout, new TimeoutCallback()
        {
            @Override
            public void onTimeout(String key, long elapsed)
            {
                VIULogger.water(9, "LsHello", "LsHello onFinalTimeout");
                onFinalTimeout();
            }
        });
    }

    public void stop()
    {
        // Cancels only when a countdown exists, so calling stop with nothing running does nothing.
        if (TimeoutManager.getInstance().hasTimeout(TimeoutConstants.LS_HELLO_KEY))
        {
            VIULogger.water(4, "LsHello", "LsHello end");
            TimeoutManager.getInstance().cancelTimeout(TimeoutConstants.LS_HELLO_KEY);
        }
    }
}

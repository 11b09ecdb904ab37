/*
 * Holds a session's cloud config and game APK description and derives settings from the config:
 * buildStreamSettings turns stream params into play SDK enums, and findDownloadStrategy picks the
 * strategy whose id equals strategyID. LoadConfigTask fills both fields and reads the derived
 * values.
 */
package com.telderex.micro.gamestart;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadStrategy;
import com.telderex.entity.GameApk;
import com.telderex.entity.StreamParams;

public class SessionState implements SessionSource
{
	public CloudConfig cloudConfig;
	public GameApk     gameApk;

	public GameApk getGameApk()
	{
		if ( gameApk != null )
		{
			return gameApk;
		}
		return null;
	}

	/**
	 * Returns a fresh StreamSettings each call; with no config or no stream params it stays at
	 * null enums and zero ints.
	 */
	public StreamSettings buildStreamSettings()
	{
		StreamSettings streamSettings = new StreamSettings();

		if ( cloudConfig != null )
		{
			StreamParams streamParams = cloudConfig.getStreamParams();
			if ( streamParams != null )
			{
				// Orientation 2 gives portrait; any other value, including 0 or the default
				// config's 1, gives landscape.
				streamSettings.orientation = streamParams.getOrientation() == 2
						? PlayOrientation.PORTRAIT : PlayOrientation.LANDSCAPE;

				// Resolution picks PlayQualityLevel by ordinal, so the default config's 3 gives
				// values()[3]; values outside 0 to 5 leave quality null.
				if ( streamParams.getResolution() >= 0 && streamParams.getResolution() <= 5 )
				{
					streamSettings.quality = PlayQualityLevel.values()[streamParams.getResolution()];
				}

				// Only 30 selects F30; every other value, 0 included, selects F60.
				streamSettings.frameRate = streamParams.getFPS() == 30 ? PlayFrameRate.F30 : PlayFrameRate.F60;

				// videoLevel 0 to 3 picks PlayBitRate by ordinal; other values leave bitRate null
				// so setBitRateEnum is skipped.
				if ( streamParams.getVideoLevel() >= 0 && streamParams.getVideoLevel() <= 3 )
				{
					streamSettings.bitRate = PlayBitRate.values()[streamParams.getVideoLevel()];
				}

				// Copied unchecked; LoadConfigTask acts only on avc 2, a nonzero stream and a
				// positive cutout.
				streamSettings.avc = streamParams.getAVC();
				streamSettings.stream = streamParams.getStream();
				streamSettings.cutout = streamParams.getCutout();
			}
		}

		return streamSettings;
	}

	public DownloadStrategy.Strategy findDownloadStrategy()
	{
		if ( cloudConfig != null )
		{
			DownloadStrategy downloadStrategy = cloudConfig.getDownloadStrategy();
			if ( downloadStrategy != null && downloadStrategy.getStrategy() != null )
			{
				// Returns the first strategy whose id matches, so the default config's strategyID
				// 2 selects its second entry; no match, no list or no config gives null.
				int targetStrategyId = downloadStrategy.getStrategyID();
				for ( DownloadStrategy.Strategy strategy : downloadStrategy.getStrategy() )
				{
					if ( strategy.getId() == targetStrategyId )
					{
						return strategy;
					}
				}
			}
		}
		return null;
	}
}

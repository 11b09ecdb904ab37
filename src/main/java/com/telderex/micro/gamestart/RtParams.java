/*
 * Parses a string map of stream statistics into integer fields for loss, bitrate, FPS, delay and
 * frame size. Keys match case-insensitively, unknown keys are ignored, each value goes through
 * parseIntOrDefault with default 0, and fields whose key is absent stay 0.
 */
package com.telderex.micro.gamestart;

import app.util.NumberParser;

import java.util.Map;

public class RtParams
{

	public int lossRate;

	/**
	 * Filled from the bitrate value after stripping every non-digit character.
	 */
	public int kbps;

	public int fps;

	/**
	 * Filled from the lsDelay key; no key named rtt is read.
	 */
	public int rtt;

	public int frameWidth;
	public int frameHeight;

	public static RtParams parse(Map<String, String> kv)
	{
		RtParams params = new RtParams();
		// If a key appears in several case variants, the one iterated last wins, following the
		// map's iteration order.
		for ( Map.Entry<String, String> entry : kv.entrySet() )
		{
			String key = entry.getKey();
			if ( key.equalsIgnoreCase( "Loss" ) )
			{
				params.lossRate = NumberParser.parseIntOrDefault(entry.getValue(), 0);
			}
			else if ( key.equalsIgnoreCase( "bitrate" ) )
			{
				String kbpsStr = entry.getValue();
				// Keeps only ASCII digits, so "1200kbps" becomes "1200"; a value with no digits
				// leaves an empty string, which is passed on with default 0.
				StringBuilder sb = new StringBuilder();
				for ( int i = 0; i < kbpsStr.length(); i++ )
				{
					if ( kbpsStr.charAt( i ) >= '0' && kbpsStr.charAt( i ) <= '9' )
					{
						sb.append( kbpsStr.charAt( i ) );
					}
				}
				params.kbps = NumberParser.parseIntOrDefault(sb.toString(), 0);
			}
			else if ( key.equalsIgnoreCase( "FPS" ) )
			{
				params.fps = NumberParser.parseIntOrDefault(entry.getValue(), 0);
			}
			else if ( key.equalsIgnoreCase( "lsDelay" ) )
			{
				params.rtt = NumberParser.parseIntOrDefault(entry.getValue(), 0);
			}
			else if (key.equalsIgnoreCase("frameWidth")) {
				params.frameWidth = NumberParser.parseIntOrDefault(entry.getValue(), 0);
			} else if (key.equalsIgnoreCase("frameHeight")) {
				params.frameHeight = NumberParser.parseIntOrDefault(entry.getValue(), 0);
			}
		}
		return params;
	}

	@Override
	public String toString()
	{
		return "RTParams{" + "lossRate=" + lossRate + ", kbps=" + kbps + ", fps=" + fps + ", rtt=" + rtt + ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight + '}';
	}
}

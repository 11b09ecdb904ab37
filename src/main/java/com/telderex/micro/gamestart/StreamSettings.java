/*
 * Plain holder filled by SessionState.buildStreamSettings; null enum fields and zero ints make
 * LoadConfigTask skip the matching lightPlay setter.
 */
package com.telderex.micro.gamestart;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

public class StreamSettings
{
	public PlayOrientation orientation;

	public PlayQualityLevel quality;

	public PlayFrameRate frameRate;

	public PlayBitRate bitRate;

	public int avc;

	public int stream;

	public int cutout;
}

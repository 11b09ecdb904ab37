/*
 * Static pass-through that returns the allowed capture policy of the given AudioAttributes.
 */
package io.welvilio.audio;

import android.media.AudioAttributes;

public final class AudioAttributesBridge{
  public static int getAllowedCapturePolicy(AudioAttributes AudioAttributes){return AudioAttributes.getAllowedCapturePolicy();}
}

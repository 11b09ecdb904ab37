/*
 * Static pass-through that sets a capture policy on an AudioAttributes builder and returns that
 * builder, so calls can be chained.
 */
package io.welvilio.audio;

import android.media.AudioAttributes;

public final class AudioAttributesBuilderBridge{
  public static AudioAttributes.Builder setAllowedCapturePolicy(AudioAttributes.Builder attrBuilder,int capturePolicy){return attrBuilder.setAllowedCapturePolicy(capturePolicy);}
}

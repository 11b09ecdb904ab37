/*
 * Static hook, called from native code, that returns an empty codec list for any decoder factory.
 */
package io.welvilio;

public final class VideoDecoderFactoryBridge{
  @CalledByNative
  public static VideoCodecInfo[] getSupportedCodecs(VideoDecoderFactory decoderFactory){
    return new VideoCodecInfo[0];
  }
}

/*
 * Static hooks called from native code on an encoder factory. The codec list comes straight from
 * the factory, while the selector hook returns null.
 */
package io.welvilio;

public final class VideoEncoderFactoryBridge{
  @CalledByNative
  public static VideoEncoderFactory.VideoEncoderSelector getEncoderSelector(VideoEncoderFactory encoderFactory){
    return null;
  }

  @CalledByNative
  public static VideoCodecInfo[] getSupportedCodecs(VideoEncoderFactory encoderFactory){
    final VideoCodecInfo[] infos=encoderFactory.getSupportedCodecs();
    return infos;
  }
}

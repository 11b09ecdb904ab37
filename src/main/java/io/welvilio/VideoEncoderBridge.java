/*
 * Static hooks called from native code that query a Java video encoder. Only the rate-control hook
 * calls the encoder; the other three return fixed values whatever encoder they get.
 */
package io.welvilio;

public final class VideoEncoderBridge{
  @CalledByNative
  public static long createNativeVideoEncoder(VideoEncoder encoder){return 0;}

  @CalledByNative
  public static boolean isFrameDroppingEnabled(VideoEncoder encoder){return true;}

  @CalledByNative
  public static VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits(VideoEncoder encoder){
    return new VideoEncoder.ResolutionBitrateLimits[0];
  }

  @CalledByNative
  public static VideoCodecStatus applyRateControl(VideoEncoder encoder, VideoEncoder.RateControlParameters parameters){
    // The frame rate rounds up, so 29.97 fps becomes 30 and 0.5 fps becomes 1.
    final int fps=(int)Math.ceil(parameters.framerateFps);
    return encoder.setRateAllocation(parameters.bitrate,fps);
  }
}

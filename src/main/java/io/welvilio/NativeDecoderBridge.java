/*
 * Static hook, called from native code, that returns a long handle for a Java video decoder.
 */
package io.welvilio;

public final class NativeDecoderBridge{

  @CalledByNative
  public static long createNativeVideoDecoder(VideoDecoder decoder){return 0;}
}

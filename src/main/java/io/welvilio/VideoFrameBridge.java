/*
 * Static hook, called from native code, that reports a frame buffer's type and returns 0 for every
 * buffer.
 */
package io.welvilio;

public final class VideoFrameBridge{
  @CalledByNative("Buffer")
  public static int getBufferType(VideoFrame.Buffer buffer){return 0;}
}

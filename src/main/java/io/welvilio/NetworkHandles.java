/*
 * Static helper that returns the platform handle of an Android Network as a long.
 */
package io.welvilio;

import android.net.Network;

public final class NetworkHandles{
  @SuppressWarnings("NewApi")
  public static long getNetworkHandle(Network network){return network.getNetworkHandle();}
}

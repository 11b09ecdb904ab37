/*
 * Empty final class that declares no members and holds no state.
 */
package io.welvilio.audio;

public final class AudioReservedO {}

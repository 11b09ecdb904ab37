/*
 * Declares an empty final class with no members or behaviour.
 */
package com.telderex.utils;

public final class ReservedMarker {
}

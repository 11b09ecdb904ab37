package com.telderex.micro.l0;

/**
 * Declares nothing; implementing it only tags a type.
 */
public interface FragmentMarker {
}

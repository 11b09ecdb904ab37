/*
 * Empty marker interface: it declares nothing and adds no behavior.
 */
package com.telderex.micro.launch;

public interface GameMarker {
}

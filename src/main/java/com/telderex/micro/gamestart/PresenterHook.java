/*
 * Marker interface with no members; implementing it adds no methods or behaviour.
 */
package com.telderex.micro.gamestart;

public interface PresenterHook
{
}

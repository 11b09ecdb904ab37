/*
 * Member-less interface that SessionState implements; it adds no behaviour.
 */
package com.telderex.micro.gamestart;

public interface SessionSource
{
}

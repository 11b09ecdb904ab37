/*
 * Marker interface with no methods; GameDataSource implements it.
 */
package com.telderex.micro.launch;

public interface FloatListener {
}

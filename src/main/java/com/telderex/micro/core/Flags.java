/*
 * Holds one mutable static switch that starts out enabled.
 */
package com.telderex.micro.core;

public class Flags {

    public static boolean enabled = true;
}

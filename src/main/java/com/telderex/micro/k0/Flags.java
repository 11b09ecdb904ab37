package com.telderex.micro.k0;

public class Flags {

    /**
     * Global switch, true until some caller assigns otherwise.
     */
    public static boolean enabled = true;
}

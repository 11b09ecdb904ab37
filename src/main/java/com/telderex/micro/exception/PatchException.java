package com.telderex.micro.exception;

/**
 * A patch list that could not be fetched or did not match its md5.
 */
public class PatchException extends Exception {
    public PatchException(String message) {
        super(message);
    }
}

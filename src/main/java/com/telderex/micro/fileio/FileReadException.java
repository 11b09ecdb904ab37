/*
 * Checked exception whose message is the file description passed to it.
 */
package com.telderex.micro.fileio;

public class FileReadException extends Exception {
    public FileReadException(String file) {
        super(file);
    }
}

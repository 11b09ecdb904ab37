/*
 * Holds text read from a file in a single final field.
 */
package com.telderex.micro.fileio;

import java.util.Map;

public class FileText {
    public final String text;

    public FileText(String text, Map<String, String> metaData) {
        this.text = text;
    }
}

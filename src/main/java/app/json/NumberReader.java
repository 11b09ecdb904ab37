package app.json;

import a2.a_2;

/**
 * Implementations decide which Number subtype comes back from the given a_2.
 */
public interface NumberReader {
   Number readNumber(a_2 reader);
}

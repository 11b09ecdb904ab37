package app.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Implementations decide which Number subtype comes back from the given JsonReader.
 */
public interface NumberReader {
   Number readNumber(JsonReader reader) throws IOException;
}

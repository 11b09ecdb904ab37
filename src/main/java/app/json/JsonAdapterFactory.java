package app.json;

import com.google.gson.reflect.TypeToken;

/**
 * Returns the JsonAdapter for the type the TypeToken describes, given an e_2.
 */
public interface JsonAdapterFactory {
   <T> JsonAdapter<T> create(e_2 gson, TypeToken<T> type);
}

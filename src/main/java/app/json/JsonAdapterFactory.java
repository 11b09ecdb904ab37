package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Returns the JsonAdapter for the type the TypeToken describes, given a Gson.
 */
public interface JsonAdapterFactory {
   <T> JsonAdapter<T> create(Gson gson, TypeToken<T> type);
}

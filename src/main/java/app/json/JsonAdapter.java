package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class JsonAdapter<T> {
   public abstract T read(JsonReader reader) throws IOException;

   /**
    * Any IOException from writing is rethrown wrapped in JsonIOException, so callers need no checked handler.
    */
   public final JsonElement toJson(T value) {
      try {
         JsonTreeWriter jsonWriter = new JsonTreeWriter();
         this.write(jsonWriter, value);
         return jsonWriter.get();
      } catch (IOException e) {
         throw new JsonIOException(e);
      }
   }

   public final JsonAdapter<T> nullSafe() {
      return new JsonAdapter<T>() {
         // When the peeked token is JsonToken.NULL, it is consumed with nextNull() and null is returned without
         // calling the wrapped adapter.
         public T read(JsonReader reader) throws IOException {
             if (reader.peek() == JsonToken.NULL) {
               reader.nextNull();
               return null;
            } else {
               return (T) JsonAdapter.this.read(reader);
            }
         }

         public void write(JsonWriter writer, T value) throws IOException {
            // The wrapped adapter never receives a null value; nullValue() is written instead.
            if (value == null) {
               writer.nullValue();
            } else {
               JsonAdapter.this.write(writer, value);
            }
         }
      };
   }

   public abstract void write(JsonWriter writer, T value) throws IOException;
}

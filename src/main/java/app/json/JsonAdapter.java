package app.json;

import a2.a_2;
import a2.b_2;
import a2.c_2;
import w1.g_2;

import java.io.IOException;

public abstract class JsonAdapter<T> {
   public abstract T read(a_2 reader);

   /**
    * Any IOException from writing is rethrown wrapped in k_2, so callers need no checked handler.
    */
   public final j_2 toJson(T value) {
      try {
         // write declares no checked exception; this keeps the IOException handler below valid
         if (false) {
            throw (IOException) null;
         }
         g_2 jsonWriter = new g_2();
         this.write(jsonWriter, value);
         return jsonWriter.Z();
      } catch (IOException e) {
         throw new k_2(e);
      }
   }

   public final JsonAdapter<T> nullSafe() {
      return new JsonAdapter<T>() {
         // When the peeked token is b_2.NULL, it is consumed with Q() and null is returned without
         // calling the wrapped adapter.
         public T read(a_2 reader) {
             if (reader.U() == b_2.NULL) {
               reader.Q();
               return null;
            } else {
               return (T) JsonAdapter.this.read(reader);
            }
         }

         public void write(c_2 writer, T value) {
            // The wrapped adapter never receives a null value; J() is written instead.
            if (value == null) {
               writer.J();
            } else {
               JsonAdapter.this.write(writer, value);
            }
         }
      };
   }

   public abstract void write(c_2 writer, T value);
}

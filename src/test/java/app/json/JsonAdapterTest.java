/*
 * Checks that the adapter returned by nullSafe handles JSON null by itself in both directions and
 * passes every other value through to the wrapped adapter. It also checks that toJson builds a
 * JsonElement tree from the wrapped adapter's write. The counter on the inner adapter shows which
 * calls actually reached it.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class JsonAdapterTest {

    /** Counts every value that reaches it, so the test sees whether nullSafe passed a null on. */
    static class CountingIntAdapter extends JsonAdapter<Integer> {
        final AtomicInteger calls = new AtomicInteger();

        @Override
        public Integer read(JsonReader reader) throws IOException {
            calls.incrementAndGet();
            return reader.nextInt();
        }

        @Override
        public void write(JsonWriter writer, Integer value) throws IOException {
            calls.incrementAndGet();
            writer.value(value.intValue());
        }
    }

    @Test
    public void nullSafeKeepsNullsFromWrappedAdapterAndToJsonBuildsTree() throws IOException {
        CountingIntAdapter inner = new CountingIntAdapter();
        JsonAdapter<Integer> safe = inner.nullSafe();

        assertTrue(safe.toJson(null).isJsonNull());
        assertNull(safe.read(new JsonReader(new StringReader("null"))));
        // Zero calls: the null write and the null read were both answered by the wrapper alone.
        assertEquals(0, inner.calls.get());

        JsonElement tree = safe.toJson(42);
        assertEquals(42, tree.getAsInt());
        assertEquals(Integer.valueOf(7), safe.read(new JsonReader(new StringReader("7"))));
        // Two calls: one write for toJson(42) and one read for "7", so non-null values pass
        // through in both directions.
        assertEquals(2, inner.calls.get());
    }
}

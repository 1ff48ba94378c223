package cn.welsaren.health.yundong.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Beans (the app's own classes) that the server may send as "" or [] when empty: such a value
 * reads as null instead of failing the whole answer.
 */
public class ObjTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only classes under this package prefix are wrapped. Returning null leaves every other
        // type to Gson's other factories.
        if (!type.getRawType().getName().startsWith("cn.welsaren.health.")) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the adapter it returns is not wrapped again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // A string, array, number or boolean is skipped whole and reads as null, so the
                // rest of the answer still parses.
                if (in.peek() != JsonToken.BEGIN_OBJECT && in.peek() != JsonToken.NULL) {
                    in.skipValue();
                    return null;
                }
                return delegate.read(in);
            }
        };
    }
}

package cn.welsaren.health.yundong.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Strings that the server may send as null or as numbers: null reads as "", anything else as its
 * text.
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // A null is written as "", so null and "" look the same to the server.
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        if (in.peek() == JsonToken.BOOLEAN) {
            // Booleans read as "true" or "false".
            return String.valueOf(in.nextBoolean());
        }
        // nextString also returns a number's text, so 12 reads as "12".
        return in.nextString();
    }
}

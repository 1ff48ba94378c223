package cn.welsaren.health.yundong.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Booleans that the server may send as true/false, 1/0 or "true"/"1" (null reads as false).
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A null Boolean is written as false, so the output is always true or false.
        out.value(value != null && value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        String text = NumberText.read(in);
        // Only "1" and "true" (any case) read as true; every other text, and null, is false.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
